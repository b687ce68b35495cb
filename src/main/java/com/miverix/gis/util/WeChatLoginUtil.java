/*
 * Drives WeChat sign-in in two stages. initWeChat must be called first, because it sets the
 * context and the IWXAPI that WXLogin and isWeChatInstalled use. WXLogin sends the authorization
 * request and returns at once. Later, getWeChatInfo exchanges an authorization code for an access
 * token and openid on a worker thread, then fetches the profile. It reports onSuccess or onFailure
 * on the main thread through the listener, which must be set beforehand to receive anything.
 */
package com.miverix.gis.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miverix.gis.wxapi.WXPayCommon;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 微信登录：WXLogin 向微信发出授权请求，授权码由 WXEntryActivity 存入偏好 "code"；
 * getWeChatInfo 用授权码换取 access_token 和 openid，再取得用户资料，经 WeChatResultListener 交给调用方。
 */
public class WeChatLoginUtil {

	private static final String TAG = "WeChatLoginUtil";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	private static final String TOKEN_URL = "http://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String USERINFO_URL = "http://api.weixin.qq.com/sns/userinfo";

	private Context context;
	private IWXAPI api;
	private WeChatResultListener listener;
	/**
	 * A main-looper handler, so listener results run on the UI thread even though the work happens
	 * on a worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface WeChatResultListener {
		/** 开始向微信取用户资料 */
		void onStart();

		/** 用户资料 JSON：openid, unionid, nickname, sex, province, city, headimgurl ... */
		void onSuccess(String result);

		void onFailure();
	}

	public WeChatLoginUtil() {
	}

	public void initWeChat(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, WXPayCommon.APP_ID, true);
		api.registerApp(WXPayCommon.APP_ID);
	}

	public boolean isWeChatInstalled() {
		return api.isWXAppInstalled();
	}

	public void setWeChatResultListener(WeChatResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 发出微信授权登录请求
	 *
	 * @param checkInstalled 为 true 时先检查是否安装了微信
	 */
	public void WXLogin(boolean checkInstalled) {
		if (checkInstalled && !api.isWXAppInstalled()) {
			ToastUtils.show(context, "亲，请安装微信哦！");
			// onFailure is reported here without onStart having been called.
			if (listener != null) {
				listener.onFailure();
			}
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// state carries a timestamp, so each request's state differs.
		req.state = "gis_login_" + System.currentTimeMillis();
		api.sendReq(req);
	}

	/**
	 * 用授权码取用户资料，结果回到主线程的 listener
	 */
	public void getWeChatInfo(final String code) {
		if (listener != null) {
			// onStart runs on the calling thread before the worker thread starts.
			listener.onStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userinfo = null;
				try {
					JSONObject token = new JSONObject(Get.getInputStream(TOKEN_URL + "?appid=" + WXPayCommon.APP_ID
							+ "&secret=" + APP_SECRET + "&code=" + URLEncoder.encode(code, "UTF-8")
							+ "&grant_type=authorization_code"));
					// An answer without both fields is logged, and userinfo stays null, which
					// leads to onFailure.
					if (token.has("access_token") && token.has("openid")) {
						String body = Get.getInputStream(USERINFO_URL + "?access_token="
								+ URLEncoder.encode(token.getString("access_token"), "UTF-8") + "&openid="
								+ URLEncoder.encode(token.getString("openid"), "UTF-8"));
						// A profile answer containing errcode counts as failure even though it
						// parsed as JSON.
						if (!new JSONObject(body).has("errcode")) {
							userinfo = body;
						}
					} else {
						LogUtils.e(TAG, "access_token answer: " + token);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "getWeChatInfo: " + e);
				}
				final String result = userinfo;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the result arrives, so replacing or clearing
						// it in the meantime changes who is told.
						if (listener == null) {
							return;
						}
						if (result != null) {
							listener.onSuccess(result);
						} else {
							listener.onFailure();
						}
					}
				});
			}
		}).start();
	}
}
