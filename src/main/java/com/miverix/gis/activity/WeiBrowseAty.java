/*
 * Shows a shop web page in a WebView and turns the links it opens into native actions: WeChat
 * payment, sharing, opening KTV, live-buy or goods screens, map routes, or closing the screen.
 * shouldOverrideUrlLoading records the payment fields and stores the payid as it appeared in the
 * link. After the payment app returns, onResume reads that stored payid and the shared
 * GisApplication.errCode and loads a success, failure or cancel page. It then resets errCode so
 * each payment result is shown once. The header back button and the system back key share the same
 * history rules.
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

/**
 * 微店详情处理WebView地址的页面
 * 
 */
public class WeiBrowseAty extends BaseActivity {
	private Context context;
	private WebView webViews;
	/**
	 * Payment fields taken from the last pay link; onResume falls back to the stored "ordertype"
	 * when ordertype is still empty.
	 */
	private String payid, price, paydes, ordertype, orderId;
	// 商品详情 - WEB页 微信加载进度
	private ProgressBar pb_use;
	// 加载的等待圈
	private ProgressDialog proDialog;
	// 微店分享url参数
	private String title, des, img, linkurl;
	/**
	 * 微信
	 */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * getWXAppSupportAPI() must reach this value before a payment is started.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private ImageView weidian_share_img;
	private String weidianTitle;
	/**
	 * Stays true until the first page finishes, so weidianTitle keeps the title of the first page
	 * only.
	 */
	private boolean weiFlag = true;
	private TextView title_txt;
	private LinearLayout browse_head;
	private String TAG = "kkkkk";
	private int isVisible = 0;
	private ImageView set_back_img;
	/**
	 * Start address from the intent, reloaded when leaving the 99 pay-success page; the WebView
	 * client's url parameter shadows it.
	 */
	String url;
	/**
	 * Set by the ktvbuy and ktvdetail links, then read by goToLisvAty and the KTV intent.
	 */
	private String gid;
	/**
	 * Stored weid passed through EnDate.EN, with '=' replaced by '@', and appended as the weid
	 * parameter of the payment result pages.
	 */
	private String weid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weidian_browse_aty);
		wxApi.registerApp("YOUR_WX_APP_ID");
		context = WeiBrowseAty.this;
		proDialog = new ProgressDialog(context);
		pb_use = (ProgressBar) findViewById(R.id.pb_use);
		pb_use.setMax(100);
		url = getIntent().getStringExtra("webviewurl");
		// readSharedPrefrence output goes straight through EnDate.EN; the map branch repeats the
		// same steps into its own local copy.
		weid = EnDate.EN(SharedPreFerencesUtil.readSharedPrefrence(context,
				"weid"), context);
		if (weid.contains("=")) {
			weid = weid.replace("=", "@");
		}
		isVisible = 0;
		changeTitleData("微店",isVisible);
		showWebViewUse(url);
	}

	/**
	 * Runs on create and after every page load, so each call looks up the header views again and
	 * re-attaches the shared click listener.
	 */
	public void changeTitleData(String title,int visibility) {
		browse_head = (LinearLayout) findViewById(R.id.browse_head);
		title_txt = (TextView) browse_head.findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) browse_head
				.findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		
		set_back_img.setOnClickListener(onClickListener);
		weidian_share_img = (ImageView) browse_head
				.findViewById(R.id.weidian_share_img);
		weidian_share_img.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Follows the same rules as onBackPressed, apart from the order in which the blank-URL
			// check is reached.
			case R.id.set_return_image:
				// 返回键 视回退 和 成功支付到微店详情页的 回退事件
				ToastUtils.dismissDialog(proDialog);
				String urlString = webViews.getUrl();
				if (StringUtil.isBlank(urlString)) {
					WeiBrowseAty.this.finish();
				} else {
					// From the 99 pay-success page, history is cleared and the start page
					// reloaded, so back cannot return into the payment flow.
					if (webViews
							.getUrl()
							.contains(
									"http://pay.shop.example/payback/go99paysuccess.aspx?o=")) {
						webViews.clearHistory();
						webViews.loadUrl(url);
					} else {
						if (webViews.canGoBack()) {
							// On the "my?weid=" page with history, back does nothing, and the
							// screen does not close either.
							if (!webViews.getUrl().contains(
									"http://m.shop.example/my?weid=")) {
								webViews.goBack();
							}
						} else {
							WeiBrowseAty.this.finish();
						}
					}
				}
				break;
			// Shares the title captured from the first loaded page; if that page has not finished
			// loading yet, weidianTitle is still null.
			case R.id.weidian_share_img:
				// 分享  微店图片
				WXShareUtil.shareWx(context, weidianTitle, weidianTitle,
						"http://img.mall.example/img/Share/myshopshare.jpg",
						"http://mall.example/user/myshop/index.aspx?weid="
								+ SharedPreFerencesUtil.getString("weid"),
						4);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebViewUse(String urls) {
		// API 19 added remote debugging, and it is switched on only when the app's FLAG_DEBUGGABLE
		// bit is set.
		if (Build.VERSION.SDK_INT >= 19) {
			/** 
			* 这个函数可以调用远程调试，通过Chrome浏览器， 
			* 而且可以使用一系列开发者工具来检测Web应用 
			*/  
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		// onResume calls this method again to show result pages, so the clients are reinstalled on
		// the same WebView and its history is kept.
		webViews = (WebView) findViewById(R.id.use_web);
		/**
		 * 适应屏幕显示
		 */
		webViews.getSettings().setJavaScriptEnabled(true);
		webViews.getSettings().setDomStorageEnabled(true);
		webViews.getSettings().setUseWideViewPort(true);
		webViews.getSettings().setLoadWithOverviewMode(true);
		/**
		 * 为该WEB 添加触摸事件监听，不拦截事件
		 */
		webViews.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		webViews.setWebViewClient(new WebViewClient() {
			// Links are matched with contains() in order, and the first match wins. Every path
			// returns true, meaning the app handles the link, except the early false for a pay
			// link missing a field; then the WebView loads it itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("http://pay.shop.example/Shopcenter/payforapp.aspx?")){
					int questIndex = url.indexOf('?');
					if (-1 != questIndex){
						Map<String,String> paramsMap = WXPayCommon.getParamsMapPairs(url.substring(questIndex + 1));
						payid = paramsMap.get("payid");//订单ID
						price = paramsMap.get("price");//产品总价
						paydes = paramsMap.get("paydes");//内容描述
						ordertype = paramsMap.get("ordertype");//ordertype 订单类型 传递该参数到支付回调页面
						orderId = paramsMap.get("orderid");//订单id
						// Stored before EnDate.DE decoding, so onResume appends the payid exactly
						// as it appeared in the link.
						SharedPreFerencesUtil.SharedPrefrence(context,
								"payid", payid);
						LogUtils.v(TAG, "before:payid="+payid+",price="+price+",paydes="+paydes
								+",ordertype="+ordertype +",orderId="+ orderId);
						// orderid is optional; the other four fields must be present in the link
						// to go on.
						if ( TextUtils.isEmpty(payid) || TextUtils.isEmpty(price)
								|| TextUtils.isEmpty(paydes)|| TextUtils.isEmpty(ordertype)){
							return false;
						}
						payid = EnDate.DE(payid,getApplicationContext());
						price = EnDate.DE(price,getApplicationContext());
						paydes = EnDate.DE(paydes,getApplicationContext());
						ordertype = EnDate.DE(ordertype,getApplicationContext());
						if (!TextUtils.isEmpty(orderId)){
							orderId = EnDate.DE(orderId,getApplicationContext());
						}
						// Stored after decoding, so onResume can still compare it with "3" or "99"
						// when the field is empty.
						SharedPreFerencesUtil.SharedPrefrence(context,
								"ordertype", ordertype);
						LogUtils.v(TAG, "after:payid="+payid+",price="+price+",paydes="+paydes);
						
						if ( !TextUtils.isEmpty(payid) && !TextUtils.isEmpty(price)
								&& !TextUtils.isEmpty(paydes)&& !TextUtils.isEmpty(ordertype)){
							boolean isInstalled = wxApi.isWXAppInstalled();/** 判断手机是否含有微信客户端程序*/  
							//sdk达否支持API 
							boolean isPaySupported = wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION; 
							
							// If the decoded values are empty, no payment or toast happens and the
							// current page stays shown.
							if (isInstalled && isPaySupported){
								//调用微信
								WXPayCommon wxPayCommen = new WXPayCommon(context);
								wxPayCommen.startPay(payid, price, paydes,ordertype,orderId);
							}else{
								ToastUtils.TextToast(WeiBrowseAty.this, "请安装新版微信", Toast.LENGTH_SHORT);
							}
						}
					}
				} else if (url.contains("bozckj://share?")){//专场红包分享
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String,String> paramsMap = WXPayCommon.getParamsMapPairsWXshare(url.substring(questIndex + 1));
						// If decoding throws, the share fields keep the values from the previous
						// share link, and ShareActivity is still started.
						try {
							title = EnDate.DE(paramsMap.get("title"), context);
							des = EnDate.DE(paramsMap.get("des"), context);
							img = EnDate.DE(paramsMap.get("img"), context);
							linkurl = EnDate.DE(paramsMap.get("linkurl"), context);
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
				} else if (url.contains("bozckj://ktvbuy?")) {// KTV 购买
					// The product id arrives as "proid" and is kept in gid; goToLisvAty then
					// decides which screen to open.
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairsLive(url.substring(questIndex
										+ 1));
						gid = paramsMap.get("proid");
					}
					goToLisvAty();
				}
				else if (url.contains("http://m.shop.example/Shopcenter/CKMap.aspx?")) {// 查看地图路线
					// Rebuilds the encoded weid the same way onCreate does and loads the route
					// page into this same WebView.
					String weidTemp = EnDate.EN(SharedPreFerencesUtil
							.readSharedPrefrence(context, "weid"), context);
					if (weidTemp.contains("=")) {// 如果含= 换为 @
						weidTemp = weidTemp.replace("=", "@");
					}
					// The "jingdu" preference is passed as lat and "weidu" as lng, in that order.
					String lat = SharedPreFerencesUtil.readSharedPrefrence(context, "jingdu");
					String lng = SharedPreFerencesUtil.readSharedPrefrence(context, "weidu");
					view.loadUrl(UrlUtil.getLocation(weidTemp,lat,lng));
				}
				else if (url.contains("bozckj://ktvdetail?")) {// KTV 详情
					// Extras default to empty strings when the link has no query, and gid then
					// keeps its earlier value.
					int questIndex = url.indexOf('?');
					String roomnumber = "";
					String nickname = "";
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairsFirstLive(url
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
				} else if (url.contains("bozckj://shareqr?")) {// 分享 图片
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						Map<String, String> paramsMap = WXPayCommon
								.getParamsMapPairsImg(url.substring(questIndex
										+ 1));
						String shareimg = paramsMap.get("shareimg");
						String type = paramsMap.get("type");
						title = EnDate.DE(paramsMap.get("title"), context);
						des = EnDate.DE(paramsMap.get("des"), context);
						new WXShareUtil(context, shareimg, Integer.parseInt(type),title,des);
					}
				} else if (url.contains("proforapp.aspx?")){//商品详情
					int questIndex = url.indexOf('?');
					if (-1 != questIndex){
						Map<String, String> paramsMap = WXPayCommon.getParamsMapPairsGoodsId(url.substring(questIndex+1));
						String id = paramsMap.get("id");
						String type = paramsMap.get("type");
						// type "0" opens GoodsInfoActivity with "productid", type "1" opens
						// GoodsInfoYYGActivity with "yygid", and any other type does nothing.
						if (type.equals("0")){
							Intent intentGoodsInfo = new Intent(context,GoodsInfoActivity.class);
							intentGoodsInfo.putExtra("productid", id);
							startActivity(intentGoodsInfo);
						}else if (type.equals("1")){
							Intent intentGoodsInfo = new Intent(context,GoodsInfoYYGActivity.class);
							intentGoodsInfo.putExtra("yygid", id);
							startActivity(intentGoodsInfo);
						}
					}
				}else if (url.contains("pageforapp.aspx?type=")){//特殊页面关闭回调
					int questIndex = url.indexOf('?');
					// A query containing "usercenter" or "close" finishes the screen; any other
					// type leaves the current page shown.
					if (url.substring(questIndex + 1).contains("usercenter")){
						WeiBrowseAty.this.finish();
					} else if (url.substring(questIndex + 1).contains("close")){
						WeiBrowseAty.this.finish();
					}
				} else {
					// Any other link is loaded into this same view, keeping navigation inside the
					// app.
					view.loadUrl(url);
				}
				return true;  
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Paired with dismissDialog in onPageFinished and in both back handlers.
				ToastUtils.showDialog(proDialog);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The header title follows the loaded page's title.
				changeTitleData(view.getTitle(),isVisible);
				if (weiFlag) {
					weidianTitle = view.getTitle();
					weiFlag = false;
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
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb_use.setProgress(newProgress);
				// The bar hides only at exactly 100 and shows again for any lower value on the
				// next load.
				if (newProgress == 100) {
					pb_use.setVisibility(View.GONE);
				} else {
					pb_use.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		webViews.loadUrl(urls);
		webViews.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empty until a pay link has been seen; with no stored payid or no weid, no result page is
		// loaded.
		String encryPayIdString = SharedPreFerencesUtil.readSharedPrefrence(
				context, "payid");
		String encryWeidString = weid;
		String url = "";
		if (!TextUtils.isEmpty(encryPayIdString) && !TextUtils.isEmpty(encryWeidString)){
			if (encryWeidString.contains("=")) {// 如果含= 换为 @
				encryWeidString = encryWeidString.replace('=', '@');
			}
			// Fills ordertype from storage when the field is empty, for example when a new
			// instance of this screen is started.
			if (TextUtils.isEmpty(ordertype)) {
				ordertype = SharedPreFerencesUtil.readSharedPrefrence(context, "ordertype");
			}
			// errCode is shared through GisApplication; 255 matches none of these cases, so a
			// resume without a new payment result falls to default.
			switch (GisApplication.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 成功
				LogUtils.d(TAG, "支付成功");
				// Only ordertype "3" or "99" gets a success page; any other type leaves url empty
				// and nothing loads. Example: payid "abc" and weid "x@" give the chosen address +
				// "abc&weid=x@".
				if (ordertype.trim().equals("3")) {
					url = "http://pay.shop.example/payback/stockpaysuccess.aspx?o=";// 其他支付成功页面
				} else if (ordertype.trim().equals("99")) {
					url = "http://pay.shop.example/payback/go99paysuccess.aspx?o=";// 99购支付成功页面
				}
				if (!TextUtils.isEmpty(url)) {
					showWebViewUse(url + encryPayIdString
							+ "&weid=" + encryWeidString);
				}
				// Reset after handling, so a later resume does not load the result page again.
				GisApplication.errCode = 255;
				break;
			case BaseResp.ErrCode.ERR_COMM:// 错误
				LogUtils.d(TAG, "错误");
				// Failure pages split only on "3"; every other order type gets the general fail
				// page.
				if (ordertype.trim().equals("3")) {
					url = "http://pay.shop.example/payback/stockpayfail.aspx?o=";// 支付失败到其他支付
				} else{
					url = "http://pay.shop.example/payback/payfail.aspx?o=";// 支付失败到其他支付
				}
				showWebViewUse(url + encryPayIdString
						+ "&weid=" + encryWeidString);
				GisApplication.errCode = 255;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消
				LogUtils.d(TAG, "用户取消");
				showWebViewUse("http://pay.shop.example/payback/paycancel.aspx?o="
						+ encryPayIdString + "&weid=" + encryWeidString);
				GisApplication.errCode = 255;
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	public void onBackPressed() {
		ToastUtils.dismissDialog(proDialog);
		String urlString = webViews.getUrl();
		if (StringUtil.isBlank(urlString)) {
			WeiBrowseAty.this.finish();
		} else {
			if (webViews.getUrl().contains(
					"http://pay.shop.example/payback/go99paysuccess.aspx?o=")) {
				webViews.clearHistory();
				webViews.loadUrl(url);
			} else {
				// On the "my?weid=" page the empty branch swallows back, so the key is consumed.
				if (webViews.canGoBack()) {
					if (webViews.getUrl().contains(
							"http://m.shop.example/my?weid=")) {
					} else {
						webViews.goBack();
					}

				} else {
					WeiBrowseAty.this.finish();
				}
			}
		}
	}
	
	/**
	 * 跳转至详情
	 */
	private void goToLisvAty() {
		// Fetches the room list for gid with first argument 1; the number of rooms decides which
		// screen opens.
		RestClient.get(UrlUtil.getRoomSinglelist(1, gid), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					};

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							String json = content;
							List<DTBean> list = new ArrayList<DTBean>();
							// The response's "list" field is parsed into DTBean objects; any parse
							// or index error lands in the empty catch, so nothing opens.
							JSONObject jsonobject = new JSONObject(json);
							json = jsonobject.getString("list");
							list.clear();
							list.addAll(com.alibaba.fastjson.JSONObject.parseArray(json,
									DTBean.class));
							// More than one room opens LiveBuyAty; exactly one opens KTVActivity
							// with that room's number.
							if (list.size() > 1) {// 多条 livebuy
								Intent intent = new Intent(context, LiveBuyAty.class);
								intent.putExtra("productid", gid);
								startActivity(intent);
							} else {// 一条直接进去
								Intent intent = new Intent(context, KTVActivity.class);
								intent.putExtra("goodsid", gid);
								intent.putExtra("roomnumber", list.get(0)
										.getRoom_no());
								startActivity(intent);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Network failure only shows a toast; the page stays as it was.
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);
						super.onFailure(error, content);
					}

				});
	}
}
