/*
 * Runs the app's three-tab main screen and starts session-wide background work. onCreate builds
 * the tab buttons and fragments, then sets up the chat SDK: a user-info provider, a custom message
 * type, a connection listener and input extensions. It also fires two HTTP requests whose results
 * go into shared preferences and the application-wide user bean. onTabSelect hides the current
 * fragment and shows the chosen one, keeping currentTabIndex and the selected button in step;
 * onActivityResult and onNewIntent reuse it to jump to the third tab. Chat connection callbacks
 * post codes to the handler, which records the connected flag that onResume checks before fetching
 * a fresh token.
 */
package com.miverix.gis.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.entity.UserProfileBean;
import com.miverix.gis.entity.ZhongZhuangUserinfoBean;
import com.miverix.gis.fragment.FirstStartFragment;
import com.miverix.gis.fragment.InformationFragment;
import com.miverix.gis.fragment.StarShopFragment;
import com.miverix.gis.message.PraiseMessage;
import com.miverix.gis.util.BDMapUtil;
import com.miverix.gis.util.Get;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.PreferenceUtil;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.Settings;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UpgradeAppHelper;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nsdk.EnDate;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面: 共3个选项卡
 */
public class MainActivity extends FragmentActivity {
	private static final String TAG = "MainActivity------";
	/**
	 * Static reference to the most recent instance, set in onCreate; onResume and onPause pass it
	 * to MobclickAgent, and onDestroy does not clear it.
	 */
	public static MainActivity mainActivity = null;

	/**
	 * Indexed in the same order as fragments (0 first page, 1 star shop, 2 information), so one
	 * index selects both the button and its fragment.
	 */
	private Button[] mTabs;// 导航按钮
	private FirstStartFragment firstFragment;// FirstStart主页
	private StarShopFragment starShopFragment;
	private InformationFragment informationFragment;// 我的
	private Fragment[] fragments;
	/**
	 * index is the tab being chosen inside onTabSelect, and currentTabIndex is the one on screen;
	 * both start at 0, matching the fragment initTab shows first.
	 */
	private int index;
	private int currentTabIndex;
	private String weid;
	// 点击返回键两次退出程序
	private static long firstTime;

