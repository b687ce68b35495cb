/*
 * Runs the broadcaster's live screen: a camera preview pushed over RTMP through LiveSession, with
 * chat, like hearts, viewer counts, product and title controls and sharing laid over it. Creating
 * the preview surface builds and prepares the session, and its SessionStateListener turns
 * asynchronous results and error codes into UI_EVENT_* messages. mUIEventHandler applies those
 * messages on the main thread, where the isSessionReady, isSessionStarted, isConnecting,
 * needRestartAfterStopped and isStart flags decide whether to start, stop or restart. The first
 * successful start also begins the elapsed-time clock, a ten-second poll of room counts and
 * viewers, and one automatic share. Chat runs through RongIM: room info leads to the chat room id,
 * then to joining the room and to a receive listener that routes text and praise messages through
 * handler. Leaving goes through a confirmation dialog that stops the stream and opens
 * RecordFinishActivity with the totals.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.recorder.api.LiveSession;
import com.baidu.recorder.api.SessionStateListener;
import com.miverix.gis.R;
import com.miverix.gis.adapter.ChatMessageAdapter;
import com.miverix.gis.adapter.ExpressionPagerAdapter;
import com.miverix.gis.adapter.PersonInfoAdapter;
import com.miverix.gis.adapter.ViewPagerListAdapter;
import com.miverix.gis.dialog.PersonInfoDialog;
import com.miverix.gis.dialog.ShareDialog;
import com.miverix.gis.entity.PersonInfoBean;
import com.miverix.gis.entity.RoomInfoBean;
import com.miverix.gis.message.PraiseMessage;
import com.miverix.gis.util.AccessTokenKeeper;
import com.miverix.gis.util.KeyboardUtils;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.PreferenceUtil;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.SinaShareUtil;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.CircleImageView;
import com.miverix.gis.widget.LoadingDialog;
import com.miverix.gis.widget.PeriscopeLayout;
import com.miverix.gis.widget.TwoButtonCustomDialog;
import com.miverix.gis.widget.ZhuTuiShangPinDialog;
import com.miverix.gis.wxapi.WXShareUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture listeners for tap-to-focus and double-tap zoom, SurfaceHolder.Callback so
 * the session is built only once the preview surface exists, and IWeiboHandler.Response, whose
 * onResponse does nothing.
 */
public class RecordActivity extends BaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SurfaceHolder.Callback, IWeiboHandler.Response {
    private static final String TAG = "RecordActivity------";
    /**
     * Message codes for mUIEventHandler. Listener callbacks and button actions post these codes
     * instead of changing views or flags directly, so all stream state changes happen in one place
     * on the main thread.
     */
    private static final int UI_EVENT_RECORDER_CONNECTING = 0;
    private static final int UI_EVENT_RECORDER_STARTED = 1;
    private static final int UI_EVENT_RECORDER_STOPPED = 2;
    private static final int UI_EVENT_SESSION_PREPARED = 3;
    private static final int UI_EVENT_HIDE_FOCUS_ICON = 4;
    private static final int UI_EVENT_RESTART_STREAMING = 5;
    private static final int UI_EVENT_RECONNECT_SERVER = 6;
    private static final int UI_EVENT_STOP_STREAMING = 7;
    private static final int UI_EVENT_SHOW_TOAST_MESSAGE = 8;
    private static final int UI_EVENT_RESIZE_CAMERA_PREVIEW = 9;
    private RelativeLayout rootview;
    private boolean isThreadRunning = true;
    private LiveSession mLiveSession = null;
    private Button mRecorderButton = null;
    private ProgressBar mLoadingAnimation = null;
    private View mFocusIcon = null;

    /**
     * isSessionReady is set once preparation succeeds and gates every LiveSession start and stop
     * call. isSessionStarted tracks a live push, and isConnecting blocks stop and restart requests
     * while one is pending. needRestartAfterStopped makes onSessionStopped start again instead of
     * reporting stopped. isStart lets UI_EVENT_SESSION_PREPARED start streaming by itself until
     * the user closes the stream.
     */
    private boolean isSessionReady = false;
    private boolean isSessionStarted = false;
    private boolean isConnecting = false;
    private boolean needRestartAfterStopped = false;
    private boolean isStart = true;
    private Handler mUIEventHandler = null;
    private SurfaceView mCameraView = null;

    private SessionStateListener mStateListener = null;
    private GestureDetectorCompat mDetector = null;
    private SurfaceHolder mHolder = null;

    /**
     * Holds a Camera.CameraInfo facing constant. It is -1 until onCreate picks front or back, and
     * it is passed to the LiveSession constructor, so onCreate must have run before the surface is
     * created.
     */
    private int mCurrentCamera = -1;
    private boolean isFlashOn = false;
    /**
     * Requested resolution. onCreate replaces it from the extras, with defaults of 800 and 640
     * there, and onSessionPrepared replaces it again with the size the session adapted to.
     */
    private int mVideoWidth = 800;
    private int mVideoHeight = 480;
    /**
     * Frame rate and bitrate go unchanged into the LiveSession constructor; the bitrate works out
     * to 600 * 1000 = 600000.
     */
    private int mFrameRate = 25;
    private int mBitrate = 600 * 1000;

