/*
 * Starts a WeChat payment. It signs a prepay request with getPaySign, posts it with RestClient and
 * shows a progress dialog while the request runs. On a good reply it fills a PayReq from the
 * server's fields and sends it through IWXAPI. WXPayEntryActivity receives the result. The static
 * parse helpers pull chosen keys out of query strings.
 */
package com.miverix.gis.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信支付：向服务器取预支付单（prepayid 及服务器签好的支付参数），组成 PayReq 发给微信；
 * 支付结果由 WXPayEntryActivity 写入 GisApplication.errCode。
 * 另有接口签名 getPaySign 和网页跳转链接的参数解析。
 */
public class WXPayCommon {

	private static final String TAG = "WXPayCommon";
	public static final String APP_ID = "YOUR_WX_APP_ID";
	/** 与服务器约定的接口签名密钥 */
	private static final String SIGN_KEY = "YOUR_API_SIGN_KEY";
	private static final String PREPAY_URL = "http://api.shop.example/service/api.ashx";

	/**
	 * Shared instance. getInstance replaces it whenever a different Context is passed, so it keeps
	 * a reference to the most recent one.
	 */
	private static WXPayCommon instance;

	private Context context;
	private IWXAPI api;
	private ProgressDialog dialog;

	public WXPayCommon(Context context) {
		this.context = context;
		// Created without an app id and then registered under APP_ID.
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);
	}

	/** 同一个 Context 复用同一个实例 */
	public static synchronized WXPayCommon getInstance(Context context) {
		// Contexts are compared by identity, so two Activities never share an instance.
		if (instance == null || instance.context != context) {
			instance = new WXPayCommon(context);
		}
		return instance;
	}

	/**
	 * 发起微信支付
	 *
	 * @param payid 支付单号
	 * @param price 金额（元）
	 * @param paydes 商品描述
	 * @param ordertype 订单类型
	 * @param orderId 业务订单编号，可为 null
	 */
	public void startPay(String payid, String price, String paydes, String ordertype, String orderId) {
		// LinkedHashMap keeps insertion order, and getPaySign signs entries in iteration order, so
		// reordering these puts changes the sign.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("action", "getprepayid");
		map.put("weid", SharedPreFerencesUtil.readSharedPrefrence(context, "weid"));
		map.put("payid", payid);
		map.put("price", price);
		map.put("paydes", paydes);
		map.put("ordertype", ordertype);
		// A null orderId is both sent and signed as an empty string.
		map.put("orderid", orderId == null ? "" : orderId);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> e : map.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}
		// The sign is added after the loop, so it is not part of the string it signs.
		params.put("sign", getPaySign(map));

		// A new dialog is made on every call, and the field then points to the latest one.
		dialog = new ProgressDialog(context);
		dialog.setTitle(context.getString(R.string.app_tip));
		dialog.setMessage(context.getString(R.string.getting_prepayid));
		RestClient.post(PREPAY_URL, params, context, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				ToastUtils.showDialog(dialog);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ToastUtils.dismissDialog(dialog);
				try {
					JSONObject json = JSONObject.parseObject(content);
					// The reply is rejected when code is not the string "200" or prepayid is
					// missing or empty. The server's message is appended after a colon when
					// present. Any exception while parsing or reading the reply is caught below.
					if (!"200".equals(json.getString("code")) || TextUtils.isEmpty(json.getString("prepayid"))) {
						String message = json.getString("message");
						ToastUtils.show(context, context.getString(R.string.get_prepayid_fail)
								+ (TextUtils.isEmpty(message) ? "" : ":" + message));
						return;
					}
					PayReq req = new PayReq();
					// Values from the server take priority. Only appid and package have local
					// fallbacks.
					req.appId = TextUtils.isEmpty(json.getString("appid")) ? APP_ID : json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.packageValue = TextUtils.isEmpty(json.getString("package")) ? "Sign=WXPay"
							: json.getString("package");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.sign = json.getString("sign");
					api.registerApp(APP_ID);
					// sendReq returning false means the request did not go out to WeChat, so it is
					// reported as a failure.
					if (!api.sendReq(req)) {
						ToastUtils.show(context, context.getString(R.string.get_prepayid_fail));
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "prepay answer: " + e);
					ToastUtils.show(context, context.getString(R.string.get_prepayid_fail));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtils.dismissDialog(dialog);
				ToastUtils.show(context, context.getString(R.string.get_prepayid_fail));
			}
		});
	}

	/**
	 * 接口签名：按 map 的顺序拼接 k1=v1&k2=v2...&key=密钥，取 MD5 的大写十六进制
	 */
	public static String getPaySign(Map<String, String> map) {
		// For {a=1, b=null} the text is "a=1&b=&key=" followed by SIGN_KEY. A null value is signed
		// as an empty string.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
		}
		sb.append("key=").append(SIGN_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a negative byte into 0..255, so -1 becomes "FF". The result is
				// always 32 uppercase hex characters.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure to get MD5 or UTF-8 bytes becomes an unchecked exception.
			throw new IllegalStateException("MD5 unavailable", e);
		}
	}

	/** 支付链接参数: payid, price, paydes, ordertype, orderid */
	public static Map<String, String> getParamsMapPairs(String query) {
		return parse(query, "payid", "price", "paydes", "ordertype", "orderid");
	}

	/** 分享链接参数: title, des, img, linkurl */
	public static Map<String, String> getParamsMapPairsWXshare(String query) {
		return parse(query, "title", "des", "img", "linkurl");
	}

	/** 直播购买链接参数: proid */
	public static Map<String, String> getParamsMapPairsLive(String query) {
		return parse(query, "proid");
	}

	/** 直播间链接参数: gid, roomnumber, nickname */
	public static Map<String, String> getParamsMapPairsFirstLive(String query) {
		return parse(query, "gid", "roomnumber", "nickname");
	}

	/** 图片分享链接参数: shareimg, type, title, des */
	public static Map<String, String> getParamsMapPairsImg(String query) {
		return parse(query, "shareimg", "type", "title", "des");
	}

	/** 商品链接参数: id, type */
	public static Map<String, String> getParamsMapPairsGoodsId(String query) {
		return parse(query, "id", "type");
	}

	/**
	 * 解析 k=v&k=v 形式的查询串，只取给出的键；值里的 %XX 转义会还原（'+' 保持原样），缺少的键不在结果中
	 */
	private static Map<String, String> parse(String query, String... keys) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			// The split is at the first '=', so a value may itself contain '='.
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = pair.substring(0, eq);
			for (String key : keys) {
				if (key.equals(name)) {
					map.put(key, Uri.decode(pair.substring(eq + 1)));
					break;
				}
			}
		}
		return map;
	}
}
