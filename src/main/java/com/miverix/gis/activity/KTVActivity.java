/*
 * Runs a live room screen: it plays the host's RTMP video stream, shows public and private chat in
 * a local HTML page inside a WebView, sends messages, cheers and gifts over an UltraNetConnection
 * chat link, plays gift animations through the native Cocos2d-x layer, and shows the host's
 * product with buy and one-yuan draw options. Startup is a chain: processLogic loads chat.html,
 * the page-finished callback asks for room info, mUrlHandler starts the player and requests user
 * info, and mCoinHandler then opens the chat connection. Chat callbacks on mConnHandler only pack
 * strings into HashMaps and post them to msgHandler, which does every WebView and view update.
 * Animation files first go through downloadAssets, which caches them on external storage and posts
 * ASSETS_READY so the handler can call playGame. Login comes from the stored token and membership
 * from the stored xuehao value; both gate most click actions.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miverix.gis.CrashHandler;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.adapter.FaceAdapter;
import com.miverix.gis.adapter.MoreListViewAdapter;
import com.miverix.gis.adapter.PresentAdapter;
import com.miverix.gis.chat.UltraNetConnection;
import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.util.ApiHandler;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.PopupWindowUtil;
import com.miverix.gis.util.Resources;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.util.Utils;
import com.miverix.gis.widget.GiftTypeIndicatorBar;
import com.miverix.gis.widget.GiftViewPager;
import com.miverix.gis.widget.GoodsInfoPopupWindow;
import com.miverix.gis.widget.MyDialog;
import com.miverix.gis.widget.NestedGiftPage;
import com.miverix.gis.widget.TabBar;
import com.miverix.gis.wxapi.WXPayCommon;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nsdk.EnDate;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.apollox.utils.MyWebChromeClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Extends the Cocos2d-x activity so that mGLSurfaceView, mFrameLayout and the native library are
 * available; the SurfaceHolder and checked-change callbacks are empty here, and
 * onClickRightListener receives the confirm button of the product popup.
 */
