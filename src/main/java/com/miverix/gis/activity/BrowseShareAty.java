/*
 * Hosts a WebView that loads the URL passed in the "webviewurl" extra and treats certain URLs the
 * page tries to open as app commands instead of pages. Commands include starting a WeChat payment,
 * opening share, KTV, goods and supplier screens, and closing the screen. A payment stores "payid"
 * and "ordertype" in shared preferences. When the activity resumes, onResume reads them back with
 * the result code in GisApplication.errCode and loads the matching result page. onPageFinished
 * records which known page is showing in isflag, and the header share button uses that value to
 * pick what to share.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.entity.DTBean;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.wxapi.WXPayCommon;
import com.miverix.gis.wxapi.WXShareUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.EnDate;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BrowseShareAty extends BaseActivity {
	private WebView webViews;
	private Context context;
	private ProgressDialog proDialog;
	private String title;
	private String des;
	private String img;
	private String linkurl;
	/**
	 * Handle to the WeChat SDK. onCreate registers it, and later the payment branch asks it
	 * whether the app is installed and which API level it supports.
	 */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Minimum value of wxApi.getWXAppSupportAPI() that the payment branch accepts before it starts
	 * a payment.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private String payid;
	private String price;
	private String paydes;
	private String ordertype;
	private String orderId;
	private String url;
	public static int screenWidth;
	public static int screenHeight;
	private ProgressBar pb_use;
	private ImageView weidian_set_img;
	private ImageView set_back_img;
	private LinearLayout browse_head;
	private TextView title_txt;
	private String TAG = "kkkkk";
	private String gid;
	/**
	 * Set only in onPageFinished and read by the share button and the header setup. A page that
	 * matches no known pattern keeps the value from the last page that did, and the value starts
	 * at 0.
	 */
	private int isflag = 0;
	/**
	 * The stored "weid" after EnDate.EN, with every '=' replaced by '@'. It is reused in onResume
	 * and in the supplier-join URL.
	 */
	String weid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_aty);
		// Registration has to come before the isWXAppInstalled and getWXAppSupportAPI checks in
		// the payment branch.
		wxApi.registerApp("YOUR_WX_APP_ID");
		context = BrowseShareAty.this;
		proDialog = new ProgressDialog(context);
		pb_use = (ProgressBar) findViewById(R.id.pb_use);
		pb_use.setMax(100);
		// The same URL is stored in the url field, so onBackPressed and the "shuangfan" payment
		// result can reload the starting page.
		url = getIntent().getStringExtra("webviewurl");
		weid = EnDate.EN(SharedPreFerencesUtil.readSharedPrefrence(context, "weid"), context);
		// The value goes into query strings, where '=' separates keys from values, so each one
		// becomes '@'. For example "ab==" becomes "ab@@".
		if (weid.contains("=")) {
			weid = weid.replace("=", "@");
		}
		showWebViewUse(url);
	}

	/**
	 * Called after every page finishes loading. It looks up the header views again, sets the page
	 * title and shows or hides the share icon. flag must be a View visibility constant such as
	 * View.VISIBLE or View.GONE.
	 */
	public void changeTitleData(String title_s, int flag) {
		browse_head = (LinearLayout) findViewById(R.id.browse_head);
		title_txt = (TextView) browse_head.findViewById(R.id.topbar_tv);
		title_txt.setText(title_s);
		set_back_img = (ImageView) browse_head
				.findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(onClickListener);
		weidian_set_img = (ImageView) browse_head
				.findViewById(R.id.weidian_set_img);
		weidian_set_img.setImageResource(R.drawable.share_wei_img);
		weidian_set_img.setVisibility(flag);
		weidian_set_img.setOnClickListener(onClickListener);
	}

	@SuppressLint("NewApi")
	private void showWebViewUse(String urls) {
		// Remote WebView debugging only exists from API 19, and it is switched on only when the
		// app is built as debuggable.
		if (Build.VERSION.SDK_INT >= 19
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webViews = (WebView) findViewById(R.id.use_web);
		webViews.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		webViews.getSettings().setDomStorageEnabled(true);
		webViews.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webViews.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webViews.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Every URL the page navigates to comes through here. The first matching contains() test
		// wins, so the order of the branches decides which command runs. Unless a payment
		// parameter is missing, the method returns true, so the WebView does not load the URL
		// itself.
		webViews.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.v("browser", "url=" + url);
				// Payment command. The query holds payid, price, paydes, ordertype and an optional
				// orderid. Each value is passed through EnDate.DE before WXPayCommon.startPay is
				// called.
				if (url.contains("http://pay.mall.example/Shopcenter/payforapp.aspx?")) {
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairs(url.substring(questIndex + 1));
						payid = paramsMap.get("payid");
						price = paramsMap.get("price");
						paydes = paramsMap.get("paydes");
						ordertype = paramsMap.get("ordertype");
						orderId = paramsMap.get("orderid");
						// payid is stored as received, before EnDate.DE. onResume later puts that
						// stored form into the result-page URL.
						SharedPreFerencesUtil.SharedPrefrence(context, "payid",
								payid);
						LogUtils.v(TAG, "before:payid=" + payid + ",price="
								+ price + ",paydes=" + paydes + ",ordertype="
								+ ordertype + ",orderId=" + orderId);
						// If any required raw value is missing, the method returns false, so the
						// WebView loads the URL as a normal page.
						if (TextUtils.isEmpty(payid) || TextUtils.isEmpty(price)
								|| TextUtils.isEmpty(paydes)
								|| TextUtils.isEmpty(ordertype)) {
							return false;
						}
						payid = EnDate.DE(payid,
								getApplicationContext());
						price = EnDate.DE(price,
								getApplicationContext());
						paydes = EnDate.DE(paydes,
								getApplicationContext());
						ordertype = EnDate.DE(ordertype,
								getApplicationContext());
						// orderid is optional. It is decoded only when present, so startPay may
						// get it null or empty.
						if (!TextUtils.isEmpty(orderId)) {
							orderId = EnDate.DE(orderId,
									getApplicationContext());
						}
						// ordertype is saved after decoding, because onResume falls back to this
						// stored value when the field is null, for example after the activity has
						// been recreated.
						SharedPreFerencesUtil.SharedPrefrence(context,
								"ordertype", ordertype);// 保存ordertype的值
						LogUtils.v(TAG, "after:payid=" + payid + ",price="
								+ price + ",paydes=" + paydes + ",ordertype="
								+ ordertype);
						// The values are checked again after EnDate.DE. If any result is empty,
						// nothing happens: no payment starts and no message is shown.
						if (!(TextUtils.isEmpty(payid))
								&& !(TextUtils.isEmpty(price))
								&& !(TextUtils.isEmpty(paydes))
								&& !(TextUtils.isEmpty(ordertype))) {
							boolean isPaySupported = wxApi
									.isWXAppInstalled();
							int wxSdkVersion = wxApi.getWXAppSupportAPI();
							// Payment needs WeChat to be installed and its API level to be at
							// least TIMELINE_SUPPORTED_VERSION. Otherwise the user is asked to
							// install a newer WeChat.
							if (isPaySupported
									&& wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
								WXPayCommon wxPayCommen = new WXPayCommon(
										context);
								wxPayCommen.startPay(payid, price, paydes,
										ordertype, orderId);
							} else {
								ToastUtils.TextToast(BrowseShareAty.this,
										"请安装新版微信", Toast.LENGTH_SHORT);
							}
						}
					}
				} else if (url.contains("bozckj://share?")) {
					// Share command. If EnDate.DE throws, the exception is only printed, title and
					// the other fields keep their earlier values, and ShareActivity still opens
					// with them.
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairsWXshare(url
										.substring(questIndex + 1));
						try {
							title = EnDate.DE(paramsMap.get("title"),context);
							des = EnDate.DE(paramsMap.get("des"), context);
							img = EnDate.DE(paramsMap.get("img"), context);
							linkurl = EnDate
									.DE(paramsMap.get("linkurl"), context);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent(context, ShareActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("des", des);
					intent.putExtra("img", img);
					intent.putExtra("linkurl", linkurl);
					intent.putExtra("wx_type", 4);
					startActivity(intent);
				}  else if (url.contains("bozckj://ktvbuy?")) {
					// The product id arrives as "proid" and is kept in gid, because goToLisvAty
					// reads it from that field when it builds its request.
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairsLive(url
										.substring(questIndex + 1));
						gid = paramsMap.get("proid");
					}
					goToLisvAty();
				}	else if (url.contains("http://mall.example/Shopcenter/CKMap.aspx?")) {
					String weid = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");
					weid = EnDate.EN(weid, context);
					if (weid.contains("=")) {
						weid = weid.replace("=", "@");
					}
					String jingdu = SharedPreFerencesUtil.readSharedPrefrence(
							context, "jingdu");
					String weidu = SharedPreFerencesUtil.readSharedPrefrence(
							context, "weidu");
					view.loadUrl(UrlUtil.getLocation(weid, jingdu, weidu));
				} else if (url.contains("bozckj://ktvdetail?")) {
					// roomnumber and nickname start as empty strings, so KTVActivity always gets
					// these extras even when the query is absent.
					int questIndex = url.indexOf('?');
					String roomnumber = ""; 
					String nickname = ""; 
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon.getParamsMapPairsFirstLive(url
										.substring(questIndex + 1));
						gid = paramsMap.get("gid");
						roomnumber = paramsMap.get("roomnumber");
						nickname = paramsMap.get("nickname");
					}
					Intent intent = new Intent(context, KTVActivity.class);
					intent.putExtra("goodsid", gid);
					intent.putExtra("roomnumber", roomnumber);
					intent.putExtra("nickname", nickname);
					startActivity(intent);
				} else if (url.contains("bozckj://shareqr?")) {
					// type must be a decimal integer, because Integer.parseInt reads it before it
					// is passed to WXShareUtil. shareimg is passed on without EnDate.DE.
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairsImg(url
										.substring(questIndex + 1));
						String shareimg = paramsMap.get("shareimg");
						String type = paramsMap.get("type");
						title = EnDate.DE(paramsMap.get("title"),context);
						des = EnDate.DE(paramsMap.get("des"), context);
						new WXShareUtil(context, shareimg, Integer.parseInt(type), title, des);
					}
				} else if(url.contains("proforapp.aspx?")){
					// Goods command. Type "0" opens GoodsInfoActivity with "productid", type "1"
					// opens GoodsInfoYYGActivity with "yygid", and any other type does nothing.
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon.getParamsMapPairsGoodsId(url
								.substring(questIndex + 1));
						String id = paramsMap.get("id");
						String type = paramsMap.get("type");
//						获取到这个Id和判断类型
						if (type.equals("0")) {
						Intent intent = new Intent(context, GoodsInfoActivity.class);// 商品详情
						intent.putExtra("productid", id);
						startActivity(intent);
						}else if (type.equals("1")) {
						Intent intent = new Intent(context, GoodsInfoYYGActivity.class);// 摇一摇详情
						intent.putExtra("yygid", id);
						startActivity(intent);
						}
					}
				}  else if (url.toLowerCase().contains("pageforapp.aspx?type=")) {
					// The check does not depend on case. It looks for a keyword in the query:
					// "usercenter" or "close" closes the screen, and "supplierjoin" goes on to the
					// membership check.
					int questIndex = url.indexOf('?');
//					获取type的值
					if (url.substring(questIndex + 1).toLowerCase().contains("usercenter")) {
						finish();
					} else if (url.substring(questIndex + 1).toLowerCase().contains("close")) {
//						收回当前界面
						finish();
					}else if (url.substring(questIndex + 1).toLowerCase().contains("supplierjoin")) {
						// An empty "xuehao", the literal text "null" or "0" all count as not a
						// member. The user then gets a toast and the join page in LoadWebActivity,
						// with the adjusted weid added.
						String xuehao = SharedPreFerencesUtil.getString("xuehao");
						if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao) || "0".equals(xuehao)) {
							ToastUtils.show(context, "您还不是创客，请先成为创客再进入", Toast.LENGTH_LONG);
							Intent ckIntent = new Intent(BrowseShareAty.this, LoadWebActivity.class);
							ckIntent.putExtra("webviewurl", "http://pay.mall.example/p/2.aspx?weid=" + weid);
							startActivity(ckIntent);
						} else {
							if (GisApplication.globalUserBean.isIsSupplier()) {
								startActivity(new Intent(context, SupplierListAty.class));
							} else {
								startActivity(new Intent(context, SupplierAty.class));
							}
						}
					} 
				} else if (url.toLowerCase().contains("/Supplier/List?".toLowerCase())) {
					// Both sides are lowercased, so the match does not depend on case.
					startActivity(new Intent(context, SupplierListAty.class));
				} else {
					// Any other URL is loaded into the same WebView, so links never leave the app.
					view.loadUrl(url);
				}
				return true;
			}

			// The progress dialog shown here is dismissed in onPageFinished and in onBackPressed.
			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				ToastUtils.showDialog(proDialog);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Checked in lowercase. Each known page sets the isflag value that the share
				// button's branch uses, from 0 to 9.
				if (url.toLowerCase().contains("shuangfan/manage?")) {
					// 双返特权
					isflag = 0;
				} else if (url.toLowerCase().contains("/user/goldpromotion.aspx?")) {
					// 第三页面的分享
					isflag = 1;
				} else if (url.toLowerCase().contains("/activity/annualbill.aspx")) {
					// 年度账单的分享
					isflag = 2;
				}  else if (url.toLowerCase().contains("activity/index2016.aspx")) {
					// 2016给创客配豪车
					isflag = 3;
				} else if (url.toLowerCase().contains("activity/mvp.aspx")) {
					// 全国十大杰出创客
					isflag = 4;
				}else if (url.toLowerCase().contains("activity/citymvp.aspx")) {
					// 全国地区分部排行
					isflag = 5;
				}else if (url.toLowerCase().contains("activity/shopmvp.aspx")) {
					// 全国便利店加盟排行
					isflag = 6;
				}else if (url.toLowerCase().contains("activity/suppmvp.aspx")) {
					// 优秀供应商排行
					isflag = 7;
				} else if (url.toLowerCase().contains("pay.mall.example/promotion/2?weid=")) {
					// 创客代言
					isflag = 8;
				} else if (url.toLowerCase().contains("ccpage?weid=")) {
					// 会员证书
					isflag = 9;
				}
				// Only page 8 hides the share icon. Every other page, including pages that match
				// no pattern, shows it.
				if (isflag == 8) {
					changeTitleData(view.getTitle(), View.GONE);
				} else {
					changeTitleData(view.getTitle(), View.VISIBLE);
				}
				ToastUtils.dismissDialog(proDialog);
			}

		});
		webViews.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title_s) {
				super.onReceivedTitle(view, title_s);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The horizontal bar shows load progress and hides only when progress reaches 100.
				pb_use.setProgress(newProgress);
				if (newProgress == 100) {
					pb_use.setVisibility(View.GONE);
				} else {
					pb_use.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webViews.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		// requestFocus gives the WebView keyboard focus, so input fields on the page can receive
		// typing.
		webViews.loadUrl(urls);
		webViews.requestFocus();
	}

	/**
	 * Shows the result of a WeChat payment when the user returns. It acts only when a "payid" is
	 * stored and weid is non-empty, and the error code in GisApplication.errCode selects the page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String encyptOrderid = SharedPreFerencesUtil.readSharedPrefrence(
				context, "payid");
		String weidt = weid;
		String url = "";
		if (!(TextUtils.isEmpty(encyptOrderid)) && !(TextUtils.isEmpty(weidt))) {
			if (weidt.contains("=")) {
				weidt = weidt.replace('=', '@');
			}
			// The field is null if no payment started in this instance, so the value saved during
			// the payment branch is used instead.
			if (ordertype == null) {
				ordertype = SharedPreFerencesUtil.readSharedPrefrence(context, "ordertype");
			}
			// Only the three WeChat result codes do anything. After one is handled, errCode is set
			// to 255, so later resumes fall through the switch and the result page loads only
			// once.
			switch (GisApplication.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				LogUtils.d(TAG, "支付成功");
				// Order type "3" and "99" each have a success page, and "shuangfan" reloads the
				// starting URL after setting GisApplication.rtnCK. Any other type leaves url
				// empty, and no page is loaded.
				if (ordertype.trim().equals("3")) {
					// 创客
					url = "http://pay.mall.example/payback/stockpaysuccess.aspx?o=";
				} else if (ordertype.trim().equals("99")) {
					url = "http://pay.mall.example/payback/go99paysuccess.aspx?o=";
				} else if (ordertype.trim().toLowerCase().equals("shuangfan")) {
					GisApplication.rtnCK = true;
					showWebViewUse(this.url);
				}
				if (!TextUtils.isEmpty(url)) {
					// The result page is the prefix followed by the stored payid and "&weid=". For
					// example, payid "P1" and weid "a@b" give the prefix + "P1&weid=a@b".
					showWebViewUse(url + encyptOrderid + "&weid=" + weidt);
				}
				GisApplication.errCode = 255;
				break;
			case BaseResp.ErrCode.ERR_COMM:
				LogUtils.d(TAG, "错误");
				// Order type "3" has its own failure page. Every other type uses the general one.
				if (ordertype.trim().equals("3")) {
					// 创客
					url = "http://pay.mall.example/payback/stockpayfail.aspx?o=";
				} else {
					url = "http://pay.mall.example/payback/payfail.aspx?o=";
				}
				showWebViewUse(url + encyptOrderid + "&weid=" + weidt);
				GisApplication.errCode = 255;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				LogUtils.d(TAG, "用户取消");
				url = "http://pay.mall.example/payback/paycancel.aspx?o=";
				showWebViewUse(url + encyptOrderid + "&weid=" + weidt);
				GisApplication.errCode = 255;
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handles the header back arrow and share icon. The share icon sends WeChat a fixed title,
	 * description, image and link for the page recorded in isflag. Most links add the raw stored
	 * "weid", not the adjusted field.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String weidian_title;
			String weidian_des;
			String weidian_img;
			String wxShareurl;
			switch (view.getId()) {
			case R.id.set_return_image:
				finish();
				break;
			case R.id.weidian_set_img:
				// Each isflag value matches one page from onPageFinished. Some cases use the
				// stored "nickname" and "headimgurl", and every case calls WXShareUtil.shareWx
				// with the same last argument.
				if (isflag == 0) {
					// 双返特权卡
					weidian_title = "双返特权卡";
					weidian_des = "持续免费注册会员的特权道具！限时抢购中。。。";
					weidian_img = "http://media.shop.example/img/Private/Shuangfan/daoju_01.jpg";
					wxShareurl = "http://app.shop.example/Shuangfan/Manage?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 1) {
					// 第三页面的分享
					weidian_title = SharedPreFerencesUtil.getString("nickname")
							+ "的众创空间白银黄金创客专属锁定下级二维码";
					weidian_des = "";
					weidian_img = SharedPreFerencesUtil.getString("headimgurl");
					wxShareurl = "http://app.shop.example/User/Goldpromotion.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 2) {
					// 年度账单分享
					weidian_title = SharedPreFerencesUtil.getString("nickname")
							+ "的众创空间新年成绩单";
					weidian_des = weidian_title;
					weidian_img = "http://media.shop.example/img/Share/annualbill/annualbillshare.jpg";
					wxShareurl = "http://app.shop.example/Shuangfan/Manage?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 3) {//2016给 创客配豪车
					weidian_title = "来创业，赢豪车-GIS众创空间总部又给创客老板配豪车啦!";
					weidian_des = "2016给创客配豪车，特斯拉、奔驰、宝马各种豪车等你来开！";
					weidian_img = "http://media.shop.example/img/Private/Activity/index2016share.jpg";
					wxShareurl = "http://app.shop.example/Activity/index2016.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 4) {//全国十大杰出创客排行
					weidian_title = "全国十大杰出创客排行榜-GIS众创空间";
					weidian_des = "来创业，赢豪车-GIS众创空间总部又送特斯拉!";
					weidian_img = "http://media.shop.example/img/Private/Activity/mvpshare.jpg";
					wxShareurl = "http://app.shop.example/Activity/mvp.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 5) {//全国地区分部排行
					weidian_title = "全国地区分部排行榜-GIS众创空间";
					weidian_des = "成立地区分部，赢豪车-奖励奔驰S级豪车!";
					weidian_img = "http://media.shop.example/img/Private/Activity/citymvpshare.jpg";
					wxShareurl = "http://app.shop.example/Activity/citymvp.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 6) {//全国便利店加盟排行
					weidian_title = "全国便利店加盟排行榜-GIS众创空间";
					weidian_des = "加盟便利店，赢豪车-奖励宝马7系豪车！";
					weidian_img = "http://media.shop.example/img/Private/Activity/shopmvpshare.jpg";
					wxShareurl = "http://app.shop.example/Activity/shopmvp.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 7) {//优秀供货商排行
					weidian_title = "优秀供货商排行榜-GIS众创空间";
					weidian_des = "成为供货商，赢取大礼-奖励知豆D2汽车、iPhone7等豪礼！";
					weidian_img = "http://media.shop.example/img/Private/Activity/suppmvpshare.jpg";
					wxShareurl = "http://app.shop.example/Activity/suppmvp.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des,
							weidian_img, wxShareurl, 4);
				} else if (isflag == 8) {
					//创客代言的分享
					weidian_title = "我是" + SharedPreFerencesUtil.getString("nickname") + "为众创空间创客代言";
					weidian_des = "GIS众创空间-带你一起在移动互联网创业中实现梦想";
					weidian_img = SharedPreFerencesUtil.getString("headimgurl");
					wxShareurl = "http://app.shop.example/User/Goldpromotion.aspx?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des, weidian_img, wxShareurl, 4);
				} else if (isflag == 9) {
					//会员证书的分享
					weidian_title = "会员证书";
					weidian_des = "GIS众创空间-带你一起在移动互联网创业中实现梦想";
					weidian_img = "http://img.shop.example/userimg/201605/201605131529481231.jpg";
					wxShareurl = "http://app.shop.example/CCPage?weid=" + SharedPreFerencesUtil.getString("weid");
					WXShareUtil.shareWx(context, weidian_title, weidian_des, weidian_img, wxShareurl, 4);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		ToastUtils.dismissDialog(proDialog);
		// If there is no current URL, the activity closes straight away.
		String urlString = webViews.getUrl();
		if (!StringUtil.isBlank(urlString)) {
			// 从支付成功页返回时重新加载初始页面
			if (webViews.getUrl()
					.contains(
							"http://pay.mall.example/payback/go99paysuccess.aspx?o=")) {
				// The history is cleared and the starting URL reloaded, so back from the success
				// page of a "99" order returns to the start page, not to the payment steps.
				webViews.clearHistory();
				webViews.loadUrl(url);
			} else {
				if (webViews.canGoBack()) {
					// On the "my" page, back does nothing while history remains. With no history
					// left, the activity finishes.
					if (!webViews.getUrl()
							.contains("http://mall.example/my?weid=")) {
						webViews.goBack();
					}
				} else {
					finish();
				}
			}
		} else {
			finish();
		}

	}
	/**
	 * Asks for page 1 of the room list for gid. If the response's "list" holds more than one room,
	 * it opens LiveBuyAty. Otherwise it opens KTVActivity with the first room's number.
	 */
	private void goToLisvAty(){
		RestClient.get(UrlUtil.getRoomSinglelist(1,gid), context,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					};

					@Override
					public void onSuccess(int arg0, String arg1) {
						try {
							String ref = arg1;
							List<DTBean> dtBeans = new ArrayList<DTBean>();
							// The "list" field is read as a string with org.json and then parsed
							// with fastjson into DTBean objects.
							ref = new JSONObject(ref).getString("list");
							dtBeans.clear();
							dtBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(ref,
									DTBean.class));
							if (dtBeans.size() > 1) {
								Intent intent = new Intent(context, LiveBuyAty.class);
								intent.putExtra("productid", gid);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context, KTVActivity.class);
								intent.putExtra("goodsid", gid);
								// Parsing errors and an empty list throw inside the try block. The
								// catch does nothing, so the screen stays as it is.
								intent.putExtra("roomnumber", dtBeans.get(0).getRoom_no());
								startActivity(intent);
							}
							
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						// When the request fails, the user sees a network-error toast and no
						// screen opens.
						ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
						super.onFailure(arg0, arg1);
					}
				});
	}
}
