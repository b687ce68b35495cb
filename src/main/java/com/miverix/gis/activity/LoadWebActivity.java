/*
 * Hosts a WebView that loads the URL passed in the "webviewurl" extra and intercepts its
 * navigations, turning certain links into native actions: starting a payment, opening the share
 * screen, sharing an image, closing, or handing off to BrowseShareAty. A payment link stores payid
 * and ordertype in shared preferences before the payment starts. On a later resume, onResume reads
 * them back together with GisApplication.errCode and loads the matching result page. It then sets
 * errCode to 255, so each result is shown once. Every path that closes the activity sets
 * GisApplication.rtnCK to true first.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.wxapi.WXPayCommon;
import com.miverix.gis.wxapi.WXShareUtil;
import com.nsdk.EnDate;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Map;

public class LoadWebActivity extends BaseActivity {

	private String TAG = "kkkkk";
	/**
	 * Read once in onCreate; onResume passes it through EnDate.EN and appends it to every
	 * result-page query.
	 */
	private String weid;
	private ProgressBar pb_use;
	private WebView webViews;
	private LinearLayout browse_head;
	private Context context;
	private TextView title_txt;
	private ImageView set_back_img, share_img;
	/**
	 * Kept as fields, so if a share link has no '?' or decoding throws, the share intent still
	 * carries the values from an earlier share.
	 */
	private String title, des, img, linkurl;

	/**
	 * Only the header back image is handled; every other view id falls through.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_return_image:
				GisApplication.rtnCK = true;
				finish();
				break;

			default:
				break;
			}
		}
	};

	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadweb);
		context = this;
		// A single dialog, shown by onPageStarted and dismissed by onPageFinished for every page
		// load.
		proDialog = new ProgressDialog(context);

		weid = SharedPreFerencesUtil.getString("weid");
		pb_use = (ProgressBar) findViewById(R.id.pb_use);
		// Matches the 0 to 100 range that onProgressChanged reports.
		pb_use.setMax(100);

		url = getIntent().getStringExtra("webviewurl");
		LogUtils.v("loadweb", "url=" + url);
		showWebViewUse(url);
	}

	/**
	 * Runs after every page finishes, so the header title and back button only appear once the
	 * first page has loaded; the views are looked up again on each call.
	 */
	public void changeTitleData(String title) {
		browse_head = (LinearLayout) findViewById(R.id.browse_head);
		title_txt = (TextView) browse_head.findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) browse_head.findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(onClickListener);
	}

	/**
	 * Filled from the latest payment link; onResume falls back to the stored ordertype when this
	 * field is null.
	 */
	private String payid, price, paydes, ordertype;

	/**
	 * Safe to call repeatedly: each call fetches the same WebView, installs new clients and loads
	 * the URL, which is how onResume navigates to result pages.
	 */
	private void showWebViewUse(String urls) {
		webViews = (WebView) LoadWebActivity.this.findViewById(R.id.use_web);
		WebSettings webSetings = webViews.getSettings();
		webSetings.setJavaScriptEnabled(true);
		webSetings.setDomStorageEnabled(true);

		// 缩放
		webSetings.setUseWideViewPort(true);// wideviewport
											// 属性值指定 WebView 是否支持 HTML 的"viewport"标签或使用wide
											// viewport 模式。
		webSetings.setLoadWithOverviewMode(true);// loadwithoverview 当内容宽度大于 WebView 控件的可见宽度时。

		webViews.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.v(TAG, "shouldOverrideUrlLoading()===>url:" + url);
				if (url.contains("http://pay.portal.example/Shopcenter/payforapp.aspx?")) {
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						String subParam = url.substring(questIndex + 1);
						Map<String, String> paramsMap = WXPayCommon.getParamsMapPairs(subParam);
						payid = paramsMap.get("payid");
						price = paramsMap.get("price");
						paydes = paramsMap.get("paydes");
						ordertype = paramsMap.get("ordertype");

						// Stored before the empty check and before EnDate.DE, so onResume sees a
						// payid even when the link is incomplete.
						SharedPreFerencesUtil.SharedPrefrence(context, "payid", payid);
						LogUtils.v(TAG, "before:payid=" + payid + ",price=" + price + ",paydes=" + paydes + ",ordertype=" + ordertype);
						// Returning false lets the WebView load the payment page itself; every
						// other branch returns true and consumes the navigation.
						if (TextUtils.isEmpty(payid) || TextUtils.isEmpty(price) || TextUtils.isEmpty(paydes) || TextUtils.isEmpty(ordertype)) {
							return false;
						}
						payid = EnDate.DE(payid, getApplicationContext());
						price = EnDate.DE(price, getApplicationContext());
						paydes = EnDate.DE(paydes, getApplicationContext());
						ordertype = EnDate.DE(ordertype, getApplicationContext());

						// Saved after decoding, so onResume can still choose a result page if the
						// ordertype field is null there.
						SharedPreFerencesUtil.SharedPrefrence(context, "ordertype", ordertype);
						LogUtils.v(TAG, "after:payid=" + payid + ",price=" + price + ",paydes=" + paydes + ",ordertype=" + ordertype);
						// Payment starts only when all four values are still non-empty after
						// decoding.
						if (!TextUtils.isEmpty(payid) && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(paydes) && !TextUtils.isEmpty(ordertype)) {
							WXPayCommon.getInstance(context).startPay(payid, price, paydes, ordertype, null);
						}
					}
				} else if (url.contains("bozckj://share?")) {
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						String subParam = url.substring(questIndex + 1);
						Map<String, String> paramsMap = WXPayCommon.getParamsMapPairsWXshare(subParam);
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
				} else if (url.contains("bozckj://shareqr?")) {
					int questIndex = url.indexOf('?');
					if (-1 != questIndex) {
						String subParam = url.substring(questIndex + 1);
						Map<String, String> paramsMap = WXPayCommon.getParamsMapPairsImg(subParam);
						String shareimg = paramsMap.get("shareimg");
						String type = paramsMap.get("type");
						title = EnDate.DE(paramsMap.get("title"), context);
						des = EnDate.DE(paramsMap.get("des"), context);
						new WXShareUtil(context, shareimg, Integer.parseInt(type), title, des);
					}
				} else if (url.contains("pageforapp.aspx?type=")) {
					int questIndex = url.indexOf('?');
					if (url.substring(questIndex + 1).contains("usercenter")) {
						GisApplication.rtnCK = true;
						finish();
					} else if (url.substring(questIndex + 1).contains("close")) {
						GisApplication.rtnCK = true;
						finish();
					}
				} else if (url.toLowerCase().contains("shuangfan/manage?") || url.toLowerCase().contains("/activity/annualbill.aspx")) {
					Intent intent = new Intent();
                    intent.putExtra("webviewurl", url);                   
                    intent.setClass(LoadWebActivity.this,BrowseShareAty.class);
                    startActivity(intent);
                    finish();                   
				}  else {
					// Any other link loads in this same WebView rather than leaving the app.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				ToastUtils.showDialog(proDialog);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				changeTitleData(view.getTitle());
				super.onPageFinished(view, url);
				ToastUtils.dismissDialog(proDialog);
			}
		});

		webViews.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				pb_use.setProgress(newProgress);
				// The bar hides at exactly 100 and shows again for any lower value, so a new load
				// makes it visible again.
				if (newProgress == 100)
					pb_use.setVisibility(View.GONE);
				else
					pb_use.setVisibility(View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					LoadWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

		});

		webViews.loadUrl(urls);
		webViews.requestFocus();

	}

	/**
	 * Holds the start URL from the intent; onResume declares its own local url.
	 */
	String url;
	@Override
	protected void onResume() {
		super.onResume();
			// Runs on every resume, including the first. It acts only when a payid was stored and
			// the encoded weid is non-empty.
			String payids = SharedPreFerencesUtil.readSharedPrefrence(context, "payid");
			String weids = EnDate.EN(weid, getApplicationContext());
			String url = "";
			if (!TextUtils.isEmpty(payids) && !TextUtils.isEmpty(weids)) {
				// Every '=' in the encoded weid becomes '@' before it goes into the query string.
				if (weids.contains("=")) {
					weids = weids.replace('=', '@');
				}
				if (ordertype == null) {
					ordertype = SharedPreFerencesUtil.readSharedPrefrence(context, "ordertype");
				}
				// 255 is not one of the cases handled here, so once a result has been shown, later
				// resumes fall to default and do nothing.
				switch (GisApplication.errCode) {
				case BaseResp.ErrCode.ERR_OK:// 支付成功
					LogUtils.d(TAG, "支付成功");
					// Only ordertype "3" or "99" gets a success page; for any other type the url
					// stays empty and nothing loads.
					if (ordertype.trim().equals("3")) {
						url = "http://pay.portal.example/payback/stockpaysuccess.aspx?o=";
					}else if (ordertype.trim().equals("99")) {
						url = "http://pay.portal.example/payback/go99paysuccess.aspx?o=";
					}
					if (!TextUtils.isEmpty(url))
						showWebViewUse(url + payids + "&weid=" + weids);
					GisApplication.errCode = 255;
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
					LogUtils.d(TAG, "用户取消");
					// The cancel page is the same for every ordertype.
					showWebViewUse("http://pay.portal.example/payback/paycancel.aspx?o=" + payids + "&weid=" + weids);
					GisApplication.errCode = 255;
					break;
				case BaseResp.ErrCode.ERR_COMM:
					LogUtils.d(TAG, "错误");
					// Failure uses a separate page for ordertype "3" and a shared page for all
					// others.
					if (ordertype.trim().equals("3")) {
						url = "http://pay.portal.example/payback/stockpayfail.aspx?o=";
					} else {
						url = "http://pay.portal.example/payback/payfail.aspx?o=";
					}
					showWebViewUse(url + payids + "&weid=" + weids);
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

	// 回退键退出
	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and only closes the activity when there is no
		// earlier page.
		if (webViews.canGoBack()) {
			webViews.goBack();// 返回上一页面
		} else {
			GisApplication.rtnCK = true;
			finish();
		}
	}

	/**
	 * Pending file-input callback, set by openFileChooser and cleared in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private int FILECHOOSER_RESULTCODE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled or empty pick delivers null, so the page always gets an answer. Clearing
			// the callback afterwards lets the next chooser open.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
}