    /**
     * onCreate overwrites this with the "push_url" extra. A missing extra gives null, which
     * TextUtils.isEmpty treats as empty, so both streaming-button methods then never start a push.
     */
    private String mStreamingUrl = "rtmp://push.bj.bcelive.com/live/YOUR_STREAM_KEY";
    private RecyclerView recyclerView;
    private LoadingDialog dialog;
    private ZhuTuiShangPinDialog mZhuTuiShangPinDialog;
    private Button switch_camera;
    private LinearLayout ll_xueyuan, ll_people;
    private LinearLayout ll_c;
    private LinearLayout ll_msg, ll_dianzan;
    private PeriscopeLayout periscope;
    private TextView tv_time, tv_allcount, tv_playcount, tv_allzan;
    /**
     * Timer and task for the room-count poll. Both are created on the first successful start and
     * cleared by cancelCountPoll.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Latest counts from getUserNumInRoom, kept as the server's strings. They feed the counter
     * labels, the close-dialog title and the extras passed to RecordFinishActivity.
     */
    private String allcount = "0";
    private String playcount = "0";
    private String allzan = "0";
    private String allmoney = "0";
    private CircleImageView civ_useravatar;
    /**
     * Drives the elapsed-time label. The runnable reposts itself every second from the first
     * successful start until onDestroy removes it, so it keeps counting across restarts.
     */
    Handler handlerRec = new Handler();
    /**
     * Seconds since streaming first started. While it is 0 the first start has not happened yet;
     * UI_EVENT_RECORDER_STARTED checks this so the clock, the poll and the share are set up only
     * once.
     */
    private int second;
    private TextView tv_nikename, tv_city, tv_title;
    private TextView tv_zan, tv_id, tv_money;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            second++;
            // The count is turned into milliseconds for recordTimer; after 3725 ticks the label
            // reads 01:02:05.
            tv_time.setText(recordTimer(second * 1000));
            handlerRec.postDelayed(this, 1000);
        }
    };
    private boolean isZan = false;
    /**
     * Main-thread handler. What 1 copies the three count strings into their labels after
     * getUserNumInRoom has refreshed them. What 6 draws a heart, the same way as case 6 in
     * handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_allcount.setText(allcount + "人看过");
                    tv_playcount.setText(playcount + "人观看中");
                    tv_allzan.setText(allzan + "人点赞");
                    break;
                case 6:
                    // A numeric obj picks a specific heart, for example "3" calls addHeart(3). Any
                    // other string falls back to addHeart(), which picks its own.
                    if (StringUtil.isNum((String) msg.obj)) {
                        int i = Integer.parseInt((String) msg.obj);
                        periscope.addHeart(i);
                    } else {
                        periscope.addHeart();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared click handler for the overlay controls. Before dispatching on the id it closes chat
     * input, except when the message bar, the emoji icon or the text field itself was clicked.
     * Unless the avatar was the target, it also collapses the ll_xueyuan panel back to ll_people.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.ll_msg && v.getId() != R.id.em_iv && v.getId() != R.id.chat_et) {
                // When the emoji pager is showing, hideInput is needed to hide it and reset the
                // chat bar; otherwise only the soft keyboard has to close.
                if (chat_viewPage.getVisibility() == View.VISIBLE) {
                    hideInput();
                } else {
                    KeyboardUtils.hideKeyboard(RecordActivity.this);
                }
            }
            if (v.getId() != R.id.civ_useravatar) {
                if (ll_xueyuan.getVisibility() == View.VISIBLE) {
                    ll_xueyuan.setVisibility(View.GONE);
                    ll_people.setVisibility(View.VISIBLE);
                }
            }
            switch (v.getId()) {
                case R.id.finish_activity:
                    onBackPressed();
                    break;
                // 切换摄像头
                case R.id.switch_camera:
                    onClickSwitchCamera();
                    break;
                // 聊天发送
                case R.id.chat_send:
                    // Blank text is ignored. The field is cleared at once, but the message joins
                    // the local list only when the send callback reports success.
                    String text = chat_et.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        sendMessage(text);
                        chat_et.setText("");
                    }
                    break;
                // 点赞
                case R.id.ll_dianzan:
                    // Reports the like with the stored token and room number. Only a reply code of
                    // 200 sets isZan, and network failures are not shown to the user.
                    RestClient.get(UrlUtil.clickLike(SharedPreFerencesUtil.getString("token"), SharedPreFerencesUtil.getString("room_num")), context, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String arg0) {
                            LogUtils.e("点赞", "点赞---" + arg0);
                            try {
                                JSONObject obj = new JSONObject(arg0);
                                if (obj.getInt("code") == 200) {
                                    isZan = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // The heart is drawn at once without waiting for the server. The index
                    // returned by addHeart is broadcast as a PraiseMessage of type "1", so viewers
                    // draw the same heart.
                    int i = periscope.addHeart();
                    sendPraise(String.valueOf(i), "1");
                    break;
                // 表情
                case R.id.em_iv:
                    // Switching from the keyboard to emojis sets isEmojiShow before hiding the
                    // keyboard. onKeyHide, which fires when the keyboard closes, then keeps the
                    // panel instead of collapsing the chat bar. The pager gets keyHeight so it
                    // fills the space the keyboard left.
                    if (isInputMode) {
                        isEmojiShow = true;
                        isInputMode = false;
                        KeyboardUtils.hideKeyboard(RecordActivity.this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, keyHeight);
                        chat_viewPage.setLayoutParams(params);
                        chat_viewPage.setVisibility(View.VISIBLE);
                    } else {
                        // From the emoji panel, go back to keyboard input.
                        chat_viewPage.setVisibility(View.GONE);
                        showInput();
                    }
                    break;
                case R.id.civ_useravatar:
                    if (ll_xueyuan.getVisibility() == View.VISIBLE) {
                        ll_xueyuan.setVisibility(View.GONE);
                        ll_people.setVisibility(View.VISIBLE);
                    } else {
                        ll_xueyuan.setVisibility(View.VISIBLE);
                        ll_people.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Opens RongIM's conversation list; nothing happens when RongIM has no instance.
                case R.id.message_img:
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startConversationList(RecordActivity.this);
                    }
                    break;
                // 切换标题
                case R.id.ll_record_title:
                    changeTitle();
                    break;
                // 静音
                case R.id.ll_record_mic:
                    // The mute change is made with the audio mode briefly switched to
                    // MODE_IN_CALL, and the original mode is restored right after. The checkbox is
                    // flipped by hand and afterwards shows the new mute state.
                    int originalMode = audioManager.getMode();
                    LogUtils.e(TAG, "originalMode======== " + originalMode);
                    if (cb_record_mic.isChecked()) {
                        cb_record_mic.setChecked(false);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setMode(originalMode);
                        LogUtils.e("isMicrophoneMute", "" + audioManager.isMicrophoneMute());
                    } else {
                        cb_record_mic.setChecked(true);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);

                        audioManager.setMicrophoneMute(true);
                        audioManager.setMode(originalMode);
                        LogUtils.e("isMicrophoneMute", "" + audioManager.isMicrophoneMute());

                    }
                    break;
                case R.id.ll_record_flash:
                    onClickSwitchFlash(v);
                    break;
                // 展开
                case R.id.iv_record_arrowright:
                    // The two arrows swap fl_switch and ll_bottom_bar, so exactly one of them is
                    // visible.
                    fl_switch.setVisibility(View.GONE);
                    ll_bottom_bar.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_record_arrowleft:
                    fl_switch.setVisibility(View.VISIBLE);
                    ll_bottom_bar.setVisibility(View.GONE);
                    break;
                // 更换商品
                case R.id.ll_record_changegood:
                    showDialog();
                    break;
                // 推荐
                case R.id.ll_record_up:
                    // Announces the current product to viewers as a PraiseMessage of type "2" with
                    // color "0". The toast appears at once, without waiting for the send result.
                    sendPraise("0", "2");
                    ToastUtils.show(getApplicationContext(), "商品已推荐给观众");
                    break;
                // 分享
                case R.id.ll_record_share:
                    // The dialog receives mSsoHandler so a Weibo share can authorize through this
                    // activity, whose onActivityResult passes the result back to that handler.
                    ShareDialog shareDialog = new ShareDialog(RecordActivity.this, R.style.mybottomdialogstyle, mSsoHandler, url, shareTitle, des,
                            SharedPreFerencesUtil.getString("upload_cover")) {
                    };

                    shareDialog.show();
                    break;
                // Opens keyboard chat input. Falling through into default has no further effect.
                case R.id.ll_msg:
                    showInput();
                default:
                    break;
            }
        }
    };
    private LinearLayout ll_record_up;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private TextView tv_flash;
    private LinearLayout ll_record_changegood;
    private LinearLayout ll_record_arrowleft;
    private FrameLayout fl_switch;
    private LinearLayout ll_bottom_bar;
    private ImageView iv_record_arrowright;
    private String nickName;
    private LinearLayout ll_record_mic;
    private LinearLayout ll_record_flash;
    private CheckBox cb_record_mic;
    private CheckBox cb_checkbox_flash;
    private ImageView iv_sex;
    private ImageView iv_grade;
    private LinearLayout ll_record_share;
    private String goodId;
    private LinearLayout ll_record_title;
    /**
     * title comes from the "title" extra. shareTitle, des and url are built from it and the stored
     * nickname in onCreate, and goShare and the share dialog reuse them.
     */
    String title, shareTitle, des, url, image;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatar display options: no memory or disk caching, the default head image for empty or
     * failed URLs, exact scaling, and RGB_565 bitmaps, which use two bytes per pixel instead of
     * four.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).showImageOnFail(R.drawable.default_head_img)
            .showImageForEmptyUri(R.drawable.default_head_img).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Set by goShare, so the automatic share after the first start runs only once per screen.
     */
    private boolean isShared;
    private String headImgUrl;
    private Dialog titleDialog;
    private ImageView em_iv, message_img;
    /**
     * True only between tapping the emoji icon and the keyboard-closed layout that follows;
     * onKeyHide clears it instead of collapsing the chat bar.
     */
    private boolean isEmojiShow;
    private FrameLayout fl_bottom;
    AudioManager audioManager;
    private View view, blank_view;
    private Button finish_activity;
    private ViewPager viewPager;
    private ViewPager chat_viewPage;
    private List<View> views = new ArrayList<View>();
    private String roomUserId, session_id;
    private LinearLayout ll_chat;
    private RecyclerView listview;
    private EditText chat_et;
    private TextView chat_send;
    private String token;
    private PersonInfoAdapter personInfoAdapter;
    private RoomInfoBean roomInfoBean;
    private List<PersonInfoBean> personInfoBeans = new ArrayList<PersonInfoBean>();
    // 输入键盘的高度
    private int keyHeight = 0;
    /**
     * Spacer under the chat bar. Its height is keyHeight while typing and
     * keyboard_default_height_low otherwise, so the bar sits just above the keyboard.
     */
    private View ll;
    private boolean isInputMode = false;
    /**
     * Set when the surface goes away after the session was prepared. The next surfaceCreated then
     * only restarts the preview instead of building a new session.
     */
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded first so onReceiveMessageListener drops chat messages sent before this screen
        // opened.
        createTime = System.currentTimeMillis();
        // Keeps the display on for the whole broadcast, so the camera and the push are not
        // interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record);

        setStatusBar();

        Intent intent = getIntent();
        mStreamingUrl = intent.getStringExtra("push_url");
        session_id = intent.getStringExtra("session_id");
        // The defaults here, 800 by 640, differ from the field initialisers and are what the
        // session is built with when no extras are given.
        mVideoWidth = intent.getIntExtra("mVideoWidth",800);
        mVideoHeight = intent.getIntExtra("mVideoHeight", 640);
        goodId = intent.getStringExtra("goodid");
        Log.e("xxx", mVideoWidth + "\\" + mVideoHeight);
        // initUIElements must run first: the pager pages, the flash styling, the mic checkbox and
        // initStateListener, which attaches a scroll listener to listview, all use views it looks
        // up.
        initUIElements();
        /**
         * 填充ViewPager的数据适配器
         */
        views.add(view);
        // Page 0 is the controls overlay and page 1 the blank layout, so swiping to the second
        // page takes the controls out of view over the preview.
        views.add(blank_view);
        viewPager.setAdapter(new ViewPagerListAdapter(views));
        // Starts the chain that ends in joining the chat: room info, then getRoomId, then
        // initChat.
        getRoomInfo();
        // A "camera" extra of 0, or none at all, selects the front camera and greys out the flash
        // control; any other value selects the back camera, the only one where flash works.
        if (intent.getIntExtra("camera", 0) == 0) {
            mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
            cb_checkbox_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.flash_gray));
            tv_flash.setTextColor(getResources().getColor(R.color.gray_71));
        } else {
            mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
            cb_checkbox_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_checkbox_flash));
            tv_flash.setTextColor(Color.WHITE);

        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The mic checkbox starts out mirroring the system mute state.
        if (audioManager.isMicrophoneMute()) {
            cb_record_mic.setChecked(true);
        } else {
            cb_record_mic.setChecked(false);
        }
        isFlashOn = false;
        initUIEventHandler();
        initStateListener();

        chat_viewPage.setAdapter(new ExpressionPagerAdapter(RecordActivity.this, chat_et));
        // Uses the keyboard height that onKeyChange saved earlier, or the default dimension if
        // none was saved yet.
        keyHeight = PreferenceUtil.getInt("key_h", RecordActivity.this.getResources().getDimensionPixelSize(R.dimen.keyboard_default_height));
        // The detector turns single taps into focus and double taps into zoom; onTouchEvent feeds
        // it every touch.
        mDetector = new GestureDetectorCompat(this, this);
        mDetector.setOnDoubleTapListener(this);
        nickName = SharedPreFerencesUtil.getString("nickname");
        headImgUrl = SharedPreFerencesUtil.getString("headimgurl");
        title = getIntent().getStringExtra("title");
        // 创建微博 SDK 接口实例
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sharesdk.cn", "");
        // Kept as a field so onActivityResult can pass the Weibo authorization result back to it.
        mSsoHandler = new SsoHandler(RecordActivity.this, mAuthInfo);
        // Share texts are fixed here: the title with a suffix, a line built from the nickname, and
        // a link that carries the stored "weid".
        shareTitle = title + "-同城直播";
        des = nickName + "正在直播，快来围观点赞";
        url = "http://share.example/activity/bbgdetail.aspx?bweid=" + SharedPreFerencesUtil.getString("weid");
        image = "http://api.example/images/bookicon.png";
    }

    @Override
    protected void onResume() {
        // Refreshes the unread private-message badge each time the screen comes back to the front.
        super.onResume();
        getUnKnowMsg();
    }

    /**
     * UI“资源”初始化
     */
    private void initUIElements() {
        // Controls inside record_view are looked up on that inflated view. viewPager, the camera
        // SurfaceView, finish_activity and rootview come from the activity's own layout.
        LayoutInflater inflater = getLayoutInflater();
        view = inflater.inflate(R.layout.record_view, null);
        blank_view = inflater.inflate(R.layout.video_blank_view, null);
        fl_bottom = (FrameLayout) view.findViewById(R.id.fl_bottom);
        tv_flash = (TextView) view.findViewById(R.id.tv_flash);
        ll_record_title = (LinearLayout) view.findViewById(R.id.ll_record_title);
        ll_record_mic = (LinearLayout) view.findViewById(R.id.ll_record_mic);
        ll_record_flash = (LinearLayout) view.findViewById(R.id.ll_record_flash);
        cb_record_mic = (CheckBox) view.findViewById(R.id.cb_record_mic);
        cb_checkbox_flash = (CheckBox) view.findViewById(R.id.cb_checkbox_flash);
        iv_record_arrowright = (ImageView) view.findViewById(R.id.iv_record_arrowright);
        fl_switch = (FrameLayout) view.findViewById(R.id.fl_switch);
        ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        ll_record_arrowleft = (LinearLayout) view.findViewById(R.id.ll_record_arrowleft);

        ll_record_changegood = (LinearLayout) view.findViewById(R.id.ll_record_changegood);
        ll_record_up = (LinearLayout) view.findViewById(R.id.ll_record_up);

        tv_nikename = (TextView) view.findViewById(R.id.tv_nikename);
        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        iv_grade = (ImageView) view.findViewById(R.id.iv_grade);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_id = (TextView) view.findViewById(R.id.tv_id);
        tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        ll_xueyuan = (LinearLayout) view.findViewById(R.id.ll_xueyuan);
        ll_people = (LinearLayout) view.findViewById(R.id.ll_people);
        ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
        ll_c.setOnClickListener(listener);
        ll_record_share = (LinearLayout) view.findViewById(R.id.ll_record_share);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        civ_useravatar = (CircleImageView) view.findViewById(R.id.civ_useravatar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        recyclerView.setLayoutManager(linearLayoutManager);

        ll_record_title.setOnClickListener(listener);
        ll_record_mic.setOnClickListener(listener);
        ll_record_flash.setOnClickListener(listener);
        iv_record_arrowright.setOnClickListener(listener);
        ll_record_arrowleft.setOnClickListener(listener);
        ll_record_changegood.setOnClickListener(listener);
        ll_record_up.setOnClickListener(listener);
        ll_record_share.setOnClickListener(listener);
        civ_useravatar.setOnClickListener(listener);

        mLoadingAnimation = (ProgressBar) view.findViewById(R.id.progressBar);
        mRecorderButton = (Button) view.findViewById(R.id.connect);
        // Stays disabled until UI_EVENT_SESSION_PREPARED enables it, so no start can be attempted
        // before the session exists.
        mRecorderButton.setEnabled(false);

        mFocusIcon = (ImageView) view.findViewById(R.id.iv_focus);
        mCameraView = (SurfaceView) findViewById(R.id.camera);
        // Registering this callback is what eventually starts everything: surfaceCreated builds
        // and prepares the LiveSession.
        mCameraView.getHolder().addCallback(this);
        finish_activity = (Button) findViewById(R.id.finish_activity);

        switch_camera = (Button) view.findViewById(R.id.switch_camera);
        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        ll_dianzan = (LinearLayout) view.findViewById(R.id.ll_dianzan);
        periscope = (PeriscopeLayout) view.findViewById(R.id.periscope);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_allcount = (TextView) view.findViewById(R.id.tv_allcount);
        tv_playcount = (TextView) view.findViewById(R.id.tv_playcount);
        tv_allzan = (TextView) view.findViewById(R.id.tv_allzan);
        civ_useravatar = (CircleImageView) view.findViewById(R.id.civ_useravatar);
        imageLoader.displayImage(SharedPreFerencesUtil.getString("headimgurl"), civ_useravatar, options);

        finish_activity.setOnClickListener(listener);
        switch_camera.setOnClickListener(listener);
        ll_msg.setOnClickListener(listener);
        ll_dianzan.setOnClickListener(listener);
        ll_chat = (LinearLayout) view.findViewById(R.id.chat_ll);
        listview = (RecyclerView) view.findViewById(R.id.list);
        chat_et = (EditText) view.findViewById(R.id.chat_et);
        chat_send = (TextView) view.findViewById(R.id.chat_send);
        rootview = (RelativeLayout) findViewById(R.id.rootview);
        chat_viewPage = (ViewPager) view.findViewById(R.id.chat_viewPage);
        em_iv = (ImageView) view.findViewById(R.id.em_iv);
        message_img = (ImageView) view.findViewById(R.id.message_img);
        message_img.setOnClickListener(listener);
        em_iv.setOnClickListener(listener);
        chat_send.setOnClickListener(listener);
        // Watches the root's layout changes to detect the soft keyboard opening and closing; see
        // viewlistener.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(viewlistener);
        ll = view.findViewById(R.id.holder);
        // The chat adapter and its layout manager are created here, so onNewMessage normally only
        // has to notify the adapter.
        adapter = new ChatMessageAdapter(context, list, listview, 2);
        listview.setAdapter(adapter);
        listview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(RecordActivity.this);
        // Stacking from the end keeps the newest messages at the bottom of the chat list.
        mLayoutManager.setStackFromEnd(true);
        listview.setLayoutManager(mLayoutManager);
        listview.setHasFixedSize(true);
        mZhuTuiShangPinDialog = new ZhuTuiShangPinDialog(this, R.style.Translucent_NoTitle, goodId) {
            @Override
            public void doConfrim(final String mGoodId, final String mGoodName, final String mUrl, final int mGoodType) {
                // Same handling as in showDialog: only a non-empty product id and name are sent.
                // On a reply code of 200, goodId and the stored "good_image" change; otherwise the
                // server's msg is shown.
                if (!TextUtils.isEmpty(mGoodId) && !TextUtils.isEmpty(mGoodName)) {
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPreFerencesUtil.getString("token"));
                    params.put("goodsid", mGoodId);
                    params.put("goodsname", mGoodName);
                    params.put("goodsimg", mUrl);
                    params.put("goodstype", String.valueOf(mGoodType));
                    RestClient.post(UrlUtil.updateGoods, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            try {
                                JSONObject jsonObject = new JSONObject(arg1);
                                int code = jsonObject.getInt("code");
                                if (200 == code) {
                                    goodId = mGoodId;
                                    ToastUtils.show(getApplicationContext(), "更改主推商品成功!");
                                    SharedPreFerencesUtil.putString("good_image", mUrl);
                                } else {
                                    ToastUtils.show(getApplicationContext(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            super.onFailure(arg0, arg1);
                            ToastUtils.show(getApplicationContext(), "更改主推商品失败,请稍后再试!");
                        }
                    });
                    super.doConfrim(mGoodId, mGoodName, mUrl, mGoodType);
                }
            }
        };
    }

    /**
     * UI事件处理（用于更新UI显示/大小等）
     */
    private void initUIEventHandler() {
        mUIEventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Marks a start or stop request as in flight. The button shows the blocked
                    // image and stays disabled until STARTED or STOPPED arrives.
                    case UI_EVENT_RECORDER_CONNECTING:
                        isConnecting = true;
                        mRecorderButton.setBackgroundResource(R.drawable.block);
                        mRecorderButton.setEnabled(false);
                        break;
                    // Also ends a restart: clearing needRestartAfterStopped and isConnecting lets
                    // later stop and restart requests through.
                    case UI_EVENT_RECORDER_STARTED:
                        Log.i(TAG, "Starting Streaming succeeded!");
                        isSessionStarted = true;
                        isStart = true;
                        needRestartAfterStopped = false;
                        isConnecting = false;
                        mRecorderButton.setBackgroundResource(R.drawable.to_stop);
                        mRecorderButton.setEnabled(true);
                        // Only the first start, while second is still 0, starts the clock, the
                        // count poll and the automatic share; restarts after network errors skip
                        // this block.
                        if (second == 0) {
                            handlerRec.postDelayed(runnable, 1000); // 开始计时
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    // The task runs on the Timer's own thread, so it only posts
                                    // what 100. handler then calls getUserNumInRoom and
                                    // getRongUsers on the main thread.
                                    handler.sendEmptyMessage(100);
                                }
                            };
                            // First poll after 1 s, then every 10 000 ms until cancelCountPoll.
                            timer = new Timer();
                            // 延迟1秒，每10秒执行一次
                            timer.schedule(task, 1000, 1000 * 10);
                            if (!isShared) {
                                goShare();
                            }
                        }
                        break;
                    // Re-enables the button in its start look; isStart is left unchanged here.
                    case UI_EVENT_RECORDER_STOPPED:
                        Log.i(TAG, "Stopping Streaming succeeded!");
                        isSessionStarted = false;
                        needRestartAfterStopped = false;
                        isConnecting = false;
                        mRecorderButton.setBackgroundResource(R.drawable.to_start);
                        mRecorderButton.setEnabled(true);
                        break;
                    // After preparation the button becomes usable. While isStart is still true,
                    // cleared only when the user closes the stream, streaming starts by itself.
                    // The flags are reset first so onClickStreamingButton takes its start branch.
                    case UI_EVENT_SESSION_PREPARED:
                        isSessionReady = true;
                        mLoadingAnimation.setVisibility(View.GONE);
                        mRecorderButton.setVisibility(View.VISIBLE);
                        mRecorderButton.setEnabled(true);
                        Log.e("isStart", isSessionStarted + "");
                        if (isStart) {
                            isSessionReady = true;
                            isSessionStarted = false;
                            isConnecting = false;
                            needRestartAfterStopped = false;
                            onClickStreamingButton();
                        }
                        break;
                    case UI_EVENT_HIDE_FOCUS_ICON:
                        mFocusIcon.setVisibility(View.GONE);
                        break;
                    // Posted after error -2. It retries the push with the same URL when the
                    // session is ready and shows the connecting state either way.
                    case UI_EVENT_RECONNECT_SERVER:
                        try {
                            Log.i(TAG, "Reconnecting to server...");
                            if (isSessionReady) {
                                mLiveSession.startRtmpSession(mStreamingUrl);
                            }
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Ignored while a start, stop or restart is pending.
                    case UI_EVENT_STOP_STREAMING:
                        if (!isConnecting) {
                            Log.i(TAG, "Stopping current session...");
                            if (isSessionReady) {
                                mLiveSession.stopRtmpSession();
                            }
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
                        }
                        break;
                    // Stops the push and relies on onSessionStopped, which sees
                    // needRestartAfterStopped and starts again. isConnecting stays set, so more
                    // restart requests are dropped until STARTED or STOPPED clears it.
                    case UI_EVENT_RESTART_STREAMING:
                        if (!isConnecting) {
                            Log.i(TAG, "Restarting session...");
                            isConnecting = true;
                            needRestartAfterStopped = true;
                            if (isSessionReady) {
                                mLiveSession.stopRtmpSession();
                            }
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                        }
                        break;
                    case UI_EVENT_SHOW_TOAST_MESSAGE:
                        final String errorMsg = (String) msg.obj;
                        ToastUtils.show(getApplicationContext(), errorMsg);
                        break;
                    // Posted by onSessionPrepared when the adapted size differs. mVideoWidth and
                    // mVideoHeight already hold the new size, so the toast shows it and the
                    // preview is refitted to it. Falling into default has no further effect.
                    case UI_EVENT_RESIZE_CAMERA_PREVIEW:
                        String hint = String.format("注意：当前摄像头不支持您所选择的分辨率\n实际分辨率为%dx%d", mVideoWidth, mVideoHeight);
                        ToastUtils.show(getApplicationContext(), hint);
                        fitPreviewToParentByResolution(mCameraView.getHolder(), mVideoWidth, mVideoHeight);
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Counts -35 weak-connection errors. Every fifth one triggers a restart and resets the count.
     */
    int mWeakConnectionHintCount = 0;

    /**
     * SessionStateListener
     */
    private void initStateListener() {
        // Needs listview, so initUIElements must already have run.
        addCommentRvScrollListener();
        mStateListener = new SessionStateListener() {
            @Override
            public void onSessionPrepared(int code) {
                // Only code 0 counts as prepared; other codes leave isSessionReady false. The
                // adapted size is then compared with the request: asking for 800x640 and getting
                // 640x480 updates both fields and posts the resize event.
                if (code == 0) {
                    if (mUIEventHandler != null) {
                        mUIEventHandler.sendEmptyMessage(UI_EVENT_SESSION_PREPARED);
                    }

                    int realWidth = mLiveSession.getAdaptedVideoWidth();
                    int realHeight = mLiveSession.getAdaptedVideoHeight();

                    if (realHeight != mVideoHeight || realWidth != mVideoWidth) {
                        mVideoHeight = realHeight;
                        mVideoWidth = realWidth;
                        mUIEventHandler.sendEmptyMessage(UI_EVENT_RESIZE_CAMERA_PREVIEW);
                    }
                }
            }

            @Override
            public void onSessionStarted(int code) {
                // Non-zero codes are only logged; no UI event is posted for them.
                if (code == 0) {
                    if (mUIEventHandler != null) {
                        mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STARTED);
                    }
                } else {
                    Log.e(TAG, "Starting Streaming failed!");
                }
            }

            @Override
            public void onSessionStopped(int code) {
                // A successful stop either completes a restart, starting again when
                // needRestartAfterStopped is set and the session is ready while isConnecting stays
                // set until STARTED, or reports STOPPED. Once finish has nulled mUIEventHandler,
                // nothing happens here.
                if (code == 0) {
                    if (mUIEventHandler != null) {
                        if (needRestartAfterStopped && isSessionReady) {
                            mLiveSession.startRtmpSession(mStreamingUrl);
                        } else {
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
                        }
                    }
                } else {
                    Log.e(TAG, "Stopping Streaming failed!");
                }
            }

            @Override
            public void onSessionError(int code) {

                // Codes as the log lines name them: -5 camera and -4 mic show a permission hint;
                // -2 shows a retry toast and then posts a reconnect; -1 clears isSessionReady; -3
                // treats the push as stopped. Every other code goes to onStreamingError.
                switch (code) {
                    case -5:
                        Log.e(TAG, "Error occurred while opening Camera!");
                        onOpenDeviceFailed();
                        break;
                    case -4:
                        Log.e(TAG, "Error occurred while opening MIC!");
                        onOpenDeviceFailed();
                        break;
                    case -2:
                        Log.e(TAG, "Error occurred while connecting to server!");
                        if (mUIEventHandler != null) {
                            Message msg = new Message();
                            msg.what = UI_EVENT_SHOW_TOAST_MESSAGE;
                            msg.obj = "当前网络不给力，正在重试！";
                            mUIEventHandler.sendMessage(msg);
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECONNECT_SERVER);
                        }
                        break;
                    case -1:
                        Log.e(TAG, "Error occurred while preparing recorder!");
                        onPrepareFailed();
                        break;
                    case -3:
                        Log.e(TAG, "Error occurred while disconnecting from server!");
                        // Cleared here directly as well, because STOPPED is posted only while the
                        // handler still exists.
                        isConnecting = false;
                        if (mUIEventHandler != null) {
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
                        }
                        break;
                    default:
                        onStreamingError(code);
                        break;
                }
            }
        };
    }

    /**
     * Only informs the user; the session flags are left as they are.
     */
    private void onOpenDeviceFailed() {
        if (mUIEventHandler != null) {
            Message msg = new Message();
            msg.what = UI_EVENT_SHOW_TOAST_MESSAGE;
            msg.obj = "摄像头或MIC打开失败！请确认您已开启相关硬件使用权限！";
            mUIEventHandler.sendMessage(msg);
        }
    }

    /**
     * With isSessionReady cleared, the start, stop and reconnect paths skip the LiveSession, and
     * the automatic start in SESSION_PREPARED cannot run.
     */
    private void onPrepareFailed() {
        isSessionReady = false;
    }

    /**
     * Every code posts a toast, and all except -35 below its threshold also post a restart. The
     * single Message is sent at most once, and only while mUIEventHandler still exists.
     */
    private void onStreamingError(int errno) {

        Message msg = new Message();
        msg.what = UI_EVENT_SHOW_TOAST_MESSAGE;
        switch (errno) {
            // 网络阻塞
            case -104:
            case -32:
                msg.obj = "当前网络不给力，正在尝试重新直播，请稍候...";
                if (mUIEventHandler != null) {
                    mUIEventHandler.sendMessage(msg);
                    mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                }
                break;
            // 网络较弱
            case -35:
                Log.i(TAG, "Weak connection...");
                msg.obj = "当前网络不稳定，请检查网络信号！";
                // Example: the fifth -35 posts the toast and a restart and sets the count back to
                // 0. Other errors in between neither reset nor advance it.
                mWeakConnectionHintCount++;
                if (mUIEventHandler != null) {
                    mUIEventHandler.sendMessage(msg);
                    if (mWeakConnectionHintCount >= 5) {
                        mWeakConnectionHintCount = 0;
                        mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                    }
                }
                break;
            // 推流超时
            case -110:
                Log.i(TAG, "Timeout when streaming...");
                msg.obj = "当前网络不给力！正在重新连接，请稍候...";
                if (mUIEventHandler != null) {
                    mUIEventHandler.sendMessage(msg);
                    mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                }
                break;
            default:
                Log.i(TAG, "Unknown error when streaming...");
                msg.obj = "当前直播已经中断！正在重试！";
                if (mUIEventHandler != null) {
                    mUIEventHandler.sendMessage(msg);
                    mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                }
                break;
        }
    }

    /**
     * Initialize RecorderSession
     *
     * @param sh
     */
    private void initRTMPSession(SurfaceHolder sh) {
        // Builds the session from the current size, frame rate, bitrate and camera, and attaches
        // mStateListener before preparation starts. It then binds the preview and prepares
        // asynchronously; the result arrives in onSessionPrepared or onSessionError.
        mLiveSession = new LiveSession(this, mVideoWidth, mVideoHeight, mFrameRate, mBitrate, mCurrentCamera);

        mLiveSession.setStateListener(mStateListener);
        mLiveSession.bindPreviewDisplay(sh);
        mLiveSession.prepareSessionAsync();
    }

    /**
     * Refuses to leave while a push is running; otherwise it goes through finish, which also tears
     * the session down.
     */
    public void onClickQuit(View v) {
        if (isSessionStarted) {
            ToastUtils.show(getApplicationContext(), "直播过程中不能返回，请先停止直播！");
        } else {
            finish();
        }
    }

    /**
     * Flash works only on the back camera. The session is told the new state, the checkbox shows
     * it, and isFlashOn flips last, so both calls use the state being switched to.
     */
    public void onClickSwitchFlash(View v) {

        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mLiveSession.toggleFlash(!isFlashOn);
            cb_checkbox_flash.setChecked(!isFlashOn);
            isFlashOn = !isFlashOn ? true : false;
        } else {
            ToastUtils.show(getApplicationContext(), "请于开启后置摄像头时使用闪光灯");
        }
    }

    public void onClickSwitchCamera() {
        // The session decides whether switching is possible at the current resolution. After a
        // switch, the flash control is restyled: grey for the front camera, active for the back.
        if (mLiveSession.canSwitchCamera()) {
            if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                mLiveSession.switchCamera(mCurrentCamera);
                cb_checkbox_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.flash_gray));
                tv_flash.setTextColor(getResources().getColor(R.color.gray_71));
            } else {
                mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                mLiveSession.switchCamera(mCurrentCamera);
                cb_checkbox_flash.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_checkbox_flash));
                tv_flash.setTextColor(Color.WHITE);

            }
        } else {
            ToastUtils.show(getApplicationContext(), "抱歉！该分辨率下不支持切换摄像头！");
        }
    }

    /**
     * The StartStop Button's Listener
     * Start streaming if session is ready
     * <p/>
     * Stop streaming if session is started
     *
     * @param v
     */

    public void onClickStreamingButton(View v) {
        // Starting needs a session that is not yet started and a non-empty URL. Anything else,
        // including an empty URL on an idle session, opens the close confirmation instead.
        if (isSessionReady) {

            if (!isSessionStarted && !TextUtils.isEmpty(mStreamingUrl)) {
                if (mLiveSession.startRtmpSession(mStreamingUrl)) { // 开启直播
                    mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                }

            } else {
                TwoButtonCustomDialog dialog = new TwoButtonCustomDialog(this, R.style.Translucent_NoTitle1) {
                    @Override
                    public void doCancel() {
                        // In this dialog the cancel button is the one labelled to close the
                        // stream. It stops the push, shows the connecting state until STOPPED
                        // arrives, and clears isStart so a later SESSION_PREPARED does not start
                        // again by itself. The confirm button keeps streaming.
                        if (mLiveSession.stopRtmpSession()) { // 关闭直播
                            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                            isStart = false;
                        }
                        super.doCancel();
                    }

                    @Override
                    public void doConfirm() {
                        super.doConfirm();
                    }
                };
                dialog.show();
                dialog.setTitle("当前有" + playcount + "人观看直播\n你确定要关闭直播吗？");
                dialog.setCancel("关闭直播");
                dialog.setConfirm("继续直播");
            }
        }
    }

    /**
     * Dialog-free variant used by UI_EVENT_SESSION_PREPARED: it starts when idle and a URL exists,
     * otherwise it stops at once.
     */
    public void onClickStreamingButton() {
        // 启动推流
        if (isSessionReady) {

            if (!isSessionStarted && !TextUtils.isEmpty(mStreamingUrl)) {
                if (mLiveSession.startRtmpSession(mStreamingUrl)) { // 开启直播
                    mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                    Log.e("isSessionStarted", isSessionStarted + "");
                }

            } else {
                if (mLiveSession.stopRtmpSession()) { // 关闭直播
                    mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the emoji panel open in chat, back returns to keyboard input. Otherwise it asks for
        // confirmation, and the cancel button, labelled to close the stream, runs pauseSession.
        if (ll_chat.getVisibility() == View.VISIBLE && chat_viewPage.getVisibility() == View.VISIBLE) {
            chat_viewPage.setVisibility(View.GONE);
            showInput();
        } else {
            TwoButtonCustomDialog dialog = new TwoButtonCustomDialog(this, R.style.Translucent_NoTitle1) {
                @Override
                public void doCancel() {
                    try {
                        pauseSession();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    super.doCancel();
                }

                @Override
                public void doConfirm() {
                    super.doConfirm();
                }
            };
            dialog.show();
            dialog.setTitle(String.format("当前有%s人观看直播\n你确定要关闭直播吗？", playcount));
            dialog.setCancel("关闭直播");
            dialog.setConfirm("继续直播");
        }

    }

    @Override
    public void onStart() {
        Log.i(TAG, "===========> onStop()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "===========> onStop()");
        super.onStop();


    }


    @Override
    protected void onDestroy() {
        Log.i(TAG, "===========> onDestroy()");
        // Stops the clock and the count poll first so neither touches views after this point, then
        // drops pending UI events before the session is stopped and destroyed.
        handlerRec.removeCallbacks(runnable);
        cancelCountPoll();
        if (mUIEventHandler != null) {
            mUIEventHandler.removeCallbacksAndMessages(null);
        }
        if (isSessionStarted) {
            if (mLiveSession != null) {
                mLiveSession.stopRtmpSession();
            }
            isSessionStarted = false;
        }

        // After finish has run, mLiveSession is null and isSessionReady false, so this block is
        // skipped.
        if (isSessionReady) {
            if (mLiveSession != null) {
                mLiveSession.destroyRtmpSession();
            }
            mLiveSession = null;
            mStateListener = null;
            mUIEventHandler = null;
            isSessionReady = false;
        }

        // Leaves the chat room joined in initChat; the call has no callback.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
            RongIM.getInstance().getRongIMClient().quitChatRoom(roomUserId, null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Tears the session down before the activity closes and nulls mUIEventHandler. Listener
        // callbacks that arrive later check for null and post nothing.
        if (mLiveSession != null) {
            mLiveSession.stopRtmpSession();
            isSessionStarted = false;
            mLiveSession.destroyRtmpSession();
        }
        mLiveSession = null;
        mStateListener = null;
        mUIEventHandler = null;
        isSessionReady = false;
        super.finish();

    }

    /**
     * Finger distance at the last pinch step; onTouchEvent zooms by comparing each new distance
     * with it.
     */
    double nLenStart = 0;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees the event first. If it consumes the event, as on a double tap,
        // pinch handling is skipped.
        if (this.mDetector.onTouchEvent(event))
            return true;
        int nCnt = event.getPointerCount();
        int p = event.getAction();
        // A second finger going down records the starting distance. Example: fingers at (100,100)
        // and (400,500) give xlen 300 and ylen 400, so nLenStart is 500.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
            ArrayList<Point> point = new ArrayList<Point>();
            for (int i = 0; i < nCnt; i++) {
                float x = event.getX(i);
                float y = event.getY(i);

                Point pF = new Point((int) x, (int) y);
                point.add(pF);
            }
            int ptX1 = (int) event.getX(0);
            int ptX2 = (int) event.getX(1);
            int xlen = Math.abs(ptX1 - ptX2);
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
            nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == nCnt) {
            ArrayList<Point> point = new ArrayList<Point>();
            for (int i = 0; i < nCnt; i++) {

                float x = event.getX(i);
                float y = event.getY(i);

                Point pF = new Point((int) x, (int) y);
                point.add(pF);
            }


            int ptX1 = (int) event.getX(0);
            int ptX2 = (int) event.getX(1);

            int xlen = Math.abs(ptX1 - ptX2);
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
            // Each move zooms one step in the direction the distance changed and then becomes the
            // new baseline. From 500, a move to 520 zooms in; an equal distance counts as zooming
            // out.
            if (nLenEnd > nLenStart) {
                mLiveSession.zoomInCamera();
            } else {
                mLiveSession.zoomOutCamera();
            }
            nLenStart = nLenEnd;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                           float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent arg0) {
        return false;
    }

    /**
     * Called for every event of the second tap (down, moves and up), so one double tap can zoom in
     * several steps. If a zoom step fails, the zoom is cancelled.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        if (mLiveSession != null) {
            if (!mLiveSession.zoomInCamera()) {
                Log.e(TAG, "Zooming camera failed!");
                mLiveSession.cancelZoomCamera();
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent arg0) {
        // A single tap also collapses the ll_xueyuan panel, and then focuses the camera at the tap
        // point.
        ll_xueyuan.setVisibility(View.GONE);
        ll_people.setVisibility(View.VISIBLE);
        if (mLiveSession != null) {
            mLiveSession.focusToPosition((int) arg0.getX(), (int) arg0.getY());

            // Centres the icon on the tap: a 60 px wide icon tapped at x = 300 is placed at x =
            // 270. UI_EVENT_HIDE_FOCUS_ICON hides it 1 s later.
            mFocusIcon.setX(arg0.getX() - mFocusIcon.getWidth() / 2);
            mFocusIcon.setY(arg0.getY() - mFocusIcon.getHeight() / 2);
            mFocusIcon.setVisibility(View.VISIBLE);
            mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_FOCUS_ICON, 1000);
        }

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // After surfaceDestroyed paused a prepared session, only the preview restarts.
            // Otherwise the preview is fitted and a new session is created and prepared for this
            // holder.
            if (isPause) {
                mLiveSession.startPreview();
                isPause = false;
            } else {
                if (mLiveSession != null) {
                    mLiveSession.bindPreviewDisplay(holder);
                } else {
                    mHolder = holder;
                }
                fitPreviewToParentByResolution(holder, mVideoWidth, mVideoHeight);
                initRTMPSession(holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在屏幕中心预览
    private void fitPreviewToParentByResolution(SurfaceHolder holder, int width, int height) {
        int screenHeight = this.getWindow().getDecorView().getRootView().getHeight();
        int screenWidth = this.getWindow().getDecorView().getRootView().getWidth();
        try {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The video's width runs along the screen height, so the on-screen width is
            // mVideoHeight scaled by screenHeight / mVideoWidth. Example: 800x480 on a 1280x720
            // screen gives w = 480 * 1280 / 800 = 768 and margin = (720 - 768) / 2 = -24, so the
            // preview overhangs both sides by 24 px and stays centred. A zero mVideoWidth throws
            // ArithmeticException, which the catch only logs.
            int w = mVideoHeight * screenHeight / mVideoWidth;
            int margin = (screenWidth - w) / 2;
            lp.setMargins(margin, 0, margin, 0);
            mCameraView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Only a prepared session is paused. If the surface goes away earlier, isPause stays false
        // and the next surfaceCreated builds a new session.
        if (isSessionReady && null != mLiveSession) {
            isPause = true;
            mLiveSession.stopPreview();
        }
    }

    /**
     * Picks the supported preview size with the largest area that fits within both given
     * dimensions, or null when none fits. Example: for 1280x720 with 1920x1080, 1280x720 and
     * 640x480 on offer, 1920x1080 is too big and 1280x720 beats 640x480.
     */
    private Camera.Size getBestPreviewSize(int surfaceViewWidth, int surfaceViewHeight, Camera.Parameters parameters) {
        int tempArea = 0;
        int newArea = 0;

        Camera.Size bestSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        for (Camera.Size size : sizes) {
            if (size.width <= surfaceViewWidth && size.height <= surfaceViewHeight) {
                if (bestSize == null) {
                    bestSize = size;
                    continue;
                }

                tempArea = bestSize.width * bestSize.height;
                newArea = size.width * size.height;
                if (newArea > tempArea) {
                    bestSize = size;
                }
            }
        }

        return bestSize;
    }

    /**
     * 用来设置透明状态栏
     */
    private void setStatusBar() {
        int sdk = Build.VERSION.SDK_INT;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // FLAG_TRANSLUCENT_STATUS exists from API 19; the attributes are written back only when
        // the flag is not already set.
        if (sdk >= 19) {
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((params.flags & bits) == 0) {
                params.flags |= bits;
                window.setAttributes(params);
            }
        }
    }

    /**
     * 使用格式化将毫秒转换为直播录制的时间
     *
     * @param ms
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String recordTimer(long ms) {
        // The duration is formatted as an instant after the epoch in GMT, so no local offset is
        // added: 3725000 ms becomes 01:02:05.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
        formatter.setTimeZone(tz);
        String hms = formatter.format(ms);
        return hms;
    }

    /**
     * 用于直播界面，当前所看人数，点赞人数
     */
    private void getUserNumInRoom() {
        RequestParams params = new RequestParams();
        params.put("sessionid", session_id);
        RestClient.post(UrlUtil.GETUESERNUMINROOM, params, context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                LogUtils.e("RecordActivity------GETUESERNUMINROOM", arg1);
                JSONObject object;
                try {
                    object = new JSONObject(arg1);
                    int code = object.getInt("code");
                    // Counts are taken only on a reply code of 200. The like and money labels are
                    // set directly, and the three counters are updated through mHandler's what 1.
                    if (200 == code && null != tv_allcount && null != tv_playcount && null != tv_allzan) {
                        allcount = object.getJSONObject("data").getString("allcount");
                        playcount = object.getJSONObject("data").getString("playcount");
                        allzan = object.getJSONObject("data").getString("allzan");
                        allmoney = object.getJSONObject("data").getString("allmoney");

                        tv_zan.setText("点赞：" + allzan);

                        String str = "打赏：<font color = #FC6859>￥" + allmoney + "</font>";
                        tv_money.setText(Html.fromHtml(str));
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Stops the poll of the room's counts that the broadcast's start scheduled. */
    private void cancelCountPoll() {
        // Can be called more than once, because both fields are nulled after cancelling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Closing order: stop the push, show the connecting state, clear isStart and stop the poll,
     * then open RecordFinishActivity with the counts, nickname, avatar and the elapsed time shown
     * on screen. After that it sets result 1 and finishes. The pause request is posted last, and
     * its reply is not read.
     */
    private void pauseSession() {
        try {
            mLiveSession.stopRtmpSession();
            mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
            isStart = false;
            cancelCountPoll();

            Intent intent = new Intent(context, RecordFinishActivity.class);
            intent.putExtra("allcount", allcount);
            intent.putExtra("playcount", playcount);
            intent.putExtra("allzan", allzan);
            intent.putExtra("time", tv_time.getText().toString().trim());
            intent.putExtra("nickname", nickName);
            intent.putExtra("headimgurl", headImgUrl);
            startActivity(intent);
            RecordActivity.this.setResult(1);
            finish();
            RequestParams params = new RequestParams();
            params.put("token", SharedPreFerencesUtil.getString("token"));
            RestClient.post(UrlUtil.PAUSESESSION, params, context, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int arg0, String arg1) {
                    super.onSuccess(arg0, arg1);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改主推商品
     */
    private void showDialog() {
        // Builds a fresh dialog on each call, seeded with the current goodId. super.doConfrim runs
        // right after the request is posted, before any reply arrives.
        ZhuTuiShangPinDialog mZhuTuiShangPinDialog = new ZhuTuiShangPinDialog(this, R.style.Translucent_NoTitle, goodId) {
            @Override
            public void doConfrim(final String mGoodId, final String mGoodName, final String mUrl, final int mGoodType) {
                if (!TextUtils.isEmpty(mGoodId) && !TextUtils.isEmpty(mGoodName)) {
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPreFerencesUtil.getString("token"));
                    params.put("goodsid", mGoodId);
                    params.put("goodsname", mGoodName);
                    params.put("goodsimg", mUrl);
                    params.put("goodstype", String.valueOf(mGoodType));
                    RestClient.post(UrlUtil.updateGoods, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            try {
                                JSONObject jsonObject = new JSONObject(arg1);
                                int code = jsonObject.getInt("code");
                                if (200 == code) {
                                    goodId = mGoodId;
                                    ToastUtils.show(getApplicationContext(), "更改主推商品成功!");
                                    SharedPreFerencesUtil.putString("good_image", mUrl);
                                } else {
                                    ToastUtils.show(getApplicationContext(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            super.onFailure(arg0, arg1);
                            ToastUtils.show(getApplicationContext(), "更改主推商品失败,请稍后再试!");
                        }
                    });
                    super.doConfrim(mGoodId, mGoodName, mUrl, mGoodType);
                }
            }
        };
        mZhuTuiShangPinDialog.show();
    }

    /**
     * 切换标题
     */
    private void changeTitle() {
        // Opens the title editor prefilled with the title shown on screen, and raises the keyboard
        // together with the dialog.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout dialog_changetitle = (LinearLayout) inflater.inflate(R.layout.dialog_title, null);
        titleDialog = new Dialog(RecordActivity.this, R.style.Translucent_NoTitle1) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        titleDialog.setContentView(dialog_changetitle);
        titleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        titleDialog.show();
        showInput();
        TextView view = (TextView) dialog_changetitle.findViewById(R.id.tv_title);
        final EditText et_password = (EditText) dialog_changetitle.findViewById(R.id.et_password);
        LinearLayout dialog_cancel_ll = (LinearLayout) dialog_changetitle.findViewById(R.id.dialog_cancel_ll);
        LinearLayout dialog_confirm_ll = (LinearLayout) dialog_changetitle.findViewById(R.id.dialog_confirm_ll);

        et_password.setText(tv_title.getText());
        // Input type 1 is InputType.TYPE_CLASS_TEXT, plain text.
        et_password.setInputType(1);
        et_password.setHint("请输入标题");

        dialog_cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleDialog.dismiss();

            }
        });

        dialog_confirm_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title only shows a hint and keeps the dialog open. Otherwise the
                // trimmed text is sent, and title and the label change only on a reply code of
                // 200.
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "请输入标题");
                } else {
                    titleDialog.dismiss();
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPreFerencesUtil.getString("token"));
                    params.put("showtitle", et_password.getText().toString().trim());
                    RestClient.post(UrlUtil.editZhiBoTitle, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            try {
                                JSONObject jsonObject = new JSONObject(arg1);
                                int code = jsonObject.getInt("code");
                                if (200 == code) {
                                    title = et_password.getText().toString();
                                    tv_title.setText(title);
                                    ToastUtils.show(getApplicationContext(), "更换标题成功");
                                } else {
                                    ToastUtils.show(context, "更换标题失败,请稍后再试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            super.onFailure(arg0, arg1);
                            ToastUtils.show(getApplicationContext(), "更换标题失败,请稍后再试");
                        }
                    });
                    titleDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shares once through the channel chosen before the broadcast, read from the "shareway" extra;
     * an unknown or missing value shares nothing. All channels use the stored "upload_cover" image
     * and the texts built in onCreate.
     */
    private void goShare() {
        isShared = true;
        ShareSDK.initSDK(this);
        String shareWay = getIntent().getStringExtra("shareway");
        // QQ uses ShareSDK with paListener reporting the result.
        if ("QQ".equals(shareWay)) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(shareTitle);
            sp.setTitleUrl(url); // 标题的超链接
            sp.setText(des);
            sp.setImageUrl(SharedPreFerencesUtil.getString("upload_cover"));
            sp.setSite("同城直播");
            Platform qzone = ShareSDK.getPlatform(QQ.NAME);
            qzone.setPlatformActionListener(paListener); // 设置分享事件回调
            // 执行图文分享
            qzone.share(sp);
        } else if ("朋友圈".equals(shareWay)) {
            // The "朋友圈" and "微信" branches hand everything to WXShareUtil, which shares from its
            // constructor with the arguments given here.
            try {
                ToastUtils.show(getApplicationContext(), "正在分享...");
                WXShareUtil wx = new WXShareUtil(context, 1, 4, SharedPreFerencesUtil.getString("upload_cover"), url, shareTitle + "," + des, des);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("微信".equals(shareWay)) {
            try {
                ToastUtils.show(getApplicationContext(), "正在分享...");
                WXShareUtil wx = new WXShareUtil(context, 2, 4, SharedPreFerencesUtil.getString("upload_cover"), url, shareTitle, des);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("微博".equals(shareWay)) {
            // Without a stored "SinaAuth" flag, the user is authorized first and AuthListener
            // shares afterwards; otherwise the share is built on a new thread.
            if ("".equals(SharedPreFerencesUtil.getString("SinaAuth"))) {
                mSsoHandler.authorize(new AuthListener());
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SinaShareUtil sina = new SinaShareUtil(RecordActivity.this, shareTitle, des, url, SharedPreFerencesUtil.getString("upload_cover"));
                    }
                }).start();
            }
        }
    }

    /**
     * ShareSDK result callbacks: an error shows the exception's message, success shows a toast,
     * and cancel does nothing.
     */
    PlatformActionListener paListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            // 失败的回调，arg:平台对象，arg1:表示当前的动作，arg2:异常信息
            ToastUtils.show(getApplicationContext(), arg2.getMessage());
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            // 分享成功的回调
            ToastUtils.show(getApplicationContext(), "分享成功");
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO finishes only when the activity result is passed back to the handler that
        // started it.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse arg0) {

    }

    /**
     * Handles Weibo authorization started by goShare. A valid token is saved, "SinaAuth" is set,
     * and the share runs on a new thread; an invalid token or an error only shows a toast.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String phoneNum = mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(RecordActivity.this,
                        mAccessToken);
                SharedPreFerencesUtil.putString("SinaAuth", "true");
                ToastUtils.show(getApplicationContext(), "授权成功");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SinaShareUtil sina = new SinaShareUtil(RecordActivity.this, shareTitle, des, url, SharedPreFerencesUtil.getString("upload_cover"));
                    }
                }).start();
            } else {
                ToastUtils.show(getApplicationContext(), "授权失败");
            }
        }

        @Override
        public void onCancel() {
            ToastUtils.show(getApplicationContext(), "授权取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.show(getApplicationContext(), "授权异常");
        }

    }

    /**
     * 融云部分
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Chat-side codes: 0 registers PraiseMessage, 1 reports a failed reconnect, 2 appends
            // a received text, 3 retries initChat after a reconnect, 6 draws a received heart, 100
            // is the ten-second poll, and 101 sets the message icon from the unread count in arg1.
            switch (msg.what) {
                case 0:
                    /**
                     * 注册自定义消息类型方法
                     */
                    try {
                        RongIMClient.registerMessageType(PraiseMessage.class);
                    } catch (AnnotationNotFoundException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    onNewMessage((TextMessage) msg.obj);
                    break;
                case 3:
                    initChat();
                    break;
                case 1:
                    Log.e(TAG, "Chat reconnect failed!");
                    ToastUtils.show(getApplicationContext(), "聊天室连接失败");
                    break;
                case 100:
                    getUserNumInRoom();
                    getRongUsers();
                    break;
                case 101:
                    message_img.setImageResource(msg.arg1 > 0 ? R.drawable.start_newmessage : R.drawable.start_nomessage);
                    break;
                case 6:
                    if (StringUtil.isNum((String) msg.obj)) {
                        int i = Integer.parseInt((String) msg.obj);
                        periscope.addHeart(i);
                    } else {
                        periscope.addHeart();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private boolean connection = false;
    /**
     * 接收消息监听器
     */
    RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(final io.rong.imlib.model.Message message, int arg1) {
            // Messages sent before createTime are ignored. The others are only handed to handler,
            // so views are touched on the main thread. true is returned for every message.
            if (createTime <= message.getSentTime()) {
                if (message.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.CHATROOM) {
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) (message.getContent());
                        Log.e("onReceived", "TextMessage---收收收收--接收到一条【文字消息】-----"
                                + textMessage.getContent() + ",getExtra:"
                                + textMessage.getExtra());
                        handler.obtainMessage(2, textMessage).sendToTarget();
                    } else if (message.getContent() instanceof PraiseMessage) {
                        PraiseMessage praiseMessage = (PraiseMessage) (message.getContent());
                        System.out.println("===========" + praiseMessage.getColor());
                        handler.obtainMessage(6, praiseMessage.getColor()).sendToTarget();
                    }
                } else if (message.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.PRIVATE) {
                    getUnKnowMsg();
                }
            }
            return true;
        }
    };

    /**
     * 融云api获取当前聊天室人员
     */
    private void getRongUsers() {
        // Replaces the viewer list with the server's list on a reply code of 200.
        RestClient.get(UrlUtil.getRongUsers(SharedPreFerencesUtil.getString("room_num")), context, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                System.out.println(arg0);
                try {
                    JSONObject json = new JSONObject(arg0);
                    int code = json.getInt("code");
                    if (code == 200) {
                        String data = json.getString("data");
                        personInfoBeans.clear();
                        personInfoBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(data, PersonInfoBean.class));
                        for (PersonInfoBean personInfoBean : personInfoBeans) {
                            // Removes the broadcaster's own entry. The break ends the for-each
                            // right after removing, so the iterator never advances past a modified
                            // list.
                            if (personInfoBean.getId().equalsIgnoreCase(PreferenceUtil.getString("userid"))) {
                                personInfoBeans.remove(personInfoBean);
                                break;
                            }
                        }
                        // The adapter is created on the first reply and only notified afterwards;
                        // it shares the personInfoBeans list.
                        if (personInfoAdapter == null) {
                            personInfoAdapter = new PersonInfoAdapter(context, personInfoBeans);
                            recyclerView.setAdapter(personInfoAdapter);
                        } else {
                            personInfoAdapter.notifyDataSetChanged();
                        }

                        // Set again on every poll. Tapping a viewer opens their info dialog, and
                        // its TA action prefills a mention in the chat field.
                        personInfoAdapter.setOnItemClickLitener(new PersonInfoAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                String id = personInfoBeans.get(position).getId();
                                PersonInfoDialog personInfoDialog = new PersonInfoDialog(RecordActivity.this, R.style.mydialogstyle, id) {
                                    @Override
                                    public void TA(String title) {
                                        super.TA(title);
                                        onTAclick(title);
                                    }
                                };
                                personInfoDialog.show();
                            }
                        });
                    } else if (code == 506) {
                        handler.sendEmptyMessage(7);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void onTAclick(String text) {
        // For "abc" the field becomes "@abc: " with the cursor after the trailing space, at index
        // 6.
        String s = "@" + text + ": ";
        chat_et.setText(s);
        chat_et.setSelection(s.length());
        showInput();
    }

    private void getRoomInfo() {
        RestClient.get(UrlUtil.getRoomInfo(SharedPreFerencesUtil.getString("room_num")), context, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                LogUtils.e("VideoActicity---getRoomInfo", "VideoActicity---getRoomInfo" + arg0);
                try {
                    // Any parsing or view error in this block is swallowed by the catch.
                    roomInfoBean = com.alibaba.fastjson.JSONObject.parseObject(arg0, RoomInfoBean.class);
                    if (roomInfoBean != null && roomInfoBean.getCode() == 200) {
                        imageLoader.displayImage(roomInfoBean.getZhongchuanginfo().getHeadimgurl(), civ_useravatar, options);
                        headImgUrl = roomInfoBean.getZhongchuanginfo().getHeadimgurl();
                        tv_nikename.setText(roomInfoBean.getZhongchuanginfo().getNickname());
                        nickName = roomInfoBean.getZhongchuanginfo().getNickname();
                        // The chat room id is requested only after the room info has loaded.
                        getRoomId();
                        // The sex code "1" selects icon_nan; every other value selects icon_nv.
                        if ("1".equalsIgnoreCase(roomInfoBean.getZhongchuanginfo().getSex())) {
                            iv_sex.setImageResource(R.drawable.icon_nan);
                        } else {
                            iv_sex.setImageResource(R.drawable.icon_nv);
                        }

                        // An empty, null or "null" location shows "未知".
                        if ("".equals(roomInfoBean.getUserinfo().getLocation()) || roomInfoBean.getUserinfo().getLocation() == null || "null".equals(roomInfoBean.getUserinfo().getLocation())) {
                            tv_city.setText("未知");
                        } else {
                            tv_city.setText(roomInfoBean.getUserinfo().getLocation());
                        }

                        tv_zan.setText("点赞：0");
                        tv_title.setText(roomInfoBean.getUserinfo().getShowtitle());

                        String str = "打赏：<font color = #FC6859>￥" + roomInfoBean.getOther().getAllmoney() + "</font>";
                        tv_money.setText(Html.fromHtml(str));

                        tv_id.setText("ID：" + roomInfoBean.getZhongchuanginfo().getXuehao());

                        // Matched by substring in this order; a grade that matches none leaves
                        // iv_grade unchanged.
                        if (roomInfoBean.getZhongchuanginfo().getGrade().contains("普通创客")) {
                            iv_grade.setImageResource(R.drawable.icon_ptck);
                        } else if (roomInfoBean.getZhongchuanginfo().getGrade().contains("白银创客")) {
                            iv_grade.setImageResource(R.drawable.icon_ypck);
                        } else if (roomInfoBean.getZhongchuanginfo().getGrade().contains("黄金创客")) {
                            iv_grade.setImageResource(R.drawable.icon_jpck);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "数据异常");
                        LogUtils.e("VideoActivity", arg0);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Visible bottom edge at the last check. Starting at 0 makes the first layout always run the
     * keyboard test, which collapses the chat input unless an emoji switch is pending.
     */
    private int usableHeightPrevious;
    ViewTreeObserver.OnGlobalLayoutListener viewlistener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            /*r为rootview可见区域在屏幕中的位置信息*/
            rootview.getWindowVisibleDisplayFrame(r);
            int usableHeightNow = r.bottom;
            /*如果高度不同了，证明键盘有变化*/
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = rootview.getRootView().getHeight();
                // The keyboard counts as open when it hides more than a fifth of the root: on a
                // 1920 px root a visible bottom of 1100 gives 820 > 384, so the keyboard is up.
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 5)) {
                    /*键盘弹起 */
                    onKeyChange(heightDifference);
                } else {
                    /*键盘收起*/
                    onKeyHide();
                }
                usableHeightPrevious = usableHeightNow;
            }
        }
    };

    private void showInput() {
        // Shows the chat bar with the keyboard, resizes the spacer to the last known keyboard
        // height and hides the bottom controls.
        isInputMode = true;
        chat_viewPage.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(RecordActivity.this);
        ll_chat.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, keyHeight);
        ll.setLayoutParams(params);
        chat_et.requestFocus();
        fl_bottom.setVisibility(View.GONE);
    }

    private void hideInput() {
        // The reverse of showInput: it hides the emoji panel, keyboard and chat bar, shrinks the
        // spacer and brings the bottom controls back.
        chat_viewPage.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(RecordActivity.this);
        isInputMode = false;
        ll_chat.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RecordActivity.this.getResources().getDimensionPixelSize(R.dimen.keyboard_default_height_low));
        ll.setLayoutParams(params);
        fl_bottom.setVisibility(View.VISIBLE);
    }

    public void onKeyChange(int heigth) {
        // Adopts the measured keyboard height when the spacer is visible and either still has the
        // saved or default height while the measurement differs, or is shorter than the
        // measurement. The new height is saved under "key_h" for later screens.
        if (ll.getVisibility() == View.VISIBLE && ((ll.getHeight() == PreferenceUtil.getInt("key_h", RecordActivity.this.getResources().getDimensionPixelSize(R.dimen.keyboard_default_height))
                && ll.getHeight() != heigth) || ll.getHeight() < heigth)) {
            keyHeight = heigth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heigth);
            ll.setLayoutParams(params);
            PreferenceUtil.putInt("key_h", keyHeight);
        }
    }

    public void onKeyHide() {
        // A keyboard close caused by switching to emojis only clears the flag; any other close
        // collapses the chat input.
        if (isEmojiShow) {
            isEmojiShow = !isEmojiShow;
        } else {
            hideInput();
        }
    }


    /**
     * Set at the start of onCreate; see onReceiveMessageListener.
     */
    private long createTime;

    /**
     * 获取融云房间号
     */
    private void getRoomId() {

        // Requests the broadcaster's chat room info with the stored token and joins the room it
        // names. A reply without data.roomid only prints the exception.
        RestClient.get("http://api.example/iumobile/apis/index_bce.php?action=getUserChatroomInfo&token=" + PreferenceUtil.getString("token"), context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject object = new JSONObject(arg0);
                    roomUserId = object.getJSONObject("data").getString("roomid");
                    initChat();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加入聊天室，判断是否连上
     */
    private void initChat() {
        // Joins the chat room and announces the arrival with a text message once the join
        // succeeds; join errors are ignored. The receive listener is installed right away. Without
        // a RongIM client it reconnects, and handler's code 3 calls initChat again.
        if (RongIM.getInstance() != null) {
            if (RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient().joinChatRoom(roomUserId,
                        -1, new io.rong.imlib.RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                sendMessage("进入直播间");
                            }

                            @Override
                            public void onError(io.rong.imlib.RongIMClient.ErrorCode arg0) {

                            }
                        });
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.setOnReceiveMessageListener(onReceiveMessageListener);
            } else {
                reConnect();
            }
        } else {
            reConnect();
        }
    }

    /**
     * Messages shown in the chat list, in arrival order; the adapter reads this list directly.
     */
    private List<TextMessage> list = new ArrayList<TextMessage>();
    private ChatMessageAdapter adapter;

    /**
     * Synchronized because it is reached both from handler and from the send callback. The list
     * scrolls to the newest message only when the user was already at the bottom.
     */
    private synchronized void onNewMessage(TextMessage message) {
        list.add(message);
        if (adapter == null) {
            adapter = new ChatMessageAdapter(context, list, listview, 2);
            listview.setAdapter(adapter);
            listview.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(RecordActivity.this);
            mLayoutManager.setStackFromEnd(true);
            listview.setLayoutManager(mLayoutManager);
            listview.setHasFixedSize(true);
        } else {
            System.out.println("notifi" + mCommentRvIsLastItem);
            adapter.notifyDataSetChanged();
            if (mCommentRvIsLastItem) {
                listview.scrollToPosition(list.size() - 1);
            }
        }

    }

    /**
     * color carries the heart index, or "0" for a product announcement; type "1" is a like and "2"
     * a product announcement. Send errors are ignored, and without a client it only reconnects.
     */
    private void sendPraise(String color, String type) {
        PraiseMessage msg = new PraiseMessage(color, type);
        msg.setColor(color);
        msg.setType(type);
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
            RongIM.getInstance().getRongIMClient().sendMessage(conversationType, roomUserId, msg, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onSuccess(Integer integer) {
                }
            });
        } else {
            reConnect();
        }
    }

    private void sendMessage(final String text) {
        final TextMessage msg = TextMessage.obtain(text);
        // The extra JSON carries the sender's nickname and an avatar value of 1 alongside the
        // text.
        JSONObject object = new JSONObject();
        try {
            object.put("name", nickName);
            object.put("avatar", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.setExtra(object.toString());
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            Conversation.ConversationType conversationType = Conversation.ConversationType.CHATROOM;
            RongIM.getInstance().getRongIMClient().sendMessage(conversationType, roomUserId, msg, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onSuccess(Integer integer) {

                    // Own messages are added locally only after the server accepts them.
                    if (msg instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) msg;
                        onNewMessage(textMessage);
                    }
                }
            });
        } else {
            reConnect();
        }

    }

    /**
     * Whether the chat list was at its bottom after the last scroll; onNewMessage uses it to
     * decide on auto-scrolling.
     */
    private boolean mCommentRvIsLastItem;

    public void addCommentRvScrollListener() {
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically with direction 1 is false at the bottom of the list.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    mCommentRvIsLastItem = true;
                    System.out.println("end");
                } else {
                    mCommentRvIsLastItem = false;
                    System.out.println("top");
                }

            }
        });
    }

    /**
     * Results are routed through handler: success posts 3 to rejoin through initChat, and errors
     * or a bad token post 1 for the failure toast.
     */
    private void reConnect() {
        RongIMClient.getInstance().reconnect(new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onTokenIncorrect() {
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Counts unread private messages and lets handler swap the message icon; nothing happens
     * without a RongIM client.
     */
    private void getUnKnowMsg() {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            int count = RongIM.getInstance().getRongIMClient().getUnreadCount(io.rong.imlib.model.Conversation.ConversationType.PRIVATE);
            handler.obtainMessage(101, count, count).sendToTarget();
        }
    }

    private void show() {
    }
}