	Timer timer = new Timer();
	int reclen = 5;
	/**
	 * Each run lowers reclen, and the timer cancels itself once reclen drops below zero: starting
	 * from 5, that is on the sixth run, at -1.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			reclen--;
			LogUtils.i("reclen", "reclen:" + reclen);
			if (reclen < 0) {
				timer.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Assigned before the lifecycle callbacks that hand mainActivity to MobclickAgent.
		mainActivity = this;
		initView();
		// initView and initTab must run before any call to onTabSelect, which indexes mTabs and
		// fragments.
		initTab();
		initChatListener();
		// 用户唯一标志值
		weid = SharedPreFerencesUtil.getString("weid");
		// 检查版本更新
		UpgradeAppHelper.checkAppVersion(this, true);
		// 启动百度地图
		BDMapUtil.getInstance().BDMap(this);
		// 获取缓存unit1,和unit2;
		RestClient.get(UrlUtil.bbgUnit(), this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							// Units are cached only on code "200"; a parse error, a missing key or
							// any other code is swallowed and leaves previously cached values in
							// place.
							if (json.getString("code").equals("200")) {
								SharedPreFerencesUtil.putString("unit1",
										json.getString("unit1"));
								SharedPreFerencesUtil.putString("unit2",
										json.getString("unit2"));
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});

		// Called last because its URL is built from weid, which is read from preferences a few
		// lines above.
		getUserInfor();
	}

	private void initView() {
		mTabs = new Button[3];
		mTabs[0] = (Button) findViewById(R.id.btn_first);
		mTabs[1] = (Button) findViewById(R.id.btn_starshop);
		mTabs[2] = (Button) findViewById(R.id.btn_information);
		// 把第一个Button按钮置为选中状态
		mTabs[0].setSelected(true);
	}

	private void initTab() {
		// 预加载主页Fragment和StarShopFragment
		firstFragment = new FirstStartFragment();
		starShopFragment = new StarShopFragment();
		// 个人信息主页
		informationFragment = new InformationFragment();

		// 将三个Fragment添加进管理集合
		fragments = new Fragment[] { firstFragment, starShopFragment,
				informationFragment };

		// Only the first two fragments are added here; the information fragment is added lazily
		// the first time onTabSelect picks index 2, through its isAdded check.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, firstFragment)
				.add(R.id.fragment_container, starShopFragment)
				.hide(starShopFragment)
				.show(firstFragment)// 显示首页
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.v("requestCode", "------requestCode=" + requestCode);
		// For these request codes, a stored xuehao that is empty, the literal "null" or "0" opens
		// a web page whose query carries weid encoded by EnDate.EN.
		if (requestCode == 1100 || requestCode == 1101) {
			String xuehao = SharedPreFerencesUtil.getString("xuehao");
			if (TextUtils.isEmpty(xuehao) || "null".equals(xuehao)
					|| "0".equals(xuehao)) {
				Intent intent = new Intent(MainActivity.this,
						LoadWebActivity.class);
				intent.putExtra("webviewurl",
						"http://portal.example/p/2.aspx?weid="
								+ EnDate.EN(weid, MainActivity.this));
				startActivity(intent);
			}
		} else if (requestCode == 8888) {
			// 切换至我的
			onTabSelect(findViewById(R.id.btn_information));
		} else if (requestCode == 1200) {
			// 1200 is the request code getUserSessionInfo uses to start RecordFirstActivity, so
			// returning from it reloads the star shop data.
			starShopFragment.getData();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The tab switch happens only when the extra is present and true.
		if (intent.hasExtra("bbgpay")) {
			if (intent.getBooleanExtra("bbgpay", false)) {
				// 切换至我的
				onTabSelect(findViewById(R.id.btn_information));
			}
		}
	}

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabSelect(View view) {
		SharedPreFerencesUtil.getString("xuehao");
		// btn_mylive starts the session request and leaves index at its previous value, so the
		// rest of the method reselects the current tab. Example: on tab 1, index and
		// currentTabIndex both stay 1 and no transaction runs.
		switch (view.getId()) {
		case R.id.btn_first:
			index = 0;
			break;
		case R.id.btn_starshop:
			index = 1;
			break;
		case R.id.btn_mylive:
			getUserSessionInfo();
			break;
		case R.id.btn_information:
			index = 2;
			break;

		}

		// Hiding the old fragment before showing the new one keeps exactly one fragment visible;
		// equal indexes skip the transaction entirely.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// Deselecting before selecting means that when index equals currentTabIndex the same
		// button ends up selected rather than cleared.
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
		if (index == 2) {
			if (Settings.inforFirst == true) {
			}
		}
	}

	// 融云未连接时重新获取token
	protected void onResume() {
		// A false flag means no connect or reconnect has succeeded, or the last one failed; a new
		// token is fetched each time the screen resumes in that state.
		if (!GisApplication.getInstance().isRongIMconnect) {
			getToken();
		}
		// 首页
		if (mTabs[0].isSelected()) {
		} else if (mTabs[1].isSelected()) {
		} else if (mTabs[2].isSelected()) {
		}
		super.onResume();
		MobclickAgent.onResume(mainActivity);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mainActivity);
	};

	public void onBackPressed() {
		// 如果两次点击返回键之间的时间差小于2s则退出
		if (firstTime + 2000 > System.currentTimeMillis()) {
			// Settings.isCloseAll is set before super.onBackPressed finishes the activity.
			Settings.isCloseAll = true;
			super.onBackPressed();
		} else {
			ToastUtils.TextToast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
		}
		// Updated after every press, so each toast restarts the two-second window.
		firstTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// 销毁定位客户端
		BDMapUtil.getInstance().BDMapDestroy();
		super.onDestroy();
	}

	/**
	 * 从后台获取用户信息
	 */
	private void getUserInfor() {
		RestClient.get(UrlUtil.getUserInfor(weid), this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							String result = content;

							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							// The whole response is parsed into UserProfileBean with fastjson and
							// published through GisApplication.globalUserBean before any field is
							// read.
							if (!TextUtils.isEmpty(code)
									&& "200".equals(code)) {
								// 通过fastJson解析UserProfileBean
								GisApplication.globalUserBean = JSON
										.parseObject(content,
												UserProfileBean.class);
								String headimgurl = GisApplication.globalUserBean
										.getHeadimgurl();
								String xuehao = GisApplication.globalUserBean
										.getXuehao();
								int userlevel = GisApplication.globalUserBean
										.getUserlevel();

								SharedPreFerencesUtil.SharedPrefrence(
										MainActivity.this, "headimgurl",
										headimgurl);
								// A xuehao of "0" forces user level 0 in both preferences and the
								// bean, whatever level the server sent. A null xuehao throws here
								// and is swallowed, after the bean and headimgurl are already
								// stored.
								if (xuehao.equals("0")) {
									// 用户类型
									SharedPreFerencesUtil.SharedPrefrence(
											MainActivity.this, "userlevel"
													+ "", "0");
									GisApplication.globalUserBean
											.setUserlevel(0);
								} else {
									SharedPreFerencesUtil.SharedPrefrence(
											MainActivity.this, "userlevel"
													+ "", userlevel + "");
									GisApplication.globalUserBean
											.setUserlevel(userlevel);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Created in onStart and dismissed in onFinish of getUserSessionInfo; each request overwrites
	 * this single field.
	 */
	LoadingDialog dialog;

	/**
	 * 获取直播所需数据
	 */
	private void getUserSessionInfo() {
		RequestParams params = new RequestParams();
		params.put("token", SharedPreFerencesUtil.getString("token"));
		RestClient.post(UrlUtil.GETUSERSESSIONINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog = new LoadingDialog(MainActivity.this,
								R.style.Translucent_NoTitle1);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogUtils.e(TAG + "GETUSERSESSIONINFO", content);
						try {
							JSONObject object = new JSONObject(content);
							int code = object.getInt("code");
							// On 200, push_url and session_id from data are passed to
							// RecordFirstActivity, started for result 1200 so its return refreshes
							// the star shop.
							if (200 == code) {
								String url = object.getJSONObject("data")
										.getString("push_url");
								String session_id = object.getJSONObject("data")
										.getString("session_id");
								Intent intent = new Intent();
								intent.putExtra("push_url", url);
								intent.putExtra("session_id", session_id);

								JSONObject goodsObject = object
										.optJSONObject("goods");
								// Goods count as absent when the key is missing or serialises to
								// "{}" or "[]"; then the ids and names default to empty strings
								// and goodstype to "1".
								if (goodsObject != null && !"{}".equals(goodsObject.toString())
										&& !"[]".equals(goodsObject.toString())) {
									// 商品信息键值为gid，gname，goodsimg,goodtype
									intent.putExtra("goodId",
											object.getJSONObject("goods")
													.getString("gid"));
									intent.putExtra("goodName",
											object.getJSONObject("goods")
													.getString("gname"));
									intent.putExtra("goodsimg",
											object.getJSONObject("goods")
													.getString("goodsimg"));
									intent.putExtra("goodstype",
											object.getJSONObject("goods")
													.getString("goodtype"));
								} else {
									intent.putExtra("goodId", "");
									intent.putExtra("goodName", "");
									intent.putExtra("goodsimg", "");
									intent.putExtra("goodstype", "1");
								}
								// 此键值为showtitle
								intent.putExtra("showTitle",
										object.getString("showtitle"));
								SharedPreFerencesUtil.getString("weid");
								intent.setClass(MainActivity.this,
										RecordFirstActivity.class);
								startActivityForResult(intent, 1200);

							} else if (505 == code) {
								ToastUtils.show(MainActivity.this,
										object.getString("msg"));
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										BrowseAty.class);
								intent.putExtra("webviewurl",
										object.getString("url"));
								startActivity(intent);
							} else if (502 == code) {

								// 502 opens the same encoded-weid page that onActivityResult uses;
								// any other code only shows the server message.
								ToastUtils.show(MainActivity.this, "您还不是众创空间会员");
								Intent intent = new Intent(MainActivity.this,
										LoadWebActivity.class);
								intent.putExtra("webviewurl",
										"http://portal.example/p/2.aspx?weid="
												+ EnDate.EN(
														SharedPreFerencesUtil
																.getString("weid"),
														getApplicationContext()));
								startActivity(intent);
							} else {
								ToastUtils
										.show(MainActivity.this, object
												.getString("msg"));
							}
						} catch (JSONException e) {
							// A malformed response is only logged; onFinish still dismisses the
							// dialog.
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure this toast is shown, and onFinish still closes the dialog.
						ToastUtils.show(MainActivity.this, "请求数据失败,请稍后再试");
					}

				});
	}

	/**
	 * 设置用户信息提供者; 注册消息类型; 监听连接状态; 设置输入扩展;
	 */
	private void initChatListener() {

		// 设置用户信息提供者。
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				UserInfo userInfo = null;
				// 获取赞赏和点击量获取用户信息
				try {
					// Fetches synchronously through Get.getInputStream and returns null when the
					// code is not 200, the parsed bean is null or anything throws.
					JSONObject jsonObject = new JSONObject(Get.getInputStream(UrlUtil.getChuangInfo(userId)));
					if (jsonObject.getInt("code") == 200) {
						String data = jsonObject.getString("userinfo");
						// The values are discarded, but a missing dashang or click key throws and
						// makes the method return null.
						jsonObject.getString("dashang");
						jsonObject.getString("click");
						ZhongZhuangUserinfoBean zhongZhuangUserinfoBean = com.alibaba.fastjson.JSONObject
								.parseObject(data, ZhongZhuangUserinfoBean.class);
						if (zhongZhuangUserinfoBean != null) {
							userInfo = new UserInfo(userId,
									zhongZhuangUserinfoBean.getNickname(),
									Uri.parse(zhongZhuangUserinfoBean.getHeadimgurl()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return userInfo;
			}
		}, true);

		// Message type registration, the connection listener and the input extensions are set up
		// only when RongIM.getInstance() is not null.
		if (RongIM.getInstance() != null) {
			try {
				// 注册自定义消息类型
				RongIMClient.registerMessageType(PraiseMessage.class);
			} catch (AnnotationNotFoundException e) {
				e.printStackTrace();
			}
			RongIM.getInstance().getRongIMClient();
			RongIMClientWrapper
					.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
						@Override
						public void onChanged(ConnectionStatus status) {
							// DISCONNECTED triggers a reconnect whose outcome is posted as 3 on
							// success or 1 on token or other error; being kicked by another client
							// posts 5.
							if (status == ConnectionStatus.DISCONNECTED) {

								RongIMClient.getInstance().reconnect(
										new RongIMClient.ConnectCallback() {

											@Override
											public void onTokenIncorrect() {
												// 连接融云失败
												handler.sendEmptyMessage(1);
											}

											@Override
											public void onSuccess(String arg0) {
												// 连接融云成功
												handler.sendEmptyMessage(3);
											}

											@Override
											public void onError(RongIMClient.ErrorCode arg0) {
												// 连接融云失败
												handler.sendEmptyMessage(1);
											}
										});
							} else if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
								handler.sendEmptyMessage(5);
							}

						}
					});

			CameraInputProvider cameraInputProvider = new CameraInputProvider(
					RongContext.getInstance());
			ImageInputProvider imageInputProvider = new ImageInputProvider(
					RongContext.getInstance());

			InputProvider.ExtendProvider[] provider = {
					imageInputProvider, // 图片
					cameraInputProvider,// 相机
			};

			// Private conversations get exactly these two extension providers, image then camera.
			RongIM.getInstance().resetInputExtensionProvider(
					Conversation.ConversationType.PRIVATE, provider);

		}
	}

	/**
	 * Maps callback codes to the application's connected flag: 0, 3 and 4 set it true, 1 and 5 set
	 * it false, and others are ignored. Created with the activity, so it handles messages on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 融云连接成功
				GisApplication.getInstance().setRongIMconnect(true);
				break;
			case 1:// 融云连接失败
				GisApplication.getInstance().setRongIMconnect(false);
				break;
			case 3:// 融云重连成功
				GisApplication.getInstance().setRongIMconnect(true);
				break;
			case 4:
				GisApplication.getInstance().setRongIMconnect(true);
				break;
			case 5:// 被其他客户端踢下线
				GisApplication.getInstance().setRongIMconnect(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取token值
	 */
	private void getToken() {

		// The token query value comes from PreferenceUtil, not SharedPreFerencesUtil. Only success
		// is handled; on failure the flag stays false and the next onResume tries again.
		RestClient.get("http://api.example/iumobile/apis/index_bce.php?action=createRongcToken&token="
				+ PreferenceUtil.getString("token"), this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							// A response without rongc_token throws JSONException, so no connect
							// is attempted.
							initChat(jsonObject.getString("rongc_token"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化聊天token
	 * 
	 * @param token
	 */
	private void initChat(String token) {
		// 连接token
		try {
			// The outcome is posted to the handler, 0 on success and 1 on a bad token or error; an
			// exception thrown by connect itself is only logged.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					// 连接融云失败
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onSuccess(String userId) {
					// 连接融云成功
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					// 连接融云失败
					handler.sendEmptyMessage(1);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