public class KTVActivity extends Cocos2dxActivity
		implements OnClickListener, CompoundButton.OnCheckedChangeListener, SurfaceHolder.Callback,
		GoodsInfoPopupWindow.OnClickRightButtonListener {
	private static final String TAG = "KTVActivity";
	/**
	 * Message "what" codes understood by msgHandler; every message posted with one of them must
	 * carry a HashMap<String, String> as obj, because handleMessage casts it before switching.
	 */
	private static final int MSG_PUBLIC = 0;
	private static final int MSG_PRIVATE = 1;
	private static final int MSG_WELCOME = 2;
	private static final int MSG_BYE = 3;
	private static final int MSG_GIFT_FAIL = 4;
	private static final int MSG_GIFT = 5;
	private static final int MSG_ALERT = 6;
	private static final int ASSETS_READY = 7;
	private static final int MSG_FLY = 8;
	private static final int MSG_HBF = 9;
	private static final int MSG_HBQ = 10;
	private static final int MSG_DGG = 11;

	/**
	 * Activity reference kept for REST calls, toasts and intents built inside anonymous handlers,
	 * where "this" would be the inner object.
	 */
	private Context context = this;

	/**
	 * One entry of the gift-target list held in mAdapter2: a display name and a user id as the
	 * chat server sends them.
	 */
	public static class ChatUser {
		public String mUserName;
		public String mUserId;

		public ChatUser(String name, String id) {
			mUserName = name;
			mUserId = id;
		}

		/**
		 * ArrayAdapter shows each item through toString, so returning the name makes the spinner
		 * and dropdown show user names.
		 */
		@Override
		public String toString() {
			return mUserName;
		}
	}

	private static final String[] mFlagTitle = new String[] { "非常好听", "你真棒", "冒个泡", "加油", "啪啪啪", "太强悍了", "太感动了", "好", "赞", "真好听" };

	private TabBar mTabBar;
	private WebView mWebView;
	private View mBoxFrame;
	private View mVideoFrame;
	private LinearLayout ll_container;

	private GridView mBrowGrid;
	private View mCurrentGiftView;

	private View view_buy;

	private EditText mInputView;
	private FaceAdapter mBrowAdapter;
	/**
	 * Gift target users; mUrlHandler adds the host, and addToList adds users picked from the chat
	 * page, whose index is then stored in mSp2Index.
	 */
	private ArrayAdapter<ChatUser> mAdapter2;

	private View mChatContentView;
	/**
	 * Count of private messages that arrived while the private tab was not open; cleared when that
	 * tab is selected.
	 */
	private int unreadNum = 0;
	private View mGift1, mGift2, mGift3, mGift4;
	private ArrayAdapter<CharSequence> mAdapter3;
	private Spinner mGiftSp1, mGiftSp2;
	private GridView mGiftGrid;
	private List<String> mNameList;

	private View mProductsView;
	private LinearLayout shareanddetail;
	private SmartImageView mProductImg;
	private TextView mProductname, mProductdesc, mProductprice, mProductterm, mProductmarketprice,mProductType;
	private ImageView mProductShare;
	private ImageView mProductDetail;
	private TextView mProductBuyNow, mYiYuanBuy;
	private TextView totalneed, attendedcount, remaindercount;
	private ProgressBar yiyuanprogressbar;
	private View yiyuan_progressbar, ktv_room_beck_or_active;
	private RelativeLayout relative_pay99, relative_activemore;
	private ImageView pay99, activemoreiv;

	/**
	 * Current chat connection; replaced whenever a send finds it missing or disconnected, and
	 * closed in onDestroy.
	 */
	private UltraNetConnection mConn;
	private String mToken;
	private String mRoomnumber, mSelfName, mSelfId, mGoodsId;
	private TextView mUpgradeText, mSizeText, mBalanceText, noticeTV, view_offline;
	private ProgressDialog mProgressDialog, proDialog;

	/**
	 * Signature from WXPayCommon.getPaySign for the last payforProducts call, compared against the
	 * sign the server returns.
	 */
	private String paySign;
	private String payid;
	private String price;
	private String paydes, ordertype;
	private String orderId;
	private String title, des, img, linkurl;
	private String mBalanceStr;
	private String sharetitle, sharedesc, shareimg, sharelinkurl;
	private String addprotype, productname, productDesc, productImgUrl, productMarketPrice, productprice, weid, productType;
	private String webUrl;
	/**
	 * xuehao counts as membership when it is non-empty, not "null" and not "0"; normalId holds the
	 * default product id for the regular product detail page.
	 */
	private String xuehao, normalId;

	/**
	 * Whole product response parsed by fastjson; handed to the product popup, and its one-yuan
	 * list is replaced when a draw term sells out.
	 */
	private GoodsInfoBean goodsInfoBean;
	private boolean thisGirlIsFav;
	private IWXAPI wxApi;
	/**
	 * One-yuan draw state taken from the first "yiyuan" entry: product type id, term, draw id,
	 * plus the host's id and name from room info.
	 */
	private String producttypeid, yyTermId, girlId, girlName, yyid;
	/**
	 * Draw counts; productRemained is always recomputed as total minus sold, and updateProgress
	 * renders these counts.
	 */
	private int productTotal, productSaled, productRemained;
	private int mSp1Index, mSp2Index, mSp3Index;
	private int mSelectGift;
	private int mBalance;

	private VideoView mVideoView;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * RTMP address built by mUrlHandler from the room number; empty until room info arrives, so
	 * initPlayer must run after that.
	 */
	private String vodUrl = "";
	/**
	 * Show id from room info, passed with every sendGift call.
	 */
	private int showid = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;
	private View mPopupView = null,mTargetView = null;
	private PopupWindow mPopupWindow = null,giftnumWindow = null,targetWindow = null,moreWindow = null,userinfoWindow = null;
	private ImageView offline_tips_image = null;

	/**
	 * Rooms the user follows, refilled by mCoinHandler to set the follow icon.
	 */
	private ArrayList<String> userRoomNums = new ArrayList<String>();
	private boolean isguanzhu = false;

	private KTVActivity selfIt;
	private boolean inPrivate;

	/**
	 * Request codes for RoomWebview results; onActivityResult also requires the song and
	 * announcement screens to return their own code as the result code.
	 */
	private static final int ANN_RESULT = 9003;
	private static final int SONG_RESULT = 9002;
	private static final int HB_RESULT = 9001;

	private static final int[] mCountStr = new int[] { 1, 5, 10, 20, 50, 99, 100, 300, 520, 999, 1314, 3344 };
	static {
		System.loadLibrary("cocos2dcpp");
	}

	public final void showToast(int res) {
		showToast(getString(res));
	}

	public final void showToast(String msg) {
		Toast.makeText(KTVActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	public final void showProgress(int res) {
		showProgress(getString(res));
	}

	/**
	 * Creates the dialog once and reuses it, only changing the message on later calls.
	 */
	public final void showProgress(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(KTVActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public final void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * HTML-encodes user text before it is placed into chat markup; String.valueOf turns a null
	 * into the text "null" instead of throwing.
	 */
	private static String escapeHtml(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/**
	 * Wraps text as a quoted JSON/JavaScript string literal and writes "%" as a Unicode escape, so
	 * a percent sign cannot be read as a URL escape when the code passes through a javascript: URL
	 * in loadUrl.
	 */
	private static String jsString(String text) {
		return JSONObject.quote(String.valueOf(text)).replace("%", "\\u0025");
	}

	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
		} else {
			file.createNewFile();
			LogUtils.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	// 下载礼物/座驾动画资源到本地缓存，完成后通知 msgHandler 播放
	private void downloadAssets(final String path, final String name, final String aniType, final int num,
			final String info) {
		// Gift and car animation files are cached by name in a fixed folder on external storage,
		// so a repeat of the same gift skips the network.
		final File cache = new File(Environment.getExternalStorageDirectory(), "ggktvgiftassets");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		// Network and file work run on a plain thread; results go back to the main thread only
		// through msgHandler.
		new Thread() {
			public void run() {
				HashMap<String, String> data = new HashMap<String, String>();
				File file = new File(cache, name);
				// A .plist sprite sheet needs a .png of the same base name; e.g. "12.plist" pairs
				// with "12.png", and prefix becomes "12".
				File file_img = new File(cache, name.replace("plist", "png"));
				data.put("prefix", name.replace(".plist", ""));
				// Reuse the cache when the file exists and, for a plist, its png exists too; a
				// cached plist without its png is downloaded again.
				if (file.exists() && (!name.contains("plist") || file_img.exists())) {
					data.put("type", aniType);
				} else {
					try {
						System.out.println("path--" + path);
						URL url = new URL(path);
						System.out.println(path);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(10000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						// Only HTTP 200 writes the file; any other status marks the result type
						// "-1", which ASSETS_READY ignores, so no animation plays.
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							FileOutputStream fos = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
							is.close();
							fos.close();
							// The png comes from the same URL with "plist" swapped for "png"; if
							// it fails the plist stays on disk but the type is "-1".
							if (name.contains("plist")) {
								HttpURLConnection conn_img = (HttpURLConnection) new URL(path.replace("plist", "png"))
										.openConnection();
								conn_img.setConnectTimeout(10000);
								conn_img.setRequestMethod("GET");
								conn_img.setDoInput(true);
								if (conn_img.getResponseCode() == 200) {
									InputStream is_img = conn_img.getInputStream();
									FileOutputStream fos_img = new FileOutputStream(file_img);
									byte[] buffer_img = new byte[1024];
									int len_img;
									while ((len_img = is_img.read(buffer_img)) != -1) {
										fos_img.write(buffer_img, 0, len_img);
									}
									is_img.close();
									fos_img.close();
									data.put("type", aniType);
									data.put("img", file.getAbsolutePath());
								} else {
									data.put("type", "-1");
								}
							} else {
								data.put("type", aniType);
								data.put("img", file.getAbsolutePath());
							}
						} else {
							data.put("type", "-1");
						}
					} catch (Exception e) {
						// Any I/O or URL error also yields type "-1"; a partial file may remain
						// and would be taken as cached next time.
						data.put("type", "-1");
					}
				}
				// Counts above 100 that are not one of the shaped counts are clamped to 101 before
				// they reach the animation: 150 becomes 101, 300 stays 300 and 99 stays 99.
				int newNum = num;
				if (num != 3344 && num != 1314 && num != 999 && num != 520 && num != 300 && num > 100) {
					newNum = 101;
				}
				data.put("num", String.valueOf(newNum));
				data.put("info", info);
				// The image path is always set to the main file's absolute path here, for cached
				// and downloaded files alike.
				data.put("img", file.getAbsolutePath());
				// ASSETS_READY hands the map to msgHandler on the main thread, which picks the
				// animation by "type".
				msgHandler.obtainMessage(ASSETS_READY, data).sendToTarget();
			}
		}.start();
	}

	/**
	 * All chat and animation events end here on the main thread; each case reads strings from the
	 * posted map and turns them into JavaScript calls on the chat page or native animation calls.
	 */
	final Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtils.v("handler message:", "------" + msg);
			String js = "";
			@SuppressWarnings("unchecked")
			HashMap<String, String> data = (HashMap<String, String>) msg.obj;

			switch (msg.what) {
			case MSG_PUBLIC:
				String fromid = data.get("fromid");
				String fromname = data.get("fromname");
				String toname = data.get("toname");
				String toid = data.get("toid");
				String content = data.get("content");
				// The all-users label is set by getMessage when the target is "ALL", so it selects
				// the public form without a named receiver.
				if (toname.equals("所有人")) {
					js = String.format("<span class='person' userid='%s'>%s</span>&nbsp;说：%s", escapeHtml(fromid),
							escapeHtml(fromname), Utils.replaceFaceAndColorBar(escapeHtml(content)));
				} else {
					js = String.format(
							"<span class='person' userid='%s'>%s</span>&nbsp;对&nbsp;<span class='person' userid='%s'>%s</span>&nbsp;说：%s</span>", escapeHtml(fromid), escapeHtml(fromname), escapeHtml(toid), escapeHtml(toname), Utils.replaceFaceAndColorBar(escapeHtml(content)));
				}

				// appendItem's second argument picks the pane: 0 for the public chat and 1 for the
				// private chat.
				mWebView.loadUrl("javascript:appendItem(" + jsString(js) + ",0)");
				break;
			case MSG_PRIVATE:
				// Unread count grows only while another tab is shown; while the private tab is
				// open the badge stays at zero.
				if (!inPrivate) {
					unreadNum++;
					mTabBar.setUnreadnum(unreadNum);
				} else {
					mTabBar.setUnreadnum(0);
				}

				fromid = data.get("fromid");
				fromname = data.get("fromname");
				content = data.get("content");

				js = String.format("<span class='person' userid='%s'>%s</span>&nbsp;对你说：%s", escapeHtml(fromid),
						escapeHtml(fromname), Utils.replaceFaceAndColorBar(escapeHtml(content)));
				mWebView.loadUrl("javascript:appendItem(" + jsString(js) + ",1)");
				break;
			case MSG_GIFT_FAIL:
				String errMsg = null;
				String failResult = data.get("r");
				// Server failure codes map to fixed texts: "0" not logged in, "1" and "1100" low
				// balance, "2" and "3" other fixed texts; anything else is shown as sent.
				if (failResult.equals("0")) {
					errMsg = "未登陆";
				} else if (failResult.equals("1")) {
					errMsg = "您的余额已不足，请充值";
				} else if (failResult.equals("2")) {
					errMsg = "直播没有开始，无法抢沙发";
				} else if (failResult.equals("3")) {
					errMsg = "库存不足无法赠送";
				} else if (failResult.equals("1100")) {
					errMsg = "您的余额已不足，请充值！";
				} else {
					errMsg = failResult;
				}
				if (!TextUtils.isEmpty(errMsg)) {
					// This one exact server message opens the membership prompt, which sends the
					// user to the join page and closes the room.
					if (errMsg.equals("请先扫描左侧二维码，加入众创空间！")) {
						new AlertDialog.Builder(KTVActivity.this).setTitle("提示信息").setMessage("请先加入众创空间")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(context, LoadWebActivity.class);
										intent.putExtra(
												"webviewurl",
												"http://shop-host.example/p/2.aspx?weid="
														+ EnDate.EN(weid, getApplicationContext()));
										startActivity(intent);
										finish();
									}
								}).setNegativeButton("取消", null).show();
					} else if ("1".equals(failResult) || "1100".equals(failResult)) {
						// Low balance offers a jump to ChargeActivity; the room stays open.
						new AlertDialog.Builder(KTVActivity.this).setTitle("提示信息").setMessage("您的余额已不足，请充值")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(context, ChargeActivity.class);
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).show();
					} else {
						new AlertDialog.Builder(KTVActivity.this).setTitle("提示信息").setMessage(errMsg).show();
					}

				}

				break;
			case MSG_WELCOME:
				String state = data.get("carstatus");
				// Only arrivals whose car status is "show" are announced or added to the people
				// list.
				if (state.equals("show")) {
					String name = data.get("name");
					// A 19-character name starting with "Guest_" is shown as the guest label plus
					// its last five characters, e.g. "Guest_1234567890123" becomes the label
					// followed by "90123".
					if (name.length() == 19 && name.substring(0, 6).equals("Guest_")) {
						name = "游客" + name.substring(name.length() - 5, name.length());
					}
					String carname = data.get("carname");
					String carinfo = "";
					String userid = data.get("userid");
					String usernumber = data.get("usernumber");
					String gender = data.get("gender");
					String birth = data.get("birth");
					String richlevel = data.get("richlevel");
					// An empty car name skips both the car text and the car animation; otherwise
					// the car's plist is fetched as a type "0" animation with count 1.
					if (!carname.equals("")) {
						String carid = data.get("carid");
						carinfo = "乘坐" + escapeHtml(carname);
						downloadAssets("http://chat-host.example/static_data/car/mobile/" + carid + ".plist", carid
								+ ".plist", "0", 1, "");
					}

					js = String.format("欢迎<span class='person' userid='%s'>%s</span>%s进入房间", escapeHtml(userid),
							escapeHtml(name), carinfo);
					mWebView.loadUrl("javascript:appendItem(" + jsString(js) + ",0)");
					js = String.format("addPeople(%s,%s,%s,%s,%s,%s)", jsString(usernumber), jsString(userid),
							jsString(name), jsString(gender), jsString(birth), jsString(richlevel));
					mWebView.loadUrl("javascript:" + js);

					// When the arrival is the current user, the full user list is fetched so the
					// people list is filled by mInitUserHandler.
					if (mSelfId.equals(userid)) {
						RequestParams params = new RequestParams();
						params.put("action", "getuserlist");
						params.put("roomnumber", mRoomnumber);
						RestClient.get("http://chat-host.example//ajax/get_room_users.php?", params, context,
								mInitUserHandler);
					}
				}
				break;
			case MSG_BYE:
				String userid = data.get("userid");
				String usernumber = data.get("usernumber");
				// Own departure events are ignored so the current user never removes themselves
				// from the people list.
				if (!mSelfId.equals(userid)) {
					js = String.format("javascript:delPeople(%s)", jsString(usernumber));
					mWebView.loadUrl(js);
				}
				break;
			case MSG_GIFT:
				// Gift counts and ids arrive as strings; a non-numeric value makes parseInt throw
				// here.
				int giftid = Integer.parseInt(data.get("giftid"));
				int giftnum = Integer.parseInt(data.get("giftnum"));
				// User ids may carry a "-suffix"; only the part before the first "-" is kept, so
				// they match mSelfId.
				String toUserid = data.get("toUserid").split("-")[0];
				String toUsername = data.get("toUsername");
				String fromUserid = data.get("fromUserid").split("-")[0];
				String fromUsername = data.get("fromUsername");
				String giftimg = data.get("giftimg");
				String giftflash = data.get("giftflash");
				String s = data.get("giftcate");

				// A "tietiao" gift adds no chat line and leaves js empty, so its animation gets an
				// empty info string.
				if (!giftflash.equals("tietiao")) {
					js = String
							.format("<span class='person' userid='%s'>%s</span>&nbsp;送给&nbsp;<span class='person' userid='%s'>%s</span>&nbsp;：%d个<img src='%sstatic_data/gift/%s' class='gift'>",
									escapeHtml(fromUserid), escapeHtml(fromUsername), escapeHtml(toUserid),
									escapeHtml(toUsername), giftnum, "http://chat-host.example/", escapeHtml(giftimg));
					mWebView.loadUrl("javascript:appendItem(" + jsString(js) + ",0)");
				}

				// A flash name gives a plist animation (type "0") with "swf" swapped for "plist";
				// otherwise counts 50, 99, 100, 300, 520, 999, 1314 and 3344 use shaped type "2",
				// and all others use scattered type "3".
				if (!giftflash.equals("") && !giftflash.equals("tietiao")) {
					downloadAssets(
							"http://chat-host.example/static_data/showGift/mobile/" + giftflash.replace("swf", "plist"),
							giftflash.replace("swf", "plist"), "0", giftnum, js);
				} else {
					if (giftnum == 50 || giftnum == 99 || giftnum == 100 || giftnum == 300 || giftnum == 520
							|| giftnum == 999 || giftnum == 1314 || giftnum == 3344) {
						downloadAssets("http://chat-host.example/static_data/gift/" + giftimg, giftimg, "2", giftnum, js);
					} else {
						downloadAssets("http://chat-host.example/static_data/gift/" + giftimg, giftimg, "3", giftnum, js);
					}
				}
				// After the user's own gift both the finance balance and the chat account info are
				// requested again.
				if (mSelfId.equals(fromUserid)) { // 如果是自己送的
					getBalance();

					// 更新金币
					RequestParams p = new RequestParams();
					p.put("action", "getuserinfo");
					p.put("userid", mSelfId);
					p.put("token", mToken);
					RestClient.get("http://chat-host.example/iumobile/apis/?", p, context, mCoinOnlyHandler);

				}
				break;
			case MSG_ALERT:
				String content2 = data.get("content");
				new AlertDialog.Builder(KTVActivity.this).setTitle("提示信息").setMessage(content2).show();
				break;
			case ASSETS_READY:
				String type = data.get("type");
				String info = data.get("info");
				System.out.println("type+info" + type + info);
				// Type "2" places copies of the gift image along a shape read from assets
				// "shape/<num>.txt", e.g. a count of 520 reads shape/520.txt.
				if (type.equals("2")) {
					JSONObject jsonObject1 = new JSONObject();
					try {
						jsonObject1.put("image", data.get("img"));
						jsonObject1.put("shape", getFromAssets("shape/" + data.get("num") + ".txt"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String params3 = jsonObject1.toString();
					if (isOpenAnim) {
						// GIF files are never passed to the native layer, and nothing plays when
						// the user has turned animations off.
						if (!data.get("img").toLowerCase().endsWith(".gif")) {
							playGame(2, params3);
						}
					}
				} else if (type.equals("3")) {
					// Type "3" scatters "num" copies inside the given box, so a gift of 7 shows 7
					// images and a clamped 150 shows 101.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("image", data.get("img"));
						jsonObject.put("imageNum", Integer.parseInt(data.get("num")));
						jsonObject.put("minX", 10);
						jsonObject.put("minY", 500);
						jsonObject.put("maxX", 700);
						jsonObject.put("maxY", 1100);
						jsonObject.put("delaydismiss", 1);
						jsonObject.put("ratio", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String params1 = jsonObject.toString();
					if (isOpenAnim) {
						if (!data.get("img").toLowerCase().endsWith(".gif")) {
							playGame(3, params1);
						}
					}

				} else if (type.equals("0")) {
					// Type "0" plays a plist sprite sheet whose frame count comes from counting
					// frame entries in the cached plist.
					JSONObject jsonObject = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					try {
						jsonObject.put("plistName", data.get("img"));
						// Frame names are assumed to start with the file prefix followed by "00".
						jsonObject.put("imageName", data.get("prefix") + "00");
						jsonObject.put("imageNum", getImgNum(data.get("prefix") + ".plist"));
						jsonObject.put("posX", 360);
						jsonObject.put("posY", 800);
						jsonObject.put("delay", 0.1);
						jsonObject.put("delaydismiss", 0.2);
						jsonObject.put("ratio", 1.44);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String params2 = jsonObject.toString();
					if (isOpenAnim) {
						if (!data.get("img").toLowerCase().endsWith(".gif")) {
							playGame(0, params2);
						}
					}
				}
				break;
			case MSG_FLY:
				// Flying text is always light grey; the text is unescaped before it goes to the
				// native layer as type 1.
				JSONObject jsonObject2 = new JSONObject();
				try {
					jsonObject2.put("text", im.apollox.utils.Utils.unescape(data.get("msg")));
					jsonObject2.put("R", 200);
					jsonObject2.put("G", 200);
					jsonObject2.put("B", 200);
					// Vertical position is random in 800 to 1099: Math.random() gives [0, 1),
					// times 300 and cast to int.
					jsonObject2.put("posY", (int) (800 + Math.random() * 300));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String params2 = jsonObject2.toString();
				if (isOpenAnim) {
					playGame(1, params2);
				}
				break;
			case MSG_HBF:
				fromUsername = data.get("who");
				String hbid = data.get("hbid");
				js = String.format("javascript:fhb(%s,%s)", jsString(fromUsername), jsString(hbid));
				mWebView.loadUrl(js);
				break;
			case MSG_HBQ:
				fromUsername = data.get("who");
				String money = data.get("money");
				HashMap<String, String> data_msg = new HashMap<String, String>();
				// A grab notice is turned into flying text by posting a new MSG_FLY message,
				// adding the coin unit name from preferences.
				data_msg.put("msg", "恭喜 " + fromUsername + "抢了" + money + " 个" + SharedPreFerencesUtil.getString("unit1"));
				msgHandler.obtainMessage(MSG_FLY, data_msg).sendToTarget();
				break;
			case MSG_DGG:
				fromUserid = data.get("fromUserid").split("-")[0];
				fromUsername = data.get("fromUsername");
				js = String.format("<span class='person' userid='%s'>%s</span>&nbsp;点歌一首", escapeHtml(fromUserid),
						escapeHtml(fromUsername));
				mWebView.loadUrl("javascript:appendItem(" + jsString(js) + ",0)");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 刷新用户信息
	private void updateBalance() {
		// 更新金币
		RequestParams p = new RequestParams();
		// Requests the chat account info with the stored token; the reply goes to
		// mCoinOnlyHandler, not mCoinHandler, so no new chat connection is opened.
		p.put("action", "getuserinfo");
		p.put("userid", mSelfId);
		p.put("token", mToken);
		RestClient.get("http://chat-host.example/iumobile/apis/?", p, context, mCoinOnlyHandler);
	}

	/**
	 * Fills the chat page's people list from the room-user list fetched after the current user
	 * joins; gender and birth are sent as fixed "0" and empty values.
	 */
	private AsyncHttpResponseHandler mInitUserHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			JSONObject response = ApiHandler.parse(arg1);
			int adminnum = ApiHandler.parseInt(response, "adminnum");
			int usernum = ApiHandler.parseInt(response, "usernum");
			// A user count of zero skips parsing the "user" list.
			if (usernum != 0) {
				List<JSONObject> list = ApiHandler.parseList(response, "user");
				for (JSONObject obj : list) {
					String js = String.format("addPeople(%s,%s,%s,%s,%s,%s)",
							jsString(ApiHandler.parseString(obj, "usernumber")),
							jsString(ApiHandler.parseString(obj, "userid")),
							jsString(ApiHandler.parseString(obj, "nickname")), jsString("0"), jsString(""),
							jsString(String.valueOf(ApiHandler.parseInt(obj, "richlevel"))));
					mWebView.loadUrl("javascript:" + js);
				}
			}
			super.onSuccess(arg0, arg1);
		}
	};

	/**
	 * Handles the draw-state check made before a one-yuan purchase; the progress dialog shows from
	 * start until success or failure.
	 */
	private AsyncHttpResponseHandler mYYGStateHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(context, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			super.onSuccess(arg0, arg1);
			try {
				com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSONObject
						.parseObject(arg1);

				// A missing "code" makes trim throw; the catch logs it and finally still closes
				// the dialog.
				String code = response.getString("code").trim();
				if (!TextUtils.isEmpty(code)) {
					if ("200".equals(code)) {
						String state = response.getString("state").trim();
						// State "0" means the term can be bought, so one unit is added to the
						// stored shop cart.
						if ("0".equals(state)) {
							// 0--正常可以购买
							LogUtils.v("cart", "yyid:" + yyid + ",productname" + productname + ",productImgUrl"
									+ productImgUrl + ",productTotal" + productTotal + ",productRemained"
									+ productRemained);
							SharedPreFerencesUtil.setOneShopCar(context, yyid + "", productname, productImgUrl, 1,
									productTotal, productRemained, producttypeid);
						} else if ("1".equals(state)) {
							// 1-- 本期已经售完，添加提示信息，并另取下一期商品信息
							ToastUtils.show(context, "本期抢购已经结束，请您再次点击一元抢购购买下一期");
							// State "1" means this term sold out: the first entry of "yiyuan"
							// becomes the new term, and price, term, counts and progress are
							// refreshed so the next tap buys it.
							String yiyuan = response.getString("yiyuan");
							List<YiYuanBean> yiyuanBeans = JSON.parseArray(yiyuan, YiYuanBean.class);
							YiYuanBean yiYuanBean = yiyuanBeans.get(0);
							yyid = yiYuanBean.getId();
							yiYuanBean.setProductDesc(productDesc);
							productprice = yiYuanBean.getProductPrice() + "";
							updatePrice(productprice);
							yyTermId = yiYuanBean.getTermid();
							mProductterm.setText("期数: " + yyTermId);
							productname = yiYuanBean.getProductName();
							productImgUrl = yiYuanBean.getProductImage();
							productTotal = yiYuanBean.getProCount();
							productSaled = yiYuanBean.getSalerCount();
							productRemained = productTotal - productSaled;
							updateProgress(productTotal, productSaled);

							// The popup reads goodsInfoBean, so its draw list is replaced with the
							// new term too.
							if (null != goodsInfoBean) {
								ArrayList<YiYuanBean> yiyuanList = new ArrayList<YiYuanBean>();
								yiyuanList.add(yiYuanBean);
								goodsInfoBean.setYiyuan(yiyuanList);
							}

						} else if ("2".equals(state)) {
							// 2-- 该商品已经售完了，不能购买
							ToastUtils.show(context, "期抢购已经结束，请您耐心等待下一期");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	/**
	 * Fills the product panel from the host's product response and chooses between a regular
	 * product ("3") and a one-yuan draw ("1" buy-now hidden, "2" buy-now shown).
	 */
	private AsyncHttpResponseHandler mProductsHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {

			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(context, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			super.onSuccess(arg0, arg1);
			try {
				LogUtils.v("mProductsHandler", "arg1====>" + arg1);
				// The body is parsed twice: once into GoodsInfoBean for the popup and once as a
				// raw object for the fields read below.
				goodsInfoBean = com.alibaba.fastjson.JSONObject.parseObject(arg1, GoodsInfoBean.class);
				com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSONObject
						.parseObject(arg1);

				String code = response.getString("code").trim();
				if (!TextUtils.isEmpty(code)) {
					if ("200".equals(code)) {
						productImgUrl = response.getString("productimgurl").trim();
						productname = response.getString("productname").trim();
						productDesc = response.getString("productdesc").trim();

						sharetitle = response.getString("sharetitle").trim();
						sharedesc = response.getString("sharedesc").trim();
						shareimg = response.getString("shareimg").trim();
						sharelinkurl = response.getString("sharelinkurl").trim();
						mProductImg.setImageUrl(productImgUrl, R.drawable.defaut_image, R.drawable.defaut_image);
						mProductname.setText(productname);
						mProductdesc.setText(productDesc);

						addprotype = response.getString("addprotype").trim();

						// An offline product shows the offline notice and hides the buy area.
						boolean isOffLine = response.getBooleanValue("IsOffLine");    //是否离线
						
						if(isOffLine){
							view_offline.setVisibility(View.VISIBLE);
							view_buy.setVisibility(View.GONE);
						}else{
							view_offline.setVisibility(View.GONE);
							view_buy.setVisibility(View.VISIBLE);
						}
						
						if (!TextUtils.isEmpty(addprotype)) {
							if ("3".equals(addprotype)) {
								// 可以显示原价和购买按钮
								mProductmarketprice.setVisibility(View.VISIBLE);
								mProductBuyNow.setVisibility(View.VISIBLE);

								mProductterm.setVisibility(View.GONE);
								yiyuan_progressbar.setVisibility(View.GONE);
								mYiYuanBuy.setVisibility(View.GONE);

								String protype = response.getString("protype");
								List<GoodsInfoOrderModelBean> goodsBeans = JSON.parseArray(protype,
										GoodsInfoOrderModelBean.class);
								if (goodsBeans == null || goodsBeans.size() == 0) {
									ToastUtils.show(context, "主播没有推荐商品");
								} else {
									// Every entry marked default overwrites the price fields, so
									// with several defaults the last one wins.
									for (GoodsInfoOrderModelBean goodsInfoOrderModelBean : goodsBeans) {
										if ("1".equals(goodsInfoOrderModelBean.getIsDefault())) {
											mProductmarketprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
											productMarketPrice = goodsInfoOrderModelBean.getMarketPrice();
											productType = goodsInfoOrderModelBean.getProductType();
											productprice = goodsInfoOrderModelBean.getProductPrice();
											normalId = goodsInfoOrderModelBean.getProductId();
											updatePrice(productprice);
											mProductmarketprice.setText("市场价: ￥" + productMarketPrice);
											mProductType.setText("类型："+productType);
										}
									}
								}
							} else if ("1".equals(addprotype) || "2".equals(addprotype)) {
								mYiYuanBuy.setVisibility(View.VISIBLE);
								if ("1".equals(addprotype)) {
									mProductBuyNow.setVisibility(View.GONE);
								} else if ("2".equals(addprotype)) {
									mProductBuyNow.setVisibility(View.VISIBLE);
								}

								String yiyuan = response.getString("yiyuan");
								List<YiYuanBean> yiyuanBeans = JSON.parseArray(yiyuan, YiYuanBean.class);
								// With no draw entries the price, term, type, progress, share and
								// buy views are all hidden and only the notice remains.
								if (yiyuanBeans == null || yiyuanBeans.size() == 0) {
									noticeTV.setVisibility(View.VISIBLE);
									mProductprice.setVisibility(View.GONE);
									mProductterm.setVisibility(View.GONE);
									mProductmarketprice.setVisibility(View.GONE);
									mProductType.setVisibility(View.GONE);
									yiyuan_progressbar.setVisibility(View.GONE);
									shareanddetail.setVisibility(View.GONE);
									view_buy.setVisibility(View.GONE);
								}else{
									mProductType.setText("类型: "+"默认类型");
								mProductmarketprice.setVisibility(View.GONE);
								yiyuan_progressbar.setVisibility(View.VISIBLE);
								mProductterm.setVisibility(View.VISIBLE);
								YiYuanBean yiYuanBean = yiyuanBeans.get(0);
								productprice = yiYuanBean.getProductPrice() + "";
								updatePrice(productprice);
								yyid = yiYuanBean.getId();
								yyTermId = yiYuanBean.getTermid();
								producttypeid = yiYuanBean.getProductTypeId();
								mProductterm.setText("期数: " + yyTermId);
								productTotal = yiYuanBean.getProCount();
								productSaled = yiYuanBean.getSalerCount();
								productRemained = productTotal - productSaled;
								updateProgress(productTotal, productSaled);
								}
								
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	private AsyncHttpResponseHandler mProductsPayHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			super.onSuccess(arg0, arg1);
			LogUtils.v("mProductsPayHandler", "arg1====>" + arg1);
			JSONObject response = ApiHandler.parse(arg1);

			String code = ApiHandler.parseString(response, "code").trim();
			if (!TextUtils.isEmpty(code)) {
				if ("200".equals(code)) {
					String sign = ApiHandler.parseString(response, "sign").trim();
					if (!TextUtils.isEmpty(sign)) {
						if (!TextUtils.isEmpty(paySign)) {
							sign.equals(paySign);
						}
					}
				}
			}
		}
	};

	/**
	 * Shows the product image while the stream is offline: the image from this reply first, else
	 * productImgUrl when the reply is empty, fails, or the image fails to load.
	 */
	private AsyncHttpResponseHandler mOfflineShowImgHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			if (!TextUtils.isEmpty(productImgUrl)) {
				imageLoader.displayImage(productImgUrl, offline_tips_image, options);
			}
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			LogUtils.v("ssss", "getgoodsImgUrl=>" + arg1);
			JSONObject goodsObject = ApiHandler.parse(arg1);
			String goodsImgUrl = ApiHandler.parseString(goodsObject, "productimage").trim();
			if (!TextUtils.isEmpty(goodsImgUrl)) {
				imageLoader.displayImage(goodsImgUrl, offline_tips_image, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (!TextUtils.isEmpty(productImgUrl)) {
							imageLoader.displayImage(productImgUrl, offline_tips_image, options);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				if (!TextUtils.isEmpty(productImgUrl)) {
					imageLoader.displayImage(productImgUrl, offline_tips_image, options);
				}
			}
		}
	};

	/**
	 * Starts playback on any successful reply; the parsed body is not read.
	 */
	private AsyncHttpResponseHandler mSofaHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			JSONObject response = ApiHandler.parse(arg1);
			initPlayer();
		}
	};

	/**
	 * Handles room info: builds the stream address, plays it if the room is online or asks for an
	 * offline image, stores the host, wires the back button, then asks for user info.
	 */
	private AsyncHttpResponseHandler mUrlHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			LogUtils.v("get_room_info:", arg1);
			String result = new String(arg1);
			JSONObject response = ApiHandler.parse(result);
			String isonline = ApiHandler.parseString(response, "is_online").trim();
			// The stream address is the fixed RTMP base plus the room number from the reply and a
			// fixed suffix.
			vodUrl = "rtmp://media-host.example/live/" + ApiHandler.parseString(response, "roomnumber") + "ggktv";
			System.out.println("vodUrl:" + vodUrl);
			// Only "1" (any case) counts as online; any other value leaves the player stopped.
			if ("1".equalsIgnoreCase(isonline)) {
				initPlayer();
				offline_tips_image.setVisibility(View.GONE);
			} else {
				RequestParams params = new RequestParams();
				params.put("service", "product");
				params.put("action", "Mporctxiangqi");
				params.put("param1", weid);
				params.put("param2", mGoodsId);
				RestClient.get("http://shop-host.example/service/do.aspx", params, context, mOfflineShowImgHandler);
			}

			String name = ApiHandler.parseString(response, "nickname");
			String id = ApiHandler.parseString(response, "userid");
			girlName = name;
			girlId = id;
			((TextView) findViewById(R.id.id_live_star_name)).setText(girlName);

			showid = ApiHandler.parseInt(response, "showid");

			((ImageView) findViewById(R.id.id_live_back)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// The host is added to the gift-target adapter here, before any user picked from the
			// chat page.
			mAdapter2.add(new ChatUser(name, id));
			RequestParams params = new RequestParams();
			params.put("action", "getuserinfo");
			params.put("userid", mSelfId);
			params.put("token", mToken);
			// The user info reply goes to mCoinHandler, which opens the chat connection, so chat
			// starts only after room info succeeds.
			RestClient.get("http://chat-host.example/iumobile/apis/?", params, context, mCoinHandler);
			getBalance();

		}
	};
	/**
	 * Sets the follow icon from the user's followed rooms and then opens a fresh chat connection
	 * with the user's number.
	 */
	private AsyncHttpResponseHandler mCoinHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			JSONObject response = ApiHandler.parse(arg1);
			if (ApiHandler.isSuccess(response)) {
				JSONObject info = ApiHandler.parseJson(response, "info");
				String usernumber = ApiHandler.parseString(info, "usernumber");
				userRoomNums.clear();
				try {
					// "roomnumber" is read as a JSON array of strings; if parsing fails the list
					// stays empty and the icon is left unchanged.
					userRoomNums
							.addAll(com.alibaba.fastjson.JSONObject.parseArray(info.getString("roomnumber"), String.class));
					if (userRoomNums.contains(mRoomnumber)) {
						isguanzhu = true;
						((ImageView) findViewById(R.id.live_focus_icon)).setImageResource(R.drawable.img_favorite_selected);
					} else {
						isguanzhu = false;
						((ImageView) findViewById(R.id.live_focus_icon)).setImageResource(R.drawable.img_no_live_favorite_normal);
					}
				} catch (Exception e) {
				}

				getBalance();

				// An existing live connection is closed first so only one connection feeds
				// mConnHandler.
				if (null != mConn && mConn.connected()) {
					mConn.close();
					mConn = null;
				}
				mConn = new UltraNetConnection();
				new Thread() {
					public void run() {
						mConn.client(mConnHandler);
						System.out.println("----------------");
						// Connecting runs on its own thread; the room number, name, token, user
						// number and id form the login.
						mConn.connect("rtmp://chat-host.example/Chat_ggktv/" + mRoomnumber, mSelfName, mToken, usernumber,
								mSelfId);
					}
				}.start();

			}
		}
	};

	private AsyncHttpResponseHandler mCoinOnlyHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			JSONObject response = ApiHandler.parse(arg1);
			if (ApiHandler.isSuccess(response)) {
				JSONObject info = ApiHandler.parseJson(response, "info");
				String token = ApiHandler.parseString(info, "token");
				String usernumber = ApiHandler.parseString(info, "usernumber");

			}
		}
	};

	/**
	 * Callback target given to mConn.client; each method splits or parses the server payload into
	 * a HashMap and posts it to msgHandler, doing no view work itself.
	 */
	private Object mConnHandler = new Object() {
		// Flattens the joining user's info and car fields into strings; gender and birth are
		// always "1" and "0".
		public void welcome(String name, String result) {
			JSONObject response = ApiHandler.parse(result);
			JSONObject info = ApiHandler.parseJson(response, "userinfo");
			JSONObject car = ApiHandler.parseJson(response, "car");

			String wUserid = ApiHandler.parseString(info, "userid");
			String wUsernumber = ApiHandler.parseString(info, "usernumber");
			int wRichlevel = ApiHandler.parseInt(info, "richlevel");

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("name", name);
			data.put("usernumber", wUsernumber);
			data.put("userid", wUserid);
			data.put("richlevel", String.valueOf(wRichlevel));
			data.put("gender", "1");
			data.put("birth", "0");
			data.put("carid", ApiHandler.parseString(car, "giftid"));
			data.put("carname", ApiHandler.parseString(car, "giftname"));
			data.put("carimg", ApiHandler.parseString(car, "giftimage"));
			data.put("carstatus", ApiHandler.parseString(car, "state"));
			msgHandler.obtainMessage(MSG_WELCOME, data).sendToTarget();
		}

		public void bye(String userid, String usernumber) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("userid", userid);
			data.put("usernumber", usernumber);
			msgHandler.obtainMessage(MSG_BYE, data).sendToTarget();

		}

		// Forwards the server's failure code unchanged; MSG_GIFT_FAIL maps it to text.
		public void sendGiftFail(String r) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("r", r);
			msgHandler.obtainMessage(MSG_GIFT_FAIL, data).sendToTarget();
		}

		// "HBF" and "HBQ" payloads are "name,|value"; the second field is an envelope id for HBF
		// and an amount for HBQ. Other commands are ignored.
		public void userInfoUpdate(String cmd, String info) {
			if (cmd.equals("HBF")) {
				String[] tmp = info.split(",\\|");
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("who", tmp[0]);
				data.put("hbid", tmp[1]);
				msgHandler.obtainMessage(MSG_HBF, data).sendToTarget();
			} else if (cmd.equals("HBQ")) {
				String[] tmp = info.split(",\\|");
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("who", tmp[0]);
				data.put("money", tmp[1]);
				msgHandler.obtainMessage(MSG_HBQ, data).sendToTarget();
			}
		}

		// Payload fields are separated by ",|"; the first field holds a three-letter command
		// followed by the room number, e.g. "SGG" plus the room number.
		public void sendGiftResult(String r) {
			LogUtils.v("sendGiftResult():", r);
			String[] arr = r.split(",\\|");
			String command = arr[0].substring(0, 3);
			String action_roomnumber = arr[0].substring(3);
			System.out.println(command + action_roomnumber + "----------");
			// "SFM", "SAN" and "FLY" all show field 1 as flying text; "SKK" and "END" are ignored.
			if (command.equals("SFM")) {
				String msg = arr[1];
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("msg", msg);
				msgHandler.obtainMessage(MSG_FLY, data).sendToTarget();
			} else if (command.equals("SAN")) {
				String msg = arr[1];
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("msg", msg);
				msgHandler.obtainMessage(MSG_FLY, data).sendToTarget();
			} else if (command.equals("SKK")) {
				// 忽略
			} else if (command.equals("DGG")) {
				// Song requests reuse the gift layout, with the sender's id and name in fields 5
				// and 6.
				String fromUserid = arr[5];
				String fromUsername = arr[6];
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("fromUserid", fromUserid);
				data.put("fromUsername", fromUsername);
				msgHandler.obtainMessage(MSG_DGG, data).sendToTarget();
			} else if (command.equals("END")) {
				// 忽略
			} else if (command.equals("FLY")) {
				HashMap<String, String> data = new HashMap<String, String>();
				String msg = arr[1];
				data.put("msg", msg);
				msgHandler.obtainMessage(MSG_FLY, data).sendToTarget();
			} else if (command.equals("SGG")) {
				// Gift layout: 1 image, 2 count, 3 and 4 receiver id and name, 5 and 6 sender id
				// and name, 8 gift id, 9 flash name, 10 category.
				String giftnum = arr[2];
				String giftimg = arr[1];
				String giftid = arr[8];
				String toUserid = arr[3];
				String toUsername = arr[4];
				String fromUserid = arr[5];
				String fromUsername = arr[6];
				String giftcate = arr[10];
				String giftflash = arr[9];
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("giftid", String.valueOf(giftid));
				data.put("giftnum", String.valueOf(giftnum));
				data.put("toUserid", toUserid);
				data.put("toUsername", toUsername);
				data.put("fromUserid", fromUserid);
				data.put("fromUsername", fromUsername);
				data.put("giftimg", giftimg);
				data.put("giftcate", giftcate);
				data.put("giftflash", giftflash);
				msgHandler.obtainMessage(MSG_GIFT, data).sendToTarget();
			}
		}

		// Announcements show as flying text in the form "field2:field1".
		public void announce(String r) {
			String[] arr = r.split(",\\|");
			String command = arr[0].substring(0, 3);
			String action_roomnumber = arr[0].substring(3);
			String msg = arr[2] + ":" + arr[1];
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("msg", msg);
			msgHandler.obtainMessage(MSG_FLY, data).sendToTarget();
		}

		public void infoAlert(String alertContent) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("content", alertContent);
			msgHandler.obtainMessage(MSG_ALERT, data).sendToTarget();
		}

		public void getMessage(String from, String to, String content) {
			getMessage(from, to, content, null);
		}

		// Sender and receiver arrive as "id-name" and are split on "-", so a name that itself
		// holds "-" keeps only its first part. The font object is not read.
		public void getMessage(String from, String to, String content, Object fontObj) {
			HashMap<String, String> data = new HashMap<String, String>();

			String[] fromArr = from.split("-");
			String[] toArr = to.split("-");
			data.put("fromid", fromArr[0]);
			data.put("fromname", fromArr[1]);
			// "ALL" marks a public message to everyone; it becomes id "0" and the all-users label
			// that MSG_PUBLIC checks.
			if (to.equals("ALL")) {
				data.put("toid", "0");
				data.put("toname", "所有人");
			} else {
				data.put("toid", toArr[0]);
				data.put("toname", toArr[1]);
			}
			data.put("content", content);
			msgHandler.obtainMessage(MSG_PUBLIC, data).sendToTarget();
		}

		public void getPrivateMessage(String from, String content) {
			getPrivateMessage(from, content, null);
		}

		public void getPrivateMessage(String from, String content, Object fontObj) {
			String[] fromArr = from.split("-");
			HashMap<String, String> data = new HashMap<String, String>();

			data.put("fromid", fromArr[0]);
			data.put("fromname", fromArr[1]);
			data.put("content", content);
			msgHandler.obtainMessage(MSG_PRIVATE, data).sendToTarget();
		}
	};

	/**
	 * Tapping emoji n appends the token "[facen]" to the input and moves the cursor to the end;
	 * Utils.replaceFaceAndColorBar renders such tokens in the chat page.
	 */
	private AdapterView.OnItemClickListener mOnFaceListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			StringBuilder sb = new StringBuilder(mInputView.getText());
			sb.append("[face" + arg2 + "]");
			mInputView.setText(sb);
			mInputView.setSelection(sb.length());
		}
	};

	/**
	 * Public messages go to "sendMessage" and private ones to "sendPrivateMessage"; a private send
	 * is also echoed locally into the private pane, since incoming private messages only show
	 * messages from others.
	 */
	private void sendMessage(String content, String toId, String toName, boolean isPrivate) {
		if (!isPrivate) {
			// The receiver is sent as "id-name", or "ALL" for the all-users label, the same form
			// getMessage splits.
			String msgTo = toId + "-" + toName;
			if (toName.equals("所有人")) {
				msgTo = "ALL";
			}
			if (null != mConn && mConn.connected()) {
				mConn.call("sendMessage", null, msgTo, content);
			} else {
				// With no live connection a new one starts connecting on a background thread; the
				// send happens only if it already reports connected at the check below, otherwise
				// a retry toast is shown.
				mConn = new UltraNetConnection();
				new Thread() {
					public void run() {
						mConn.client(mConnHandler);
						System.out.println("----------------");
						mConn.connect("rtmp://chat-host.example/Chat_ggktv/" + mRoomnumber, mSelfName, mToken, "1", mSelfId);
					}
				}.start();
				if (null != mConn && mConn.connected()) {
					mConn.call("sendMessage", null, msgTo, content);
				} else {
					ToastUtils.show(context, "连接异常，请稍后再试");
				}

			}
		} else {
			if (null != mConn && mConn.connected()) {
				mConn.call("sendPrivateMessage", null, toId, content);
				String html = String.format("你对<span class='person' userid='%s'>%s</span>说：%s",
						escapeHtml(toId), escapeHtml(toName), Utils.replaceFaceAndColorBar(escapeHtml(content)));
				String js = "appendItem(" + jsString(html) + ",1)";
				LogUtils.v("testh", "js:" + js);
				mWebView.loadUrl("javascript:" + js);
			} else {
				mConn = new UltraNetConnection();
				new Thread() {
					public void run() {
						mConn.client(mConnHandler);
						System.out.println("----------------");
						mConn.connect("rtmp://chat-host.example/Chat_ggktv/" + mRoomnumber, mSelfName, mToken, "1", mSelfId);
					}
				}.start();
				if (null != mConn && mConn.connected()) {
					mConn.call("sendPrivateMessage", null, toId, content);
					String html = String.format("你对<span class='person' userid='%s'>%s</span>说：%s", escapeHtml(toId),
							escapeHtml(toName), Utils.replaceFaceAndColorBar(escapeHtml(content)));
					String js = "appendItem(" + jsString(html) + ",1)";
					mWebView.loadUrl("javascript:" + js);
				} else {
					ToastUtils.show(context, "连接异常，请稍后再试");
				}
			}
		}
	}

	private void sendGift(int count, int giftId, String toId, String toName) {
		sendGift(count, giftId, toId, toName, "");
	}

	private void sendGift(int count, int giftId, String toId, String toName, String giftWord) {
		if (null != mConn && mConn.connected()) {
			// Argument order for the server call: gift id, count, gift word, receiver id, room,
			// show id, receiver name, sender id, sender name, and a trailing 0.
			mConn.call("sendGift", null, giftId, count, giftWord, toId, mRoomnumber, showid, toName, mSelfId,
					mSelfName, 0);
		} else {
			mConn = new UltraNetConnection();
			new Thread() {
				public void run() {
					mConn.client(mConnHandler);
					System.out.println("----------------");
					mConn.connect("rtmp://chat-host.example/Chat_ggktv/" + mRoomnumber, mSelfName, mToken, "1", mSelfId);
				}
			}.start();
			if (null != mConn && mConn.connected()) {
				mConn.call("sendGift", null, giftId, count, giftWord, toId, mRoomnumber, showid, toName, mSelfId,
						mSelfName, 0);
			} else {
				ToastUtils.show(context, "连接异常，请稍后再试");
			}
		}

	}

	/**
	 * Switching tabs: 0 shows the product panel, 1 the private chat with the input bar, 2 the
	 * extra panel.
	 */
	private TabBar.OnTabClickListener mTabListener = new TabBar.OnTabClickListener() {

		@SuppressLint("NewApi")
		public void onBoxSelected(int index) {
			mBoxFrame.setVisibility(View.GONE);
			showWebPage(index);
			// Selecting tab 1 clears the unread badge and counter together.
			inPrivate = 1 == index;
			if (inPrivate) {
				mTabBar.setUnreadnum(unreadNum = 0);
			}
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_container.getLayoutParams();
			// The 40dp bottom padding and margin keep the chat list clear of the input bar shown
			// on the private tab.
			if (1 == index) {
				ll_container.setPaddingRelative(0, 0, 0, im.apollox.utils.Utils.dp2px(40));
				layoutParams.bottomMargin = im.apollox.utils.Utils.dp2px(40);
				mChatContentView.setVisibility(View.VISIBLE);
			} else {
				ll_container.setPaddingRelative(0, 0, 0, im.apollox.utils.Utils.dp2px(0));
				mChatContentView.setVisibility(View.GONE);
				layoutParams.bottomMargin = im.apollox.utils.Utils.dp2px(0);
			}
			ll_container.setLayoutParams(layoutParams);
		}

	};

	/**
	 * super.onCreate must run first so the Cocos2d-x surface exists; it is then wrapped in a
	 * 530px-high frame 50px from the top and laid over the room layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proDialog = new ProgressDialog(this);
		selfIt = this;
		inPrivate = false;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image).showImageOnFail(R.drawable.defaut_image)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();// 创建图片显示属性

		// StrictMode logs disk and network use on the main thread; leaked SQLite objects stop the
		// process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// The order matters: layout before view lookup, views before listeners, and listeners
		// before processLogic starts requests that update these views.
		this.loadViewLayout();

		this.findViewById();
		this.setListener();
		this.processLogic();

		FrameLayout.LayoutParams framelayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 530);
		framelayout_params.gravity = android.view.Gravity.LEFT;
		framelayout_params.leftMargin = 0;
		framelayout_params.topMargin = 50;
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(framelayout_params);
		// mGLSurfaceView and mFrameLayout belong to Cocos2dxActivity; the surface is moved into
		// this smaller frame so native animations appear over part of the room screen.
		mFrameLayout.addView(mGLSurfaceView); // 将之前的GLSurfaceView添加进来

		addContentView(mFrameLayout, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));

	}

	/**
	 * Keeps the screen on and removes the title bar; requestWindowFeature must come before
	 * setContentView.
	 */
	protected void loadViewLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.ktv_room);

		selfIt = this;
		inPrivate = false;
	}

	/**
	 * A no-argument overload distinct from Activity.findViewById(int); it caches every view that
	 * later code reads.
	 */
	protected void findViewById() {
		mVideoFrame = findViewById(R.id.ktv_room_video_frame);
		offline_tips_image = (ImageView) findViewById(R.id.offline_tips_image);
		offline_tips_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBrowGrid.getVisibility() == View.VISIBLE) {
					mBrowGrid.setVisibility(View.GONE);
				}
				showTitleView();
			}
		});
		mVideoLoading = (ProgressBar) findViewById(R.id.video_loading);
		mTabBar = (TabBar) findViewById(R.id.ktv_room_tabs);
		mWebView = (WebView) findViewById(R.id.ktv_room_content);
		mBoxFrame = findViewById(R.id.ktv_room_box_frame);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		findViewById(R.id.ktv_room_brow_btn).setOnClickListener(this);
		findViewById(R.id.ktv_room_send_btn).setOnClickListener(this);

		mInputView = (EditText) findViewById(R.id.ktv_room_input);
		mBrowGrid = (GridView) findViewById(R.id.ktv_room_brow_grid);
		mChatContentView = findViewById(R.id.ktv_room_operation_frame);
		mChatContentView.setVisibility(View.GONE);
		mProductsView = findViewById(R.id.ktv_room_products);

		mGiftGrid = (GridView) findViewById(R.id.ktv_room_grid);
		mGiftSp1 = (Spinner) findViewById(R.id.ktv_sp1);
		mGiftSp2 = (Spinner) findViewById(R.id.ktv_sp2);
		mGift1 = findViewById(R.id.ktv_room_g1);
		mGift2 = findViewById(R.id.ktv_room_g2);
		mGift3 = findViewById(R.id.ktv_room_g3);
		mGift4 = findViewById(R.id.ktv_room_g4);

		// The first gift tab view is the initial selection.
		mCurrentGiftView = mGift1;

		shareanddetail = (LinearLayout) findViewById(R.id.shareanddetail);
		mProductImg = (SmartImageView) findViewById(R.id.productimg);
		mProductname = (TextView) findViewById(R.id.productname);
		mProductdesc = (TextView) findViewById(R.id.productdesc);
		mProductprice = (TextView) findViewById(R.id.productprice);
		mProductterm = (TextView) findViewById(R.id.productterm);
		mProductmarketprice = (TextView) findViewById(R.id.productmarketprice);
		// Market price is always drawn struck through.
		mProductmarketprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		mProductShare = (ImageView) findViewById(R.id.productsharebtn);
		mProductDetail = (ImageView) findViewById(R.id.productdetailbtn);
		mProductBuyNow = (TextView) findViewById(R.id.productbuynow);
		mProductType = (TextView) findViewById(R.id.producttype);
		mYiYuanBuy = (TextView) findViewById(R.id.yiyuanbuy);
		totalneed = (TextView) findViewById(R.id.totalneed);
		attendedcount = (TextView) findViewById(R.id.attendedcount);
		remaindercount = (TextView) findViewById(R.id.remaindercount);
		noticeTV = (TextView) findViewById(R.id.notice);

		view_buy = findViewById(R.id.floatbtn);

		view_offline = (TextView) findViewById(R.id.offline_tv);
		yiyuanprogressbar = (ProgressBar) findViewById(R.id.yiyuanprogressbar);
		yiyuan_progressbar = findViewById(R.id.yiyuan_progressbar);
		ktv_room_beck_or_active = findViewById(R.id.ktv_room_beck_or_active);
		relative_pay99 = (RelativeLayout) findViewById(R.id.relative_pay99);
		relative_activemore = (RelativeLayout) findViewById(R.id.relative_activemore);
		pay99 = (ImageView) findViewById(R.id.pay99);
		activemoreiv = (ImageView) findViewById(R.id.activemoreiv);

	}

	protected void setListener() {
		findViewById(R.id.ktv_room_banner_btn).setOnClickListener(this);
		findViewById(R.id.ktv_room_gift_btn).setOnClickListener(this);
		findViewById(R.id.ktv_room_brow_btn).setOnClickListener(this);
		findViewById(R.id.ktv_room_send_btn).setOnClickListener(this);
		findViewById(R.id.ktv_room_song_btn).setOnClickListener(this);
		findViewById(R.id.ktv_room_broadcast_btn).setOnClickListener(this);

		mGift1.setOnClickListener(this);
		mGift2.setOnClickListener(this);
		mGift3.setOnClickListener(this);
		mGift4.setOnClickListener(this);
		findViewById(R.id.ktv_room_charge).setOnClickListener(this);
		findViewById(R.id.ktv_room_gift_close).setOnClickListener(this);
		findViewById(R.id.ktv_room_gift_send).setOnClickListener(this);
		findViewById(R.id.ktv_room_box_rate).setOnClickListener(this);
		findViewById(R.id.ktv_room_box_select).setOnClickListener(this);
		findViewById(R.id.ktv_room_box_record).setOnClickListener(this);
		findViewById(R.id.ktv_room_box_act).setOnClickListener(this);

		mProductShare.setOnClickListener(this);
		mProductDetail.setOnClickListener(this);
		mProductBuyNow.setOnClickListener(this);
		mYiYuanBuy.setOnClickListener(this);
		pay99.setOnClickListener(this);
		activemoreiv.setOnClickListener(this);
	}

	/**
	 * Loads stored login data and room extras, sets up WebView, adapters and spinners, then loads
	 * the chat page, whose load triggers the room-info chain.
	 */
	protected void processLogic() {
		// The popup must exist first because mBalanceText lives in it and balance replies write to
		// it.
		initPopupWindow();
		mToken = SharedPreFerencesUtil.getString("token");
		mSelfId = SharedPreFerencesUtil.getString("userid");
		mSelfName = SharedPreFerencesUtil.getString("nickname");

		// Animations default to on when the user never set a choice.
		isOpenAnim = SharedPreFerencesUtil.getBoolean("isOpenAnim", true);

		mRoomnumber = getIntent().getStringExtra("roomnumber");
		mGoodsId = getIntent().getStringExtra("goodsid");

		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setWebChromeClient(new MyWebChromeClient());

		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mVideoFrame.getLayoutParams();
		// The video frame is given a 4:3 height from screen width, e.g. width 1080 gives 810.
		p.height = (int) (im.apollox.utils.Utils.getWidth() * 3.0f / 4.0f);
		mVideoFrame.setLayoutParams(p);

		mTabBar.setOnTabClickListener(mTabListener);

		xuehao = SharedPreFerencesUtil.getString("xuehao");
		weid = SharedPreFerencesUtil.getString("weid");
		updateView();

		mBrowAdapter = new FaceAdapter();

		mBrowGrid.setAdapter(mBrowAdapter);
		mBrowGrid.setOnItemClickListener(mOnFaceListener);

		mAdapter2 = new ArrayAdapter<ChatUser>(this, R.layout.spinner_item_s);
		mAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mGiftSp2.setAdapter(mAdapter2);
		mGiftSp2.setOnItemSelectedListener(mSp2Listener);
		mAdapter3 = ArrayAdapter.createFromResource(this, R.array.count, R.layout.spinner_item_s);
		mAdapter3.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mGiftSp1.setAdapter(mAdapter3);
		mGiftSp1.setOnItemSelectedListener(mSp3Listener);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// JavaScript must be enabled before the page loads, since every chat update is a
		// javascript: call into it.
		mWebView.loadUrl("file:///android_asset/chat.html");

		// Starts on the product panel, which also requests the product info.
		showWebPage(0);
	}

	/**
	 * Members see the activity entry and lose the join button; non-members see the join button.
	 */
	private void updateView() {
		if (!TextUtils.isEmpty(xuehao) && !"null".equalsIgnoreCase(xuehao) && !"0".equals(xuehao)) {
			mTabBar.mActiveOrJoinBtn.setTitle(R.string.live_activemore);
			relative_activemore.setVisibility(View.VISIBLE);
			relative_pay99.setVisibility(View.GONE);
		} else {
			mTabBar.mActiveOrJoinBtn.setTitle(R.string.live_joinck);
			relative_activemore.setVisibility(View.GONE);
			relative_pay99.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The chat connection is closed before the superclass teardown so no more callbacks are posted
	 * after that point.
	 */
	@Override
	public void onDestroy() {
		LogUtils.d("conn", "closeconn");
		if (null != mConn)
			mConn.close();
		super.onDestroy();
		releaseMediaPlayer();
		doCleanUp();
	}

	private int mVideoWidth;
	private int mVideoHeight;
	private ProgressBar mVideoLoading;

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void releaseMediaPlayer() {
	}

	/**
	 * Sets only the tab title; unlike updateView this check does not treat "0" as non-member.
	 */
	private void updateTab() {
		String xuehao = SharedPreFerencesUtil.getString("xuehao");
		if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao)) {
			mTabBar.mActiveOrJoinBtn.setTitle(R.string.live_activemore); // 活动更多
		} else {
			mTabBar.mActiveOrJoinBtn.setTitle(R.string.live_joinck); // 加入创客
		}
	}

	/**
	 * Posts the host's product request for this weid and product id; mProductsHandler fills the
	 * panel.
	 */
	private void updateProductsInfo() {
		RequestParams params = new RequestParams();
		params.put("action", "gethostproducts");
		params.put("weid", weid);
		params.put("productid", mGoodsId);
		RestClient.post("http://shop-host.example/service/api.ashx", params, context, mProductsHandler);
	}

	/**
	 * 查询一元购当期状态
	 */
	private void getYYGState() {
		// yyid must be set by a product or state reply; before that it is sent as "null".
		RequestParams params = new RequestParams();
		params.put("action", "getyystate");
		params.put("yyid", yyid + "");
		RestClient.get("http://shop-host.example/service/api.ashx", params, context, mYYGStateHandler);
	}

	/**
	 * 立即购买
	 */
	private void payforProducts() {
		// A LinkedHashMap keeps the insertion order of the parameters for both signing and the
		// query string.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("action", "pay"); // 方法action
		map.put("producttypeid", producttypeid); // 商品id
		map.put("amount", "1"); // 购买数量

		// 生成签名
		paySign = WXPayCommon.getPaySign(map);
		String url = UrlUtil.constructQueryParams("http://shop-host.example/service/api.ashx", map);
		RestClient.get(url, context, mProductsPayHandler);
	}

	/**
	 * Refreshes login data and balances each time the screen returns, then handles a WeChat pay
	 * result left in GisApplication.errCode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		View focusView = this.getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		updateTab();
		updateView();
		mToken = SharedPreFerencesUtil.getString("token");

		mSelfId = SharedPreFerencesUtil.getString("userid");
		mSelfName = SharedPreFerencesUtil.getString("nickname");

		isOpenAnim = SharedPreFerencesUtil.getBoolean("isOpenAnim", true);
		updateBalance();
		getBalance();

		// 微信支付结果
		switch (GisApplication.errCode) {
		// Each case resets errCode to 255, which matches none of the cases, so the same result is
		// handled only once.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			LogUtils.d("KTVActivity", "用户取消");
			GisApplication.errCode = 255;
			break;
		case BaseResp.ErrCode.ERR_COMM:
			LogUtils.d("KTVActivity", "错误");
			GisApplication.errCode = 255;
			break;
		case BaseResp.ErrCode.ERR_OK:
			LogUtils.d("KTVActivity", "支付成功");
			String url = "";
			// payid and ordertype were stored by shouldOverrideUrlLoading when the pay page
			// opened; payid is the raw value from that URL.
			String payid = SharedPreFerencesUtil.readSharedPrefrence(context,"payid");
			String ordertype = SharedPreFerencesUtil.readSharedPrefrence(context, "ordertype");

			if (!TextUtils.isEmpty(payid)) {
				if (payid.contains("=")) {
					// Every "=" in payid becomes "@" before it is added to the success page
					// address.
					payid = payid.replace('=', '@');
				}
				// Order type "1" opens the product success page, "2" the one-yuan success page and
				// "99" the membership success page; any other type opens nothing.
				if (ordertype.trim().equals("1")) {
					url = "http://shop-host.example/payback/paysuccess.aspx?o=";
				} else if (ordertype.trim().equals("2")) {
					url = "http://shop-host.example/payback/yygsuccess.aspx?o=";
				} else if (ordertype.trim().equals("99")) {
					url = "http://shop-host.example/payback/go99paysuccess.aspx?o=";
				}
				LogUtils.v("test", "onResume=支付成功跳转==>" + url);
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(context, LoadWebActivity.class);
					intent.putExtra("webviewurl", url + payid);
					startActivity(intent);
				}
			}

			GisApplication.errCode = 255;
			break;
		}
	}

	/**
	 * The first back press only hides the emoji grid; the next one stops playback and closes the
	 * room.
	 */
	@Override
	public void onBackPressed() {
		if (mBrowGrid.getVisibility() == View.VISIBLE) {
			mBrowGrid.setVisibility(View.GONE);
		} else {
			if (null != mVideoView) {
				mVideoView.stopPlayback();
			}
			this.finish();
		}

	}

	/**
	 * 更新一元购参与进度
	 */
	private void updateProgress(int total, int attended) {
		// Percent is sold times 100 over total, cut to an int: 50 of 200 gives 25. With a total of
		// 0 the double result is Infinity or NaN, which casts to Integer.MAX_VALUE or 0.
		int remainder = total - attended;
		int progress = (int) (attended * 100.0 / total);
		// Any participation shows at least 1%, e.g. 3 of 1000 gives 0 and is raised to 1.
		if (attended != 0 && progress == 0) {
			progress = 1;
		}
		totalneed.setText("总需" + total + "人次");
		attendedcount.setText(attended + "人已参与");
		remaindercount.setText("剩余" + remainder + "人次");
		yiyuanprogressbar.setProgress(progress);
	}

	private void updatePrice(String price) {
		String s = "价格: ￥" + price;
		SpannableStringBuilder builder = new SpannableStringBuilder(s);

		// Colors only the "￥price" part after the label: for price "9.9" the string has 8
		// characters and the span covers positions 4 to 8.
		builder.setSpan(new ForegroundColorSpan(0xFFF2477B), "价格: ".length(), s.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mProductprice.setText(builder);
	}

	/**
	 * Hides the emoji grid and keyboard, then sends the trimmed input as a public message to the
	 * host; the input is cleared whether or not text was sent.
	 */
	private void sendMessage() {
		mBrowGrid.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
		String content = mInputView.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("消息内容不能为空！");
			mInputView.setText(null);
			return;
		} else {
			mInputView.setText(null);
			sendMessage(content, girlId, girlName, false);
		}
	}

	/**
	 * Membership prompt: confirming opens the join page and closes the room.
	 */
	private void showAlert() {
		new AlertDialog.Builder(KTVActivity.this).setTitle("提示信息").setMessage("请先加入众创空间")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoadWebActivity.class);
						intent.putExtra("webviewurl",
								"http://shop-host.example/p/2.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Most room actions need login (token non-empty and not "null") and then membership (xuehao);
	 * failing the first shows the login dialog and failing the second the membership prompt.
	 */
	public void onClick(View v) {

		// xuehao is read from preferences on every click, so a membership gained elsewhere applies
		// without a restart.
		String xuehao = SharedPreFerencesUtil.getString("xuehao");
		int id = v.getId();
		switch (id) {
		case R.id.ktv_room_banner_btn:
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
				if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao) && !"0".equals(xuehao)) {
					extracted();
				} else {
					showAlert();
				}
			} else {
				showLoginDialog();
			}
			break;

		case R.id.ktv_room_gift_btn:
			// The balance requests are sent before the checks, so they run even when the popup is
			// not shown.
			updateBalance();
			getBalance();
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
				if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao) && !"0".equals(xuehao)) {
					showPopupWindow();
				} else {
					showAlert();
				}
			} else {
				showLoginDialog();
			}
			break;

		case R.id.ktv_room_song_btn:
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
				if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao) && !"0".equals(xuehao)) {
					openSongWebview("http://chat-host.example/iumobile/room_song.php?isiphone=1&roomnumber=" + mRoomnumber);
				} else {
					showAlert();
				}
			} else {
				showLoginDialog();
			}
			break;

		case R.id.ktv_room_broadcast_btn:
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
				if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao) && !"0".equals(xuehao)) {
					openAnnWebview("http://chat-host.example/iumobile/room_announce.php?isiphone=1");
				} else {
					showAlert();
				}
			} else {
				showLoginDialog();
			}
			break;

		case R.id.ktv_room_brow_btn:
			if (mBrowGrid.getVisibility() == View.GONE) {
				mBrowGrid.setVisibility(View.VISIBLE);
			} else {
				mBrowGrid.setVisibility(View.GONE);
			}
			break;

		case R.id.ktv_room_send_btn:
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
				sendMessage();
			} else {
				showLoginDialog();
			}
			break;

		case R.id.ktv_room_box_select:
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
			} else {
				showLoginDialog();
			}
			break;

		// Sharing needs all four share fields from the product reply; if any is empty a failure
		// toast is shown.
		case R.id.productsharebtn:
			if (!TextUtils.isEmpty(sharetitle) && !TextUtils.isEmpty(sharedesc) && !TextUtils.isEmpty(shareimg)
					&& !TextUtils.isEmpty(sharelinkurl)) {
				Intent intent = new Intent(context, ShareActivity.class);
				intent.putExtra("title", sharetitle);
				intent.putExtra("des", sharedesc);
				intent.putExtra("img", shareimg);
				intent.putExtra("linkurl", sharelinkurl);
				intent.putExtra("wx_type", 4);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "分享失败");
			}
			break;
		// Draw products open the draw detail and regular ones the product detail, only when the id
		// parses to a positive int; a non-numeric id throws.
		case R.id.productdetailbtn:
			Intent intent = new Intent();
			// 跳转商品详细界面
			if (!TextUtils.isEmpty(addprotype)) {
				if ("1".equals(addprotype) || "2".equals(addprotype)) {

					if (!TextUtils.isEmpty(yyid) && Integer.parseInt(yyid) > 0) {
						intent.setClass(context, GoodsInfoYYGActivity.class);
						intent.putExtra("yygid", yyid);
						startActivity(intent);
					}

				} else if ("3".equals(addprotype)) {
					if (!TextUtils.isEmpty(normalId) && Integer.parseInt(normalId) > 0) {
						intent.setClass(context, GoodsInfoActivity.class);
						intent.putExtra("productid", normalId);
						startActivity(intent);
					}
				}
			}
			break;
		// Members get the product popup with goodsInfoBean; non-members are sent to the join page
		// but the room stays open.
		case R.id.productbuynow: // 常驻购买
			String buyxuehao = SharedPreFerencesUtil.getString("xuehao");
			if (!TextUtils.isEmpty(buyxuehao) && !"null".equals(buyxuehao) && !"0".equals(buyxuehao)) {
				PopupWindowUtil.getInstance().initPopupWindow(context, view_buy, false, true, "一元抢购", "立即购买",
						null, this, null, goodsInfoBean);
			} else {
				ToastUtils.show(KTVActivity.this, "您还不是创客，请先成为创客在进入");
				Intent _99_intent = new Intent(this, LoadWebActivity.class);
				_99_intent.putExtra("webviewurl",
						"http://shop-host.example/p/2.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
				startActivity(_99_intent);
			}

			break;
		// Members first check the draw state; mYYGStateHandler then adds to cart or moves to the
		// next term.
		case R.id.yiyuanbuy: // 一元购买
			String yyxuehao = SharedPreFerencesUtil.getString("xuehao");
			if (!TextUtils.isEmpty(yyxuehao) && !"null".equals(yyxuehao) && !"0".equals(yyxuehao)) {
				getYYGState();
			} else {
				ToastUtils.show(KTVActivity.this, "您还不是创客，请先成为创客在进入");
				Intent _99_intent = new Intent(this, LoadWebActivity.class);
				_99_intent.putExtra("webviewurl",
						"http://shop-host.example/p/2.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
				startActivity(_99_intent);

			}

			break;
		case R.id.pay99:
			Intent pay99intent = new Intent(this, LoadWebActivity.class);
			pay99intent.putExtra("webviewurl",
					"http://shop-host.example/p/2.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
			startActivity(pay99intent);
			break;
		case R.id.activemoreiv:
			Intent activeintent = new Intent(this, LoadWebActivity.class);
			activeintent.putExtra("webviewurl",
					"http://shop-host.example/p/2.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
			startActivity(activeintent);
			break;
		case R.id.id_sure_btn:
			mPopupWindow.dismiss();
			if (!TextUtils.isEmpty(mToken) && !"null".equalsIgnoreCase(mToken)) {
				Intent intent_chongzhi = new Intent(this, ChargeActivity.class);
				startActivity(intent_chongzhi);
			}else {
				showLoginDialog();
			}
			break;
		// Reads the gift selected on the current pager page and the count text, then sends to the
		// host unless the target text names someone else, in which case the selected spinner user
		// is used.
		case R.id.sendgift_button:

			mPopupWindow.dismiss();
			GiftViewPager viewpager = (GiftViewPager)mPopupView.findViewById(R.id.id_gift_content_pager);
			NestedGiftPage nowPage = (NestedGiftPage)viewpager.listNestedGift.get(viewpager.getCurrentItem());
			PresentAdapter.Gift nowGift = (PresentAdapter.Gift)nowPage.adapter.getItem(nowPage.mSelPos);
			TextView targetName = (TextView)mPopupView.findViewById(R.id.target_text);
			TextView edit = (TextView)mPopupView.findViewById(R.id.count_edit);
			int giftId = Integer.parseInt(nowGift.mId);
			// Count text comes from the count picker; text that is not an integer makes parseInt
			// throw.
			int count = Integer.parseInt(edit.getText().toString());
			String toName = "";
			String toId = "";
			if(!targetName.getText().toString().equals(girlName)){		
				toName = mAdapter2.getItem(mSp2Index).mUserName;
				toId = mAdapter2.getItem(mSp2Index).mUserId;
			}else{
				toName = girlName;
				toId = girlId;
			}
			
			sendGift(count,giftId,toId,toName);
			break;
		default:
			break;
		}

	}

	/**
	 * showDialog(0) triggers onCreateDialog; Activity caches the managed dialog per id.
	 */
	private void extracted() {
		showDialog(0);
	}

	/**
	 * The id is ignored; there is only one dialog, the cheer list.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(KTVActivity.this).setTitle("选择彩条")
				.setItems(mFlagTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Position n sends "@(n+1)@" publicly to the host, e.g. the third phrase
						// sends "@3@".
						sendFlag("@" + (which + 1) + "@", girlId, girlName);
					}
				}).create();
	}

	/**
	 * Index 0 refetches product info on every visit; index 1 asks the chat page to show its public
	 * list.
	 */
	private void showWebPage(int index) {
		if (0 == index) {
			mWebView.setVisibility(View.GONE);
			ktv_room_beck_or_active.setVisibility(View.GONE);
			mProductsView.setVisibility(View.VISIBLE);
			updateProductsInfo();
		} else if (1 == index) {
			mWebView.setVisibility(View.VISIBLE);
			mProductsView.setVisibility(View.GONE);
			ktv_room_beck_or_active.setVisibility(View.GONE);
			mWebView.loadUrl("javascript:showchat('pub')");
		} else if (2 == index) {
			mWebView.setVisibility(View.GONE);
			mProductsView.setVisibility(View.GONE);
			ktv_room_beck_or_active.setVisibility(View.VISIBLE);
		}
	}

	private void sendFlag(String content, String toId, String toName) {
		sendMessage(content, toId, toName, false);
	}

	/**
	 * Returns the index of the user with this id, adding them at the end if absent; a duplicate id
	 * keeps its old name. E.g. with only the host present, a new user gets index 1.
	 */
	private int addToList(ArrayAdapter<ChatUser> adapter, String id, String name) {
		int i;
		for (i = 0; i < adapter.getCount(); i++) {
			ChatUser user = adapter.getItem(i);
			if (user.mUserId.equals(id)) {
				return i;
			}
		}
		adapter.add(new ChatUser(name, id));
		return (i = adapter.getCount()) - 1;
	}

	private OnItemSelectedListener mSp1Listener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mSp1Index = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * Records the chosen gift target, read later by the send, target and popup code.
	 */
	private OnItemSelectedListener mSp2Listener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mSp2Index = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private OnItemSelectedListener mSp3Listener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			mSp3Index = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private OnItemClickListener mGiftListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			mSelectGift = arg2;
		}
	};

	/**
	 * Builds the gift catalogue from the gift list, then creates the category tabs and pager pages
	 * from it.
	 */
	private AsyncHttpResponseHandler mGiftListHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			String result = arg1;
			try {
				LogUtils.v("giftlist", arg1);
				Resources.InitGift(result);

				GiftTypeIndicatorBar tabview = (GiftTypeIndicatorBar) mPopupView.findViewById(R.id.gift_type_indicator_bar);
				GiftViewPager viewpager = (GiftViewPager) mPopupView.findViewById(R.id.id_gift_content_pager);
				tabview.createCateView();
				viewpager.setAdapterData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles a red-envelope grab: the server text is always toasted, and on code 200 balances are
	 * refreshed and the grab is broadcast.
	 */
	private AsyncHttpResponseHandler mQHBListHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			String result = new String(arg1);
			JSONObject response = ApiHandler.parse(result);
			String txt = ApiHandler.parseString(response, "txt");
			int code = ApiHandler.parseInt(response, "code");
			String balance = ApiHandler.parseString(response, "balance");
			if (code == 200) {
				updateBalance();

				getBalance();
				// Sends "name,|balance" with command "HBQ", the form userInfoUpdate splits into
				// who and money.
				mConn.call("userInfoUpdate", null, mSelfName + ",|" + balance, mSelfId, "HBQ");
			}
			showToast(txt);
			super.onSuccess(arg0, arg1);
		}
	};

	/**
	 * Shows the finance balance in the gift popup as a double, so 12 shows as "12.0" followed by
	 * the unit name.
	 */
	private AsyncHttpResponseHandler mGetBalanceHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			super.onSuccess(arg0, arg1);
			try {
				JSONObject response = ApiHandler.parse(arg1);
				boolean success = ApiHandler.parseBoolean(response, "success");
				if (success) {
					JSONObject parseJson = ApiHandler.parseJson(response, "data");
					if (parseJson.has("balance")) {
						mBalanceStr = ApiHandler.parseDouble(parseJson, "balance") + "";
						mBalanceText.setText("余额：" + mBalanceStr + SharedPreFerencesUtil.getString("unit1"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Looks up the video view each time, hooks the buffering spinner, and plays vodUrl; it needs
	 * mUrlHandler to have set vodUrl.
	 */
	public void initPlayer() {
		LogUtils.v("okkk", "initPlayer");
		mVideoView = (VideoView) findViewById(R.id.ktv_room_video);
		mVideoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBrowGrid.getVisibility() == View.VISIBLE) {
					mBrowGrid.setVisibility(View.GONE);
				}
				showTitleView();
			}
		});
		mVideoView.setMediaBufferingIndicator(mVideoLoading);

		mVideoView.setVideoPath(vodUrl);
		mVideoView.requestFocus();
		mVideoView.start();

	}

	/**
	 * Toggles the title bar between its place and 50dp above the top, hiding or showing it.
	 */
	private void showTitleView() {
		RelativeLayout titleView = (RelativeLayout)findViewById(R.id.layout_title_view);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)titleView.getLayoutParams();
		if (layoutParams2.topMargin == 0) {
			layoutParams2.topMargin = 0 -im.apollox.utils.Utils.dp2px(50);
		}else{
			layoutParams2.topMargin = 0 ;
		}
		titleView.setLayoutParams(layoutParams2);
	}

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	public void surfaceCreated(SurfaceHolder arg0) {

	}

	public void surfaceDestroyed(SurfaceHolder arg0) {

	}

	/**
	 * Counts frame entries in the cached plist to get the animation frame count; a missing or
	 * unreadable file gives 0.
	 */
	public int getImgNum(String fileName) {
		String res = "";
		try {

			File cache = new File(Environment.getExternalStorageDirectory(), "ggktvgiftassets");
			File file = new File(cache, fileName);
			FileInputStream in = new FileInputStream(file);
			int length = (int) file.length();

			byte[] b = new byte[length];
			in.read(b);
			in.close();
			res = new String(b);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Pattern p = Pattern.compile("<key>frame</key>");
		Matcher m = p.matcher(res);

		int i = 0;

		while (m.find())
			i++;

		return i;
	}

	/**
	 * Joins all lines of an asset file without line breaks; returns an empty string if the asset
	 * cannot be read.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Implemented in the native library: 0 plist animation, 1 flying text, 2 shaped images, 3
	 * scattered images, each with a JSON string of settings.
	 */
	private static native void playGame(int type, String params);

	public void onClickExtend(View v) {
	}

	/**
	 * Keeps the category tabs and the gift pager on the same page index.
	 */
	public void onGiftChange(int index) {

		GiftTypeIndicatorBar tab = (GiftTypeIndicatorBar) mPopupView.findViewById(R.id.gift_type_indicator_bar);
		GiftViewPager viewpager = (GiftViewPager) mPopupView.findViewById(R.id.id_gift_content_pager);
		tab.setPage(index);
		viewpager.setPage(index);
	}

	/**
	 * Posts a finance request for this weid; the reply updates the balance text through
	 * mGetBalanceHandler.
	 */
	private void getBalance() {
		RequestParams params = new RequestParams();
		params.put("action", "getbbgFinance");
		params.put("weid", weid);

		RestClient.post("http://finance-host.example/gift/api.ashx", params, context, mGetBalanceHandler);
	}

	/**
	 * Labels for the count picker; the click listener maps positions to bare numbers in the same
	 * order, so both lists must stay aligned.
	 */
	private List<Map<String, String>> getGiftData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] listStr = { "1", "50(V)", "99(爱心)", "100(笑脸)", "300(LOVE)", "520(爱之箭)", "999(比翼双飞)", "1314(一生一世)",
				"3344(生生世世)" };
		for (int i = 0; i < listStr.length; i++) {
			Map<String, String> map;
			map = new HashMap<String, String>();
			map.put("text", listStr[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Builds the gift popup and its count, target and more popups once, then requests the gift
	 * catalogue.
	 */
	public void initPopupWindow() {
		mPopupView = getLayoutInflater().inflate(R.layout.layout_giftlist_dialog, null);
		mPopupWindow = new PopupWindow(mPopupView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.gift_box_bg));
		mPopupWindow.setAnimationStyle(R.style.popwin_pop_anim_style);
		
		// Undoes the 50% screen dim that showPopupWindow applies.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		    public void onDismiss() {
		        WindowManager.LayoutParams lp = getWindow().getAttributes();
		                lp.alpha = 1f;
		                getWindow().setAttributes(lp);
		    }
		});
		
		// The balance text lives inside the popup, so it must exist before any balance reply
		// arrives.
		mBalanceText = (TextView) mPopupView.findViewById(R.id.my_coins);
		mUpgradeText = (TextView) mPopupView.findViewById(R.id.my_remain_coins_for_next_level);

		// 礼物数目
		View giftnumView = getLayoutInflater().inflate(R.layout.layout_send_gift_popup, null);
        giftnumWindow = new PopupWindow(giftnumView,WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        giftnumWindow.setTouchable(true);
        giftnumWindow.setFocusable(true);
        giftnumWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        giftnumWindow.setBackgroundDrawable(dw);
        giftnumWindow.setAnimationStyle(R.style.popwin_pop_anim_style);

        SimpleAdapter adapter = new SimpleAdapter(this, getGiftData(),
                R.layout.layout_send_gift_pop_list_item, new String[] { "text" },
                new int[] { R.id.item });
        ListView listView = (ListView) giftnumView.findViewById(R.id.id_send_gift_pop_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            	// Position 2 writes "99" into the count box, matching the "99" label in
            	// getGiftData.
            	String[] listStr = { "1", "50", "99", "100", "300", "520", "999", "1314", "3344" };
            	TextView edit = (TextView) mPopupView.findViewById(R.id.count_edit);
            	edit.setText(listStr[arg2]);
            	
            	if(giftnumWindow.isShowing()){
            		giftnumWindow.dismiss();
            	}
            }
        });
        
      //选目標
        mTargetView = getLayoutInflater().inflate(R.layout.layout_send_gift_popup, null);
        targetWindow = new PopupWindow(mTargetView,WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        targetWindow.setTouchable(true);
        targetWindow.setFocusable(true);
        targetWindow.setOutsideTouchable(true);
        targetWindow.setBackgroundDrawable(dw);
        targetWindow.setAnimationStyle(R.style.popwin_pop_anim_style);
        
        // Starts with the count labels; showPopupWindow replaces this list with the real target
        // names.
        SimpleAdapter adapterTarget = new SimpleAdapter(this, getGiftData(),
                R.layout.layout_send_gift_pop_list_item, new String[] { "text" },
                new int[] { R.id.item });
        ListView listViewTarget = (ListView) mTargetView.findViewById(R.id.id_send_gift_pop_listview);
        listViewTarget.setAdapter(adapterTarget);
        listViewTarget.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
        		TextView targetName = (TextView)mPopupView.findViewById(R.id.target_text);
        		// Row 0 is always the host; any other row names the selected spinner user.
        		if(arg2 == 0){
        			targetName.setText(girlName);
        		}else{
        			targetName.setText(mAdapter2.getItem(mSp2Index).mUserName);
        		}
        		targetWindow.dismiss();
        	}
        });
        
        //更多
        View moreView = getLayoutInflater().inflate(R.layout.layout_more_popup, null);
        moreWindow = new PopupWindow(moreView,WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        moreWindow.setTouchable(true);
        moreWindow.setFocusable(true);
        moreWindow.setOutsideTouchable(true);
        moreWindow.setBackgroundDrawable(dw);
        moreWindow.setAnimationStyle(R.style.popwin_pop_anim_style);
        

        MoreListViewAdapter adapter_t = new MoreListViewAdapter(this);
        List<MoreListViewAdapter.More> listtemp= new ArrayList<MoreListViewAdapter.More>();
        String[] moder_titles={"广播","点歌","买守护"};
        int[] moder_images={R.drawable.img_live_menu_broadcast, R.drawable.img_live_menu_order_song,R.drawable.guardian};
        for(int i =0;i<moder_titles.length;i++){
        	MoreListViewAdapter.More moretemp = new MoreListViewAdapter.More();
        	moretemp.mImg = moder_images[i];
        	moretemp.mText = moder_titles[i];
        	listtemp.add(moretemp);
        }
        adapter_t.set(listtemp);
        
        ListView listView_t = (ListView) moreView.findViewById(R.id.id_more_pop_listview);
        listView_t.setAdapter(adapter_t);
        listView_t.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            }
        });
        

		RequestParams params = new RequestParams();
		params.put("action", "all_gifts");

		RestClient.get("http://chat-host.example/iumobile/apis/?", params, context, mGiftListHandler);

	}
	/**
	 * Whether gift and flying-text animations play; refreshed from preferences in processLogic and
	 * onResume.
	 */
	private boolean isOpenAnim = true;
	private void openSongWebview(String url) {
		Intent i = new Intent(this, RoomWebview.class);
		i.putExtra("url", url);
		startActivityForResult(i, SONG_RESULT);
	}

	private void openAnnWebview(String url) {
		Intent i = new Intent(this, RoomWebview.class);
		i.putExtra("url", url);
		startActivityForResult(i, ANN_RESULT);
	}

	/**
	 * A result code of 5001 or a missing intent skips all handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 5001 || data == null) {

		} else {
			if (requestCode == HB_RESULT) {
				int r = data.getIntExtra("result", 0);
				if (r == 1) {

					updateBalance();

					getBalance();
					// Sends "name,|info" with command "HBF", the form userInfoUpdate splits into
					// who and envelope id.
					mConn.call("userInfoUpdate", null, mSelfName + ",|" + data.getStringExtra("info"), mSelfId, "HBF");
				}
			}
			// The song screen returns a song id; it is sent as the count of gift id 200 to the
			// host, and 0 sends nothing.
			if (requestCode == SONG_RESULT && resultCode == SONG_RESULT) {
				int songid = data.getIntExtra("result", 0);
				if (songid != 0) {
					sendGift(songid, 200, girlId, girlName);
				}
			}
			// The announcement text travels as the gift word of one gift with id 65 to the host.
			if (requestCode == ANN_RESULT && resultCode == ANN_RESULT) {
				String info = data.getStringExtra("info");
				sendGift(1, 65, girlId, girlName, info);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showPopupWindow(){
		showPopupWindow(false);
	}
	/**
	 * Target list always starts with the host; when toUser is set and the selected user is not the
	 * host, that user is added and preselected.
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow(boolean toUser){
		TextView targetName = (TextView)mPopupView.findViewById(R.id.target_text);
    	ListView listViewTarget = (ListView) mTargetView.findViewById(R.id.id_send_gift_pop_listview);
    	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		map = new HashMap<String, String>();
		map.put("text", girlName);
		list.add(map);  
		
		targetName.setText(girlName);
		if(toUser&&!girlName.equals(mAdapter2.getItem(mSp2Index).mUserName)){
  		    	map=new HashMap<String, String>();
  		    	map.put("text", mAdapter2.getItem(mSp2Index).mUserName);
  		    	list.add(map);
				targetName.setText(mAdapter2.getItem(mSp2Index).mUserName);
				
		}
		SimpleAdapter adapterTarget = new SimpleAdapter(this, list,
                R.layout.layout_send_gift_pop_list_item, new String[] { "text" },
                new int[] { R.id.item });
        listViewTarget.setAdapter(adapterTarget);
       
		// Shows the popup from the bottom and dims the window to half alpha; the dismiss listener
		// restores it.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(findViewById(R.id.ktv_room_tabs), Gravity.BOTTOM, 0, 0);
			
			//popupwindow打开时屏幕有半透明效果
			WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);            
		}

	}
	
	/**
	 * Width and offsets come from the caller; an already-open list is not moved.
	 */
	public void showGiftNum(int posX,int posY,int width){
        if(!giftnumWindow.isShowing())
        {
        	giftnumWindow.setWidth(width);
        	giftnumWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, posX, posY);
        }
    }
	public void showTarget(int posX,int posY,int width){
        if(!targetWindow.isShowing())
        {
        	targetWindow.setWidth(width);
        	targetWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, posX, posY);
        }
    }

	/**
	 * Only members can order: the order uses the model's own id for a regular product and the
	 * product type id for a draw, then SubmitOrderActivity opens and the product popup closes.
	 */
	@Override
	public void onClickRightListener(Object bean, int count) {
		String xuehao = SharedPreFerencesUtil.getString("xuehao");
		if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao) && !"0".equals(xuehao)) {
			OrderBean orderBean = new OrderBean();

			String id = null;
			if (bean instanceof GoodsInfoOrderModelBean) {
				GoodsInfoOrderModelBean modelBean = (GoodsInfoOrderModelBean) bean;
				productprice = modelBean.getProductPrice();
				productType = modelBean.getProductType();
				id = modelBean.getId();

			} else if (bean instanceof YiYuanBean) {
				YiYuanBean yiYuanBean = (YiYuanBean) bean;
				productprice = yiYuanBean.getProductPrice() + "";
				productType = "默认类型";
				id = yiYuanBean.getProductTypeId();
			}

			orderBean.setProdID(id);
			orderBean.setProdImageUrl(productImgUrl);
			orderBean.setProdName(productname);
			orderBean.setProdDesc(productDesc);
			orderBean.setProdPrice(productprice);
			orderBean.setProdCount(count + "");
			orderBean.setProdType(productType);

			Intent submitIntent = new Intent(context, SubmitOrderActivity.class);
			submitIntent.putExtra("submitorderinfo", orderBean);
			startActivity(submitIntent);
			PopupWindowUtil.getInstance().closePopupWindow();
		} else {

			ToastUtils.show(KTVActivity.this, "您还不是创客，请先成为创客在进入");
			Intent intent = new Intent(this, LoadWebActivity.class);
			intent.putExtra("webviewurl",
					"http://shop-host.example/p/2.aspx?weid=" + EnDate.EN(weid, getApplicationContext()));
			startActivity(intent);

		}
	}

	/**
	 * Links the chat page to the app: the page-load hook starts the room-info chain, and custom
	 * links trigger payment, sharing, detail pages and chat actions.
	 */
	public class MyWebViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {
        	if(url.equals("file:///android_asset/chat.html")){
            		RequestParams params = new RequestParams();
            		params.put("action", "get_room_info");
            		params.put("roomnumber", mRoomnumber);
            		params.put("token", mToken);
            		// The rand value is an int from 8 to 10999.
            		params.put("rand", String.valueOf((int) ( 8.0 + Math.random() * 10992.0)));
            		RestClient.get("http://chat-host.example/iumobile/apis/?", params, context, mUrlHandler);
           
        	}
            
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	LogUtils.v("hhhhh", "url=====>" + url);
        	// The pay page link is read for pay id, price, description, order type and order id;
        	// WeChat pay starts only when all but the order id are present, and false lets the
        	// WebView still load the page.
        	if (url.contains("http://shop-host.example/Shopcenter/payforapp.aspx?")) {
            	wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            	wxApi.registerApp("YOUR_WX_APP_ID");
                int questIndex = url.indexOf('?');
                if (-1 != questIndex) {
                	Map<String, String> paramsMap = WXPayCommon.getParamsMapPairs(url.substring(questIndex+1));
                	payid = paramsMap.get("payid");
                	price = paramsMap.get("price");
                	paydes = paramsMap.get("paydes");
                	// payid is stored before decoding; onResume appends this stored form to the
                	// success page address.
                	SharedPreFerencesUtil.SharedPrefrence(context, "payid", payid);
                	ordertype = paramsMap.get("ordertype");
                	orderId = paramsMap.get("orderid");
                	SharedPreFerencesUtil.SharedPrefrence(context, "payid", payid);
                	
                	LogUtils.v("KTVActivity", "before:payid="+payid+",price="+price+",paydes="+paydes+",ordertype="+ordertype+",orderId="+orderId);
                	
                	if(TextUtils.isEmpty(payid)||TextUtils.isEmpty(price)||TextUtils.isEmpty(paydes)||TextUtils.isEmpty(ordertype)){
                		return false;
                	}
                	
                	// EnDate.DE decodes each value; the order id is decoded only when present.
                	payid = EnDate.DE(payid, context);
                	price = EnDate.DE(price, context);
                	paydes = EnDate.DE(paydes, context);
                	ordertype=EnDate.DE(ordertype, context);
                	if (!TextUtils.isEmpty(orderId)) {
                		orderId=EnDate.DE(orderId, getApplicationContext());
                	}
                	
                	// ordertype is stored after decoding so onResume can compare it with "1", "2"
                	// and "99".
                	SharedPreFerencesUtil.SharedPrefrence(context, "ordertype", ordertype);
                	LogUtils.v("KTVActivity", "after:payid="+payid+",price="+price+",paydes="+paydes);
                	
                	if(!TextUtils.isEmpty(payid)&&!TextUtils.isEmpty(price)&&!TextUtils.isEmpty(paydes)&&!TextUtils.isEmpty(ordertype)){                        	
						WXPayCommon.getInstance(KTVActivity.this).startPay(payid, price, paydes,ordertype,orderId);
                	}
                }
                
                return false;
            }else if (url.contains("bozckj://productdetail|/")) {
	        	url = url.replace("bozckj://productdetail|/", "http://store-host.example/");
	        	LogUtils.v("zzz", "url------>" + url);
	        	Intent intent = new Intent(context, BrowseAty.class);
	        	intent.putExtra("webviewurl",url);
	    		startActivity(intent);
	    		return true;
			}else if (url.contains("bozckj://share?")) {
		        	int questIndex = url.indexOf('?');
		            if (-1 != questIndex) {
		            	Map<String, String> paramsMap = WXPayCommon.getParamsMapPairsWXshare(url.substring(questIndex+1));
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
		            
		            return true;
				}else {
		        url = url.replaceAll("http://", "");
		        url = url.replaceAll("/", "");
		        String[] urls = url.split(":");
		        String selectUserid;
		        String selectNickname;
		        if(urls[0].equals("chat_scroll")){
		          
					// Scrolls to the bottom of the scaled content plus 40px, only when the content
					// is taller than the view.
					if (view.getScale() * view.getContentHeight() > view.getHeight()) {
						view.scrollTo(0, (int) (view.getScale()*view.getContentHeight() - view.getHeight())+40);
					}
					return true;
		        }else if(urls[0].equals("qhb")){
		        	RequestParams params = new RequestParams();
		    		params.put("action", "qiang");
		    		params.put("roomnumber", mRoomnumber);
		    		params.put("sid", urls[1]);
		    		RestClient.get("http://chat-host.example/ajax/hongbao.php", params, context, mQHBListHandler);
		        	return true;
		        }else if(urls[0].equals("chat_chatto")){
		        	String s = urls[1];
		        	String s2 = Utils.unescape(urls[2]);
		        	showWebPage(0);
					mTabBar.setSelected(0);
					return true;
		        }else if(urls[0].equals("chat_profile")){
		        	return true;
		        }else if(urls[0].equals("chat_jb")){
		        	selectUserid = urls[1];
		        	RequestParams params = new RequestParams();
		    		params.put("action", "jb");
		    		params.put("userid", selectUserid);
		    		RestClient.get("http://chat-host.example/iumobile/apis/?", params, context, new AsyncHttpResponseHandler(){

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
						}

						@Override
						public void onSuccess(int arg0, String arg1) {
							super.onSuccess(arg0, arg1);
						}

		    			
		    		});
		    		showToast("举报提交成功，如经核实该用户将被禁言或禁播");
		    		return true;
		        }else if(urls[0].equals("chat_giftto")){
		        	selectUserid = urls[1];
		        	selectNickname = Utils.unescape(urls[2]);
		        	mSp2Index = addToList(mAdapter2, selectUserid, selectNickname);
		        	mGiftSp2.setSelection(mSp2Index);
		        	
					if(mSelfId != null && !"".equalsIgnoreCase(mSelfId)){
						showPopupWindow(true);
					}else{
						MyDialog dialog = new MyDialog(context){

							@Override
							protected void leftOnclick() {
								Intent intent = new Intent();
								intent.setClass(context, LoginAty.class);
								startActivity(intent);
								super.leftOnclick();
							}

							@Override
							protected void rightOnclick() {
								super.rightOnclick();
							}
							
						};
						dialog.setDialog_body_text("您没有登陆，请先登陆");
						dialog.setDialog_title_text("登录提示");
						dialog.setDialog_left_text("立即登录");
						dialog.setDialog_right_text("暂不登录");
						dialog.show();
					}
		        	return true;
		        }
				}
            
            // Links matching none of the cases get the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

	/**
	 * Login prompt: the left button opens LoginAty with extra "login" set to 100; the right button
	 * only dismisses.
	 */
	private void showLoginDialog() {
		MyDialog dialog = new MyDialog(context) {

			@Override
			protected void leftOnclick() {
				Intent intent = new Intent();
				intent.setClass(context, LoginAty.class);
				intent.putExtra("login",100);
				startActivity(intent);
				super.leftOnclick();
			}

			@Override
			protected void rightOnclick() {
				super.rightOnclick();
			}

		};
		dialog.setDialog_body_text("您没有登陆，请先登陆");
		dialog.setDialog_title_text("登录提示");
		dialog.setDialog_left_text("立即登录");
		dialog.setDialog_right_text("暂不登录");
		dialog.show();
	}
}
