/*
 * Runs the WeChat sign-in screen: a tap on the login image starts WeChat authorization, and when
 * the activity resumes, a saved authorization code is exchanged through WeChatLoginUtil for the
 * user's profile JSON. That profile passes through EnDate.EN and goes to a registration service.
 * The service's EnDate.DE-decoded reply supplies weid, xuehao and userlevel, after which BBGLogin
 * calls a second service for userid and token. Each step stores its results in shared preferences,
 * and the last one either finishes the screen or goes through the handler to MainActivity.
 * proDialog and the login image's clickable state are shared by all these callbacks as the busy
 * indicator and the guard against repeated attempts.
 */
package com.miverix.gis.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.NetworkUtil;
import com.miverix.gis.util.PreferenceUtil;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.WeChatLoginUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nsdk.EnDate;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAty extends BaseActivity {

	private FrameLayout fl;
	ImageView weixin_login_img;
	TextView tv_login;
	Context context;
	private ProgressDialog proDialog;
	/**
	 * Time of the last accepted login tap in milliseconds; its starting value of 0 lets the first
	 * tap pass the 5-second check.
	 */
	private long firstTime;
	private WeChatLoginUtil util;
	/**
	 * Set to 100 in onResume when the launching intent carries login=100; BBGLogin then finishes
	 * this screen instead of opening MainActivity.
	 */
	private int requestCode = 0;
	/**
	 * Failure dialog built by Dialog(); onBackPressed checks it so that Back closes the dialog
	 * before the activity.
	 */
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		context = this;
		proDialog = new ProgressDialog(this);
		// The helper is initialised here, before any WXLogin or getWeChatInfo call from the click
		// handler or onResume.
		util = new WeChatLoginUtil();
		util.initWeChat(context);
		initalView();

	}

	private void initalView() {
		weixin_login_img = (ImageView) findViewById(R.id.iv_login);
		tv_login = (TextView) findViewById(R.id.tv_login);
		weixin_login_img.setOnClickListener(onClickListener);
		tv_login.setOnClickListener(onClickListener);
		fl = (FrameLayout) findViewById(R.id.fl_prog);
	}

	/**
	 * iv_login starts WeChat sign-in; tv_login skips sign-in and replaces this screen with
	 * VideoActivity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_login:
				if (!util.isWeChatInstalled()) {
					ToastUtils.TextToast(context, "亲，请安装微信哦！", 1000);
					return;

				} else {
					ToastUtils.showDialog(proDialog);
				}
				// Taps within 5 seconds of the last accepted one are rejected and the image is
				// made unclickable. For example, after a tap accepted at 10000 ms, a tap at 12000
				// ms gives 2000, which is not over 5000, so it returns here.
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 5000) {
					weixin_login_img.setClickable(true);
					firstTime = secondTime;
				} else {
					ToastUtils.TextToast(context, "您已经点击登录按钮, 请稍后再试", 1000);
					weixin_login_img.setClickable(false);
					return;
				}
				if (!NetworkUtil.isNetworkValidate(context)) {
					ToastUtils.TextToast(getApplicationContext(),
							"您没有连接网络，请先设置网络连接", 1000);
					ToastUtils.dismissDialog(proDialog);
				} else {
					// WXLogin only starts the authorization; the listener is attached right after
					// so the later profile result reaches this activity.
					util.WXLogin(false);
					getWeChatResult();
				}
				break;

			case R.id.tv_login:
				Intent intent = new Intent();
				intent.setClass(context, VideoActivity.class);
				startActivity(intent);
				finish();
				break;
			}

		}
	};

	/**
	 * Registers the callback for the profile fetch: onStart hides the progress dialog, onSuccess
	 * shows it again while the registration request runs, and onFailure re-enables the login
	 * image.
	 */
	private void getWeChatResult() {
		util.setWeChatResultListener(new WeChatLoginUtil.WeChatResultListener() {

			@Override
			public void onStart() {
				ToastUtils.dismissDialog(proDialog);
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.v("login", result);
				try {
					// Every profile field is read with getString, so a missing key throws and the
					// catch below drops the whole login.
					JSONObject infonick = new JSONObject(result);
					String sex = infonick.getString("sex");
					String unionid = infonick.getString("unionid");
					String nickname = infonick.getString("nickname");
					String province = infonick.getString("province");
					String headimgurl = infonick.getString("headimgurl");
					String city = infonick.getString("city");
					// The profile JSON, the app type and the action name each pass through
					// EnDate.EN before being posted; unionid is stored first, so it is kept even
					// if the request fails.
					String wechatinfo = EnDate.EN(result, context);
					String apptype = EnDate.EN("4", context);
					String action = EnDate.EN("appreg", context);
					SharedPreFerencesUtil.SharedPrefrence(context, "unionid",
							unionid);

					RequestParams postParams = new RequestParams();
					postParams.put("wechatinfo", wechatinfo);
					postParams.put("apptype", apptype);
					postParams.put("action", action);
					LogUtils.e("-----", "postParams:" + postParams);

					ToastUtils.showDialog(proDialog);

					Distribution(postParams, sex, nickname, province,
							headimgurl, city, unionid);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				weixin_login_img.setClickable(true);
				ToastUtils.dismissDialog(proDialog);
			}
		});
	}

	/**
	 * Posts the registration request; success==1 starts BBGLogin with the profile fields and the
	 * returned weid, and any other value shows the dialog offering to open WeChat or retry.
	 */
	private void Distribution(RequestParams postParams, final String sex,
			final String nickname, final String province,
			final String headimgurl, final String city, final String unionid) {
		String urls = "http://reg.service.example/service/appreg.ashx?";

		RestClient.post(urls, postParams, context,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					// 加载失败
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.dismissDialog(proDialog);
						weixin_login_img.setClickable(true);
						ToastUtils.TextToast(context, "网络异常，请稍后再试", 1000);
					}

					// 加载成功
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// The reply goes through EnDate.DE before JSON parsing, matching the EN
						// step applied to the request fields.
						String suc = EnDate.DE(result, context);
						try {
							JSONObject object = new JSONObject(suc);
							if (object.getInt("success") == 1) {
								String weid = object.getString("weid");
								String xuehao = object.getString("xuehao");
								String userlevel = object
										.getString("userlevel");
								// BBGLogin only sends the request; its response handler runs
								// later, after the preference writes below.
								BBGLogin(sex, nickname, province, headimgurl,
										city, weid, unionid);
								SharedPreFerencesUtil.SharedPrefrence(context,
										"weid", weid);
								// A xuehao of "0" forces user level 0 whatever userlevel says;
								// otherwise userlevel is stored and parsed, so "3" gives level 3.
								if (xuehao.equals("0")) {
									SharedPreFerencesUtil.SharedPrefrence(
											context, "userlevel", "0");
									GisApplication.globalUserBean
											.setUserlevel(0);
								} else {
									SharedPreFerencesUtil.SharedPrefrence(
											context, "userlevel", userlevel);
									GisApplication.globalUserBean
											.setUserlevel(Integer
													.parseInt(userlevel));
								}
								SharedPreFerencesUtil.SharedPrefrence(context,
										"xuehao", xuehao);
								// xuehao also serves as the analytics sign-in id.
								MobclickAgent.onProfileSignIn(xuehao);
							} else {
								ToastUtils.dismissDialog(proDialog);
								Dialog();
							}

						} catch (JSONException e) {
							onFinish();
							weixin_login_img.setClickable(true);
							e.printStackTrace();
						}
						LogUtils.e("---服务器返回值", "result:" + suc);
					}

				});

	}

	/**
	 * Shows the custom login_dialog layout with two actions: copying a text and launching WeChat,
	 * or starting the login again.
	 */
	private void Dialog() {
		// 自定义布局
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.login_dialog, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.getWindow().setContentView(layout);

		layout.findViewById(R.id.openWechat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any exception from copying or launching is only printed, and the dialog
						// stays open.
						try {
							ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							cmb.setText("示例微商城");
							ToastUtils.show(context, "公共号复制成功");
							String packageName = "com.tencent.mm";
							PackageManager pm = getPackageManager();
							Intent intent = pm
									.getLaunchIntentForPackage(packageName);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		layout.findViewById(R.id.aginlogin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retrying repeats the click path's two calls, re-attaching the listener
						// so the new result is handled.
						util.WXLogin(false);
						getWeChatResult();

					}
				});

	}

	/**
	 * Sends the WeChat profile and weid as a GET query; with code 200 and a usable token it stores
	 * userid, token, nickname, upload_cover and usernumber, which is saved as room_num.
	 */
	private void BBGLogin(String sex, String nickname, String province,
			String headimgurl, String city, String weid, String unionid) {
		// Each value goes through encode, so spaces or non-ASCII names stay valid inside the query
		// string.
		String url = "http://api.service.example/iumobile/apis/index_baidu.php?action=wxloginreg&"
				+ "wxid="
				+ encode(unionid)
				+ "&nickname="
				+ encode(nickname)
				+ "&weid="
				+ encode(weid)
				+ "&sex="
				+ encode(sex)
				+ "&province="
				+ encode(province)
				+ "&headimgurl="
				+ encode(headimgurl)
				+ "&city="
				+ encode(city);

		RestClient.get(url, context, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
			}

			// 加载成功
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject object = new JSONObject(result);

					if (object.getInt("code") == 200) {
						String userid = object.getString("userid");
						String token = object.getString("token");
						JSONObject info = object.getJSONObject("info");
						String nickname = info.getString("nickname");
						String usernumber = info.getString("usernumber");
						String upload_cover = info.getString("upload_cover");
						// A token of "null" in any letter case, or an empty token, ends the method
						// without storing anything or leaving the screen.
						if ("null".equalsIgnoreCase(token)
								|| "".equalsIgnoreCase(token) || token == null) {
							return;
						} else {
							SharedPreFerencesUtil.SharedPrefrence(context,
									"userid", userid);
							SharedPreFerencesUtil.SharedPrefrence(context,
									"token", token);
							SharedPreFerencesUtil.SharedPrefrence(context,
									"nickname", nickname);
							SharedPreFerencesUtil.SharedPrefrence(context,
									"upload_cover", upload_cover);
							SharedPreFerencesUtil.SharedPrefrence(context,
									"room_num", usernumber);
							// When launched with login=100 the screen just closes, returning to
							// its caller; otherwise the handler opens MainActivity.
							if (requestCode == 100) {
								ToastUtils.dismissDialog(proDialog);
								finish();
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					} else {
						onFinish();
						weixin_login_img.setClickable(true);
					}
				} catch (JSONException e1) {
					onFinish();
					weixin_login_img.setClickable(true);
					e1.printStackTrace();
				}
				LogUtils.e("---服务器返回值", "result:" + result);
			}
		});
	}

	// URL-encodes a query parameter value
	private static String encode(String value) {
		// Every Java platform must support UTF-8, so the fallback that returns the raw value is
		// not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every message, whatever its what value, reaches the default branch: hide the progress
	 * dialog, start MainActivity and finish this activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				ToastUtils.dismissDialog(proDialog);
				Intent intent2 = new Intent();
				intent2.setClass(LoginAty.this, MainActivity.class);
				startActivity(intent2);
				finish();
				break;

			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// The WeChat result arrives here: a code stored under "code" is exchanged for the profile,
		// with the login image disabled while that runs.
		ToastUtils.dismissDialog(proDialog);
		LogUtils.e("onResume", "onResumeonResumeonResumeonResumeonResume");
		String codeString = SharedPreFerencesUtil.readSharedPrefrence(context,
				"code");
		LogUtils.e("---resume", "codeString:" + codeString);
		if (StringUtil.isBlank(codeString)) {
			weixin_login_img.setClickable(true);
		} else {
			LogUtils.e("---resume", "ToWX");
			weixin_login_img.setClickable(false);
			util.getWeChatInfo(codeString);
		
			// Writing null clears the code so a later resume does not repeat the exchange.
			SharedPreFerencesUtil.SharedPrefrence(context, "code", null);
		}
		// The extra is read on every resume, and only a value of 100 changes requestCode; nothing
		// here sets it back to 0.
		if (getIntent().getIntExtra("login", 0) == 100) {
			requestCode = 100;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Requests a chat token using the token from PreferenceUtil and passes the returned
	 * rongc_token to initChat.
	 */
	private void getToken() {
		RestClient.get("http://api.service.example/iumobile/apis/index_bce.php?action=createRongcToken&token="
				+ PreferenceUtil.getString("token"), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String rongc_token = object
									.getString("rongc_token");
							initChat(rongc_token);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/*
	 * 容聊云初始化
	 */
	private void initChat(String token) {
		try {
			// All three connect outcomes send a message to handler, which treats 0 and 1 alike, so
			// both success and failure end in MainActivity.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onSuccess(String userId) {
					handler.sendEmptyMessage(0);

				}

				@Override
				public void onTokenIncorrect() {
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					handler.sendEmptyMessage(1);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//监听返回键
	@Override
	public void onBackPressed() {
		// Back first closes the failure dialog if it is showing; otherwise it finishes the
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			finish();
		}

	}
}
