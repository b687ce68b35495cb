/*
 * Hosts one WebView that shows server pages and turns special links clicked in them into native
 * actions such as payment, sharing, live-room and product screens. onCreate picks a mode (isflag)
 * from the starting URL, sets up the top bar and, for modes 0 and 5, builds a drop-down settings
 * list. onPageFinished then works the mode out again for every page the WebView finishes.
 * shouldOverrideUrlLoading sends each link click to its action; for payment it stores fields in
 * shared preferences and in this activity before starting the pay call, and onResume later reads
 * those stored values together with the shared GisApplication.errCode to load a result page. Share
 * text comes from page script through the getShareData bridge, which fills the title, des, img, id
 * and linkurl fields that the share buttons use.
 */
package com.miverix.gis.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.adapter.SetListViewAdapter;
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
 * 浏览器的Home
 */
public class BrowseAty extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout browse_head;
    /**
     * Static, so any class can read them; setPopupWindow writes them each time it builds the
     * drop-down, so they hold the display size from the last build.
     */
    public static int screenWidth;
    public static int screenHeight;
    private Context context;
    private ListView setting_listview;
    private SetListViewAdapter setListViewAdapter;
    private TextView title_txt;
    private ImageView set_back_img, weidian_set_img;
    private PopupWindow setPopupWindow;
    private View setView;
    private WebView webViews;
    private ProgressDialog proDialog;
    private String weidianTitle, title, des, img, id, linkurl, url, ordertype;
    /**
     * Created during field initialisation with this activity as context. onCreate registers the
     * app id on it, and the payment branch asks it whether the app is installed and which API
     * level it supports.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * The lowest value wxApi.getWXAppSupportAPI() must reach before a payment is started.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * True until the first page finishes. That page's title is then kept in weidianTitle, and
     * later pages do not change it through this path.
     */
    private boolean weiFlag = true;
    /**
     * The payment fields hold decoded values after a payment link is handled, while the copy saved
     * to preferences under "payid" is the raw one. gid comes from the ktv links, and urlTwocode is
     * the last finished URL.
     */
    private String payid, price, paydes, gid, urlTwocode, orderId;

    private String TAG = "kkkkk";

    /**
     * 根据是否是微店，来让PopupWindow显示列表选择
     */
    private int isflag = 0;// 0：微店主页，1：财务统计，2：提现，3：秒杀，4：秒杀详情，5：拍卖，6：拍卖详情
    /**
     * 手动写的默认设置按钮值
     */
    private int isVisible = View.GONE;

    /**
     * Labels paired by index with settingImgs. onItemClick switches on a row's position, so
     * reordering one array without the other, or without onItemClick, changes which action a row
     * runs.
     */
    String[] settingString = {"更换模板", "背景音乐", "自定义分享", "查看留言", "微信分享"};
    int[] settingImgs = {R.drawable.setting1, R.drawable.setting2,
            R.drawable.setting3, R.drawable.setting4, R.drawable.settings6};
    /**
     * Three rows for mode 5, so onItemClick gets only positions 0 to 2 from this list; positions 3
     * and 4 come only from the mode 0 list.
     */
    String[] auctionStrs = {"发布拍卖", "分类搜索", "微信分享"};
    int[] auctionImgs = {R.drawable.auction_publish,
            R.drawable.auction_search, R.drawable.settings6};

    private ProgressBar pb_use;
    /**
     * Filled in onCreate from the stored weid passed through EnDate.EN, with every '=' replaced by
     * '@'. It is appended to most page URLs built in this activity.
     */
    String weid = "";
    /**
     * The pending callback from the page's file input. Non-null means a chooser is open;
     * onActivityResult must give it a value and clear it before another chooser can start.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Shared by the back image and the action image that changeTitleData sets up. What the action
     * image does depends on isflag at the moment of the click, not on the page that set its icon.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_return_image:
                    finish();
                    break;
                case R.id.weidian_set_img:
                    // Modes 0 and 5 toggle the drop-down, which setPopupWindow builds for exactly
                    // these modes in onCreate or onPageFinished.
                    if (isflag == 0) {// 微店设置
                        if (!setPopupWindow.isShowing()) {
                            setPopupWindow.showAsDropDown(v, 0, 0);
                        } else {
                            setPopupWindow.dismiss();
                        }
                    } else if (isflag == 1) {// 财务统计-放行
                        // Loads the finance page into the same WebView. The new isVisible only
                        // shows on screen when onPageFinished next calls changeTitleData.
                        showWebViewUse("http://portal.example/finance?t=e&weid=" + weid);
                        isVisible = View.GONE;
                    } else if (isflag == 2) {// 提现-列表
                        startActivity(new Intent(context, FinancialActivity.class));
                    } else if (isflag == 3) {// 秒杀列表，分享
                        // Fixed share content for the list page, with weid appended to the link.
                        // Type 4 is passed to WXShareUtil, as in every other share call in this
                        // activity.
                        String sharetitle = "1元秒杀-众创空间";
                        String sharedes = "1元起秒杀精品好货尽在众创空间";
                        String shareImgurl = "http://assets.example//img/Share/miaosha/yymsshare.jpg";
                        String sharelinkUrl = "http://share.example/miaosha/index.aspx?weid=" + weid;
                        WXShareUtil.shareWx(context, sharetitle, sharedes, shareImgurl, sharelinkUrl, 4);
                    } else if (isflag == 4) {// 秒杀详情，分享
                        // Uses the title, des, img and linkurl fields, which the getShareData
                        // bridge overwrites on each finished page. Before the first page finishes
                        // they hold the values from the launching intent.
                        WXShareUtil.shareWx(context, title, des, img, linkurl, 4);
                    } else if (isflag == 5) {
                        if (!setPopupWindow.isShowing()) {
                            setPopupWindow.showAsDropDown(v, 0, 0);
                        } else {
                            setPopupWindow.dismiss();
                        }
                    } else if (isflag == 6) { // 拍卖详情，分享
                        WXShareUtil.shareWx(context, title, des, img,
                                linkurl, 4);
                    }
                    break;
                // Any other view id only closes an open drop-down.
                default:
                    if (setPopupWindow.isShowing()) {
                        setPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    // 定义Activity返回码常量
    private int FILECHOOSER_RESULTCODE = 100;

    /**
     * Reads the starting URL and the share fields from the launching intent; the "webviewurl"
     * extra must be present because it is lowercased at once. The URL is matched against fixed
     * fragments in order, and the first match sets isflag, the top bar and, for modes 0 and 5, the
     * drop-down. Any other URL only sets isVisible to GONE without calling changeTitleData, so the
     * bar keeps its layout defaults until the first page finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_aty);
        // Registration happens here, before any pay or share call on wxApi in this activity.
        wxApi.registerApp("YOUR_WX_APP_ID");
        context = this;
        // Created once and reused by onPageStarted and onPageFinished to show and hide the loading
        // dialog.
        proDialog = new ProgressDialog(context);
        pb_use = (ProgressBar) findViewById(R.id.pb_use);
        // Matches the 0 to 100 range that onProgressChanged reports.
        pb_use.setMax(100);
        url = getIntent().getStringExtra("webviewurl");
        // The title, des, imgurl and linkurl extras seed the share fields until the bridge
        // replaces them.
        title = getIntent().getStringExtra("title");
        des = getIntent().getStringExtra("des");
        img = getIntent().getStringExtra("imgurl");
        linkurl = getIntent().getStringExtra("linkurl");
        weid = EnDate.EN(SharedPreFerencesUtil.readSharedPrefrence(context, "weid"), context);
        // Every '=' becomes '@'; for example a value "ab=" becomes "ab@". onResume and the map
        // branch make the same replacement on their own copies.
        if (weid.contains("=")) {
            weid = weid.replace("=", "@");
        }
        if (url.toLowerCase().contains("user/myshop/index.aspx?")) {// 微店主页
            isflag = 0;
            isVisible = View.VISIBLE;
            setPopupWindow();
            changeTitleData("我的微店", isVisible);
        } else if (url.toLowerCase().contains("earnings?weid=")) {// 财务统计
            isflag = 1;
            isVisible = View.VISIBLE;
            changeTitleData("我的收益", isVisible);
        } else if (url.toLowerCase().contains(
                "withdraw?weid=".toLowerCase())) {// 提现
            isflag = 2;
            isVisible = View.VISIBLE;
            changeTitleData("提现", isVisible);
        } else if (url.toLowerCase().contains(
                "miaosha/index.aspx?weid=".toLowerCase())) {// 秒杀
            isflag = 3;
            isVisible = View.VISIBLE;
            changeTitleData("一元秒杀", isVisible);
        } else if (url.toLowerCase().contains(
                "http://portal.example/p3/".toLowerCase())) {// 秒杀详情
            isflag = 4;
            isVisible = View.VISIBLE;
            changeTitleData("秒杀详情", isVisible);
        } else if (url.toLowerCase().contains("paimai/pmlist.aspx?weid=".toLowerCase())) {// 拍卖
            isflag = 5;
            isVisible = View.VISIBLE;
            changeTitleData("一元拍卖", isVisible);
            // Here the drop-down is built after changeTitleData, while mode 0 builds it before;
            // both orders work because changeTitleData does not touch the popup.
            setPopupWindow();
        } else if (url.toLowerCase().contains("paimai/proinfo.aspx?id=".toLowerCase())) {// 拍卖详情
            isflag = 6;
            isVisible = View.VISIBLE;
            changeTitleData("拍卖详情", isVisible);
        } else {
            isVisible = View.GONE;
        }
        // Runs whatever mode was chosen, including none.
        showWebViewUse(url);
    }

    /**
     * Builds a new drop-down on every call, 30% of the display width wide and as tall as its
     * content; for a display 1080 px wide that is (int)(1080 * 0.3) = 324 px. The list rows depend
     * on isflag: mode 0 gets the five shop rows and mode 5 the three auction rows. Row clicks go
     * to onItemClick.
     */
    private void setPopupWindow() {
        // 获得当前屏幕宽高
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        setView = getLayoutInflater().inflate(R.layout.setting_list, null);
        setPopupWindow = new PopupWindow(setView, (int) (screenWidth * 0.3),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        setting_listview = (ListView) setView
                .findViewById(R.id.setting_listview);
        // For any mode other than 0 or 5 no new adapter is made, and the previous one, if there is
        // one, is used again.
        if (isflag == 0) {
            setListViewAdapter = new SetListViewAdapter(context, settingString,
                    settingImgs);
        } else if (isflag == 5) {
            setListViewAdapter = new SetListViewAdapter(context, auctionStrs,
                    auctionImgs);
        }
        setting_listview.setAdapter(setListViewAdapter);
        setting_listview.setOnItemClickListener(this);
    }

    /**
     * Looks up the top-bar views on every call, sets the title text, always shows the back image
     * and picks the action icon from the current isflag. Callers must set isflag first, because
     * the icon comes from the field and not from an argument; the caller passes in only the title
     * and the visibility.
     */
    public void changeTitleData(String title, int visibility) {
        browse_head = (LinearLayout) findViewById(R.id.browse_head);
        title_txt = (TextView) browse_head.findViewById(R.id.topbar_tv);
        title_txt.setText(title);
        set_back_img = (ImageView) browse_head
                .findViewById(R.id.set_return_image);
        set_back_img.setVisibility(View.VISIBLE);
        set_back_img.setOnClickListener(onClickListener);
        weidian_set_img = (ImageView) browse_head
                .findViewById(R.id.weidian_set_img);
        // Mode 0 gets the settings icon and modes 3 to 6 the share icon. An isflag outside 0 to 6
        // leaves whatever icon was already there.
        switch (isflag) {
            case 0:
                weidian_set_img.setImageResource(R.drawable.btn_setting);
                break;
            case 1:
                weidian_set_img.setImageResource(R.drawable.income_information);
                break;
            case 2:
                weidian_set_img.setImageResource(R.drawable.withdrawrecord);
                break;
            case 3:
                weidian_set_img.setImageResource(R.drawable.share_wei_img);
                break;
            case 4:
                weidian_set_img.setImageResource(R.drawable.share_wei_img);
                break;
            case 5:
                weidian_set_img.setImageResource(R.drawable.share_wei_img);
                break;
            case 6:
                weidian_set_img.setImageResource(R.drawable.share_wei_img);
                break;
        }
        weidian_set_img.setVisibility(visibility);
        weidian_set_img.setOnClickListener(onClickListener);
    }

    /**
     * Sets up the single WebView from the layout and loads urls into it. Every call installs fresh
     * listeners and clients on the same view, so the set installed last is the one that runs. It
     * is called for the first page, for result pages in onResume, and for pages chosen from the
     * drop-down or the action button.
     */
    @SuppressLint("NewApi")
    private void showWebViewUse(String urls) {
        // Debugging of page content is turned on only on API 19 and up, and only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webViews = (WebView) findViewById(R.id.use_web);
        // JavaScript must stay on for the bridge call made in onPageFinished to run.
        webViews.getSettings().setJavaScriptEnabled(true);
        webViews.getSettings().setDomStorageEnabled(true);
        webViews.getSettings().setUseWideViewPort(true);// 允许内容缩小适应屏幕
        webViews.getSettings().setLoadWithOverviewMode(true);

        // Exposes GetShareDataInterface to page script as window.getShareData; onPageFinished
        // calls its OnGetShareData method.
        webViews.addJavascriptInterface(new GetShareDataInterface(), "getShareData");

        // Touching the page closes an open drop-down, and returning false lets the WebView still
        // handle the touch. The null check is needed because the popup is built only for modes 0
        // and 5.
        webViews.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (setPopupWindow != null && setPopupWindow.isShowing()) {
                    setPopupWindow.dismiss();
                }
                return false;
            }
        });
        webViews.setWebViewClient(new WebViewClient() {
            // Returns true in every branch except the early false in the payment branch, so the
            // WebView never navigates on its own here; the last else loads the URL itself. The url
            // parameter hides the field of the same name inside this method. Branches are tried
            // from top to bottom with plain substring tests, so the first match wins.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://portal.example/Shopcenter/payforapp.aspx?")) {// 微信支付
                    int questIndex = url.indexOf('?');
                    if (-1 != questIndex) {
                        // Only the text after the first '?' is handed to the parameter parser.
                        Map<String, String> paramsMap = WXPayCommon.getParamsMapPairs(url.substring(questIndex + 1));
                        payid = paramsMap.get("payid");
                        price = paramsMap.get("price");
                        paydes = paramsMap.get("paydes");
                        ordertype = paramsMap.get("ordertype");
                        orderId = paramsMap.get("orderid");
                        // The raw payid is saved before decoding; onResume later appends this
                        // saved value to the result-page URL.
                        SharedPreFerencesUtil.SharedPrefrence(context, "payid", payid);
                        LogUtils.v(TAG, "before:payid=" + payid + ",price=" + price + ",paydes=" + paydes + ",ordertype=" + ordertype + ",orderId=" + orderId);
                        // If any of the four required values is missing, returning false lets the
                        // WebView load the payment URL itself instead of starting a native
                        // payment; orderid may be absent.
                        if (TextUtils.isEmpty(payid) || TextUtils.isEmpty(price)
                                || TextUtils.isEmpty(paydes) || TextUtils.isEmpty(ordertype)) {
                            return false;
                        }
                        // Each value goes through EnDate.DE. A value that comes back empty stops
                        // the payment at the next check, with no message.
                        payid = EnDate.DE(payid, getApplicationContext());
                        price = EnDate.DE(price, getApplicationContext());
                        paydes = EnDate.DE(paydes, getApplicationContext());
                        ordertype = EnDate.DE(ordertype, getApplicationContext());
                        if (!TextUtils.isEmpty(orderId)) {
                            orderId = EnDate.DE(orderId, getApplicationContext());
                        }
                        // Saved so that onResume can still choose the result page when the
                        // ordertype field is empty at resume time.
                        SharedPreFerencesUtil.SharedPrefrence(context, "ordertype", ordertype);
                        LogUtils.v(TAG, "after:payid=" + payid + ",price=" + price + ",paydes=" + paydes + ",ordertype=" + ordertype);
                        if (!TextUtils.isEmpty(payid) && !TextUtils.isEmpty(price)
                                && !TextUtils.isEmpty(paydes) && !TextUtils.isEmpty(ordertype)) {
                            boolean isInstalled = wxApi.isWXAppInstalled();
                            int wxSdkVersion = wxApi.getWXAppSupportAPI();
                            // A payment starts only when the app is installed and supports a high
                            // enough API level; otherwise only a toast is shown.
                            if (isInstalled && wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                                WXPayCommon wxPayCommen = new WXPayCommon(context);
                                wxPayCommen.startPay(payid, price, paydes, ordertype, orderId);
                            } else {
                                ToastUtils.TextToast(BrowseAty.this, "请安装新版微信", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                } else if (url.contains("bozckj://share?")) {// 微信分享
                    int questIndex = url.indexOf('?');
                    if (-1 != questIndex) {
                        Map<String, String> paramsMap = WXPayCommon
                                .getParamsMapPairsWXshare(url.substring(questIndex + 1));
                        // Every share field goes through EnDate.DE and is handed to ShareActivity
                        // with wx_type 4. Any exception while building or starting that screen is
                        // only printed, and the page stays as it was.
                        Intent intent;
                        try {
                            intent = new Intent(context, ShareActivity.class);
                            String sharetitle = EnDate.DE(paramsMap.get("title"), context);
                            String sharedes = EnDate.DE(paramsMap.get("des"), context);
                            String shareimg = EnDate.DE(paramsMap.get("img"), context);
                            String sharelinkurl = EnDate.DE(paramsMap.get("linkurl"), context);
                            intent.putExtra("title", sharetitle);
                            intent.putExtra("des", sharedes);
                            intent.putExtra("img", shareimg);
                            intent.putExtra("linkurl", sharelinkurl);
                            intent.putExtra("wx_type", 4);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (url.contains("bozckj://ktvbuy?")) {// ktv预约购买
                    int questIndex = url.indexOf('?');
                    if (-1 != questIndex) {
                        Map<String, String> paramsMap = WXPayCommon
                                .getParamsMapPairsLive(url.substring(questIndex + 1));
                        // gid is read under the key "proid" here, but under "gid" in the
                        // live-detail branch; goToLisvAty uses whatever gid holds.
                        gid = paramsMap.get("proid");
                    }
                    goToLisvAty();
                } else if (url.contains("http://home.example/Shopcenter/CKMap.aspx?")) {// 带上当前位置重新加载地图页
                    // Builds the same '@'-substituted weid as onCreate and reloads the map page
                    // through UrlUtil.getLocation. lat is read from the key "jingdu" and lng from
                    // the key "weidu".
                    String weidTemp = EnDate.EN(SharedPreFerencesUtil.readSharedPrefrence(context, "weid"), context);
                    if (weidTemp.contains("=")) {
                        weidTemp = weidTemp.replace("=", "@");
                    }
                    String lat = SharedPreFerencesUtil.readSharedPrefrence(context, "jingdu");
                    String lng = SharedPreFerencesUtil.readSharedPrefrence(context, "weidu");
                    view.loadUrl(UrlUtil.getLocation(weidTemp, lat, lng));
                } else if (url.contains("bozckj://ktvdetail?")) {// ktv直播
                    int questIndex = url.indexOf('?');
                    // The empty defaults stay if the URL has no '?', and gid then keeps its
                    // previous value.
                    String roomnumber = "";
                    String nickname = "";
                    if (-1 != questIndex) {
                        Map<String, String> paramsMap = WXPayCommon
                                .getParamsMapPairsFirstLive(url.substring(questIndex + 1));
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
                    int questIndex = url.indexOf('?');
                    if (-1 != questIndex) {
                        Map<String, String> paramsMap = WXPayCommon
                                .getParamsMapPairsImg(url.substring(questIndex + 1));
                        String shareimg = paramsMap.get("shareimg");
                        String type = paramsMap.get("type");
                        String sharetitle = EnDate.DE(paramsMap.get("title"), context);
                        String sharedes = EnDate.DE(paramsMap
                                .get("des"), context);
                        // type must parse as an int, or Integer.parseInt throws. The constructor
                        // is called only for its effect; the object is not kept.
                        new WXShareUtil(context, shareimg, Integer.parseInt(type),
                                sharetitle, sharedes);
                    }
                } else if (url.contains("proforapp.aspx?")) {// 前往商品详情
                    int questIndex = url.indexOf('?');
                    if (-1 != questIndex) {
                        Map<String, String> paramsMap = WXPayCommon
                                .getParamsMapPairsGoodsId(url.substring(questIndex + 1));
                        String id = paramsMap.get("id");
                        String type = paramsMap.get("type");
                        // Type "0" opens GoodsInfoActivity with productid and type "1" opens
                        // GoodsInfoYYGActivity with yygid. Any other value opens nothing, but the
                        // link is still consumed.
                        if (type.equals("0")) {
                            Intent intent = new Intent(context, GoodsInfoActivity.class);
                            intent.putExtra("productid", id);
                            startActivity(intent);
                        } else if (type.equals("1")) {
                            Intent intent = new Intent(context, GoodsInfoYYGActivity.class);
                            intent.putExtra("yygid", id);
                            startActivity(intent);
                        }
                    }
                } else if (url.toLowerCase().contains("pageforapp.aspx?type=")) {// 页面跳转指令
                    // The text after '?' is searched for words rather than parsed into pairs, so
                    // "type=close" matches the close branch. Both usercenter and close just finish
                    // this activity.
                    int questIndex = url.indexOf('?');
                    if (url.substring(questIndex + 1).toLowerCase().contains("usercenter")) {//我的模块
                        finish();
                    } else if (url.substring(questIndex + 1).toLowerCase().contains("close")) {
                        finish();
                    } else if (url.substring(questIndex + 1).toLowerCase().contains("supplierjoin")) {//我是创客
                        String xuehao = SharedPreFerencesUtil.getString("xuehao");
                        // A stored xuehao that is empty, the text "null" or "0" counts as not
                        // joined. Such users get a toast and the join page in LoadWebActivity,
                        // with weid appended.
                        if (!TextUtils.isEmpty(xuehao) && !"null".equals(xuehao) && !"0".equals(xuehao)) {
                            if (GisApplication.globalUserBean.isIsSupplier()) {
                                startActivity(new Intent(context, SupplierListAty.class));
                            } else {
                                startActivity(new Intent(context, SupplierAty.class));
                            }
                        } else {
                            ToastUtils.show(context, "您还不是创客，请先成为创客再进入", Toast.LENGTH_LONG);
                            Intent ckIntent = new Intent(context, LoadWebActivity.class);
                            ckIntent.putExtra("webviewurl", "http://portal.example/p/2.aspx?weid=" + weid);
                            startActivity(ckIntent);
                        }
                    }
                } else if (url.toLowerCase().contains("/Supplier/List?".toLowerCase())) {//点击创客发来商品列表
                    // Opens the supplier list without the xuehao check that supplierjoin makes.
                    startActivity(new Intent(context, SupplierListAty.class));
                } else if (url.startsWith(WebView.SCHEME_TEL)) {// 否则的话如果用户点击了号码
                    // tel: links are consumed and nothing else happens.
                    return true;// 这里的true表示不打开系统拨打界面
                } else if (url.toLowerCase().contains("shuangfan/manage?") || url.toLowerCase().contains("/activity/annualbill.aspx")) {
                    // Hands the URL to BrowseShareAty and then finishes, so going back from there
                    // does not return to this activity.
                    Intent intent = new Intent();
                    intent.putExtra("webviewurl", url);
                    intent.setClass(context, BrowseShareAty.class);//逻辑跳转到浏览的界面
                    startActivity(intent);
                    finish();
                } else {
                    // Every other link loads in this same WebView; the field url is not changed.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog shown here is hidden in onPageFinished and in onBackPressed.
                ToastUtils.showDialog(proDialog);
            }

            @Override
            public void onPageFinished(WebView view, String url) {// 加载界面结束
                // Reads the content attribute of the page's description meta tag and passes it to
                // the bridge, which parses it as JSON. On a page without that tag the script
                // throws before the bridge is reached, so the share fields keep their old values.
                view.loadUrl("javascript:window.getShareData.OnGetShareData(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");
                if (weiFlag) {
                    weidianTitle = view.getTitle();
                    weiFlag = false;
                }
                // Kept for the long-click hint, which checks it for "promotion".
                urlTwocode = url;
                // Unlike onCreate, "withdraw?" is tested before "earnings?", and neither pattern
                // includes "weid=". When nothing matches, isflag keeps its last value and only
                // isVisible changes to GONE.
                if (url.toLowerCase().contains("user/myshop/index.aspx?")) {// 微店主页
                    isflag = 0;
                    isVisible = View.VISIBLE;
                } else if (url.toLowerCase().contains("withdraw?".toLowerCase())) {// 提现-列表
                    isVisible = View.VISIBLE;
                    isflag = 2;
                } else if (url.toLowerCase().contains("earnings?")) {// 支持财务统计（放行）
                    isflag = 1;
                    isVisible = View.VISIBLE;
                } else if (url.toLowerCase().contains(
                        "miaosha/index.aspx?weid=".toLowerCase())) {// 秒杀
                    isVisible = View.VISIBLE;
                    isflag = 3;
                    changeTitleData("一元秒杀", isVisible);
                } else if (url.toLowerCase().contains(
                        "http://portal.example/p3/".toLowerCase())) {// 秒杀详情
                    isVisible = View.VISIBLE;
                    isflag = 4;
                    changeTitleData("秒杀详情", isVisible);
                } else if (url.toLowerCase().contains(
                        "paimai/pmlist.aspx?weid=".toLowerCase())) {// 拍卖
                    isVisible = View.VISIBLE;
                    isflag = 5;
                    changeTitleData("一元拍卖", isVisible);
                } else if (url.toLowerCase().contains(
                        "paimai/proinfo.aspx?id=".toLowerCase())) {// 拍卖详情
                    isVisible = View.VISIBLE;
                    isflag = 6;
                    changeTitleData("拍卖详情", isVisible);
                } else {
                    isVisible = View.GONE;
                }
                // Runs after the mode-specific calls above, so the title shown is always the
                // page's own title. The earlier calls differ from this one only in the title they
                // pass.
                changeTitleData(view.getTitle(), isVisible);
                // The open popup is closed first, so no old window stays on screen once a new one
                // may replace it.
                if (setPopupWindow != null && setPopupWindow.isShowing()) {
                    setPopupWindow.dismiss();
                }
                if (isflag == 0 || isflag == 5) {// 页面可能由其他模式切换而来，按当前模式建弹出列表
                    setPopupWindow();
                }
                ToastUtils.dismissDialog(proDialog);
            }
        });
        webViews.setWebChromeClient(new WebChromeClient() {
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }// 设置标题

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown for every value below 100 and hidden at 100, so each new load
                // makes it appear again.
                pb_use.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_use.setVisibility(View.GONE);
                } else {
                    pb_use.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            // 网页选择文件时调用，只处理一个未完成的选择
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                // A second request while one is pending is ignored, and its callback never
                // receives a value.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    // Any MIME type is offered; the acceptType from the page is not used.
                    i.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }

            }

            // The one-argument and three-argument forms pass on to the two-argument form, so every
            // page request follows the same single-pending-callback rule.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });
        webViews.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // urlTwocode holds the last finished URL. Returning false keeps the WebView's
                // default long-press handling.
                if (urlTwocode != null && urlTwocode.toLowerCase().contains("promotion")) {
                    ToastUtils.show(context, "请点击下方两个按钮，分享给朋友");
                }
                return false;
            }
        });
        webViews.loadUrl(urls);
        webViews.requestFocus();
    }

    /**
     * Shows a payment result page when both a saved payid and weid are present. The outcome comes
     * from GisApplication.errCode, which this activity only reads and resets. ordertype, taken
     * from the field or else from preferences, chooses which success or failure page to load, and
     * the saved payid is appended as o. The local url hides the field of the same name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String encryptedPayId = SharedPreFerencesUtil.readSharedPrefrence(context, "payid");
        String encryptedWeId = weid;
        String url = "";
        if (!TextUtils.isEmpty(encryptedPayId) && !TextUtils.isEmpty(encryptedWeId)) {
            if (encryptedWeId.contains("=")) {
                encryptedWeId = encryptedWeId.replace('=', '@');
            }
            if (TextUtils.isEmpty(ordertype)) {
                ordertype = SharedPreFerencesUtil.readSharedPrefrence(context, "ordertype");
            }
            switch (GisApplication.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    LogUtils.d(TAG, "支付成功");
                    // ordertype is trimmed before each comparison, so " 3 " selects the stock
                    // success page. Only "shuangfan" is compared ignoring case, and it sets
                    // GisApplication.rtnCK without loading any page.
                    if (ordertype.trim().equals("3")) {
                        url = "http://portal.example/payback/stockpaysuccess.aspx?o=";
                    } else if (ordertype.trim().equals("99")) {
                        url = "http://portal.example/payback/go99paysuccess.aspx?o=";
                    } else if (ordertype.trim().equals("paimai")) {//拍卖押金
                        url = "http://portal.example/payback/pmsuccess.aspx?o=";
                    } else if (ordertype.trim().equals("payensure")) {//创客进驻
                        url = "http://portal.example/payback/ensuresuccess.aspx?o=";
                    } else if (ordertype.trim().equals("miaosha")) {//秒杀
                        url = "http://portal.example/payback/miaoshasuccess.aspx?o=";
                    } else if (ordertype.trim().toLowerCase().equals("shuangfan")) {//双返活动
                        GisApplication.rtnCK = true;
                    }
                    // An ordertype with no page of its own, shuangfan included, loads nothing.
                    // Otherwise the address becomes, for example, ".../stockpaysuccess.aspx?o=" +
                    // saved payid + "&weid=" + weid.
                    if (!TextUtils.isEmpty(url)) {
                        showWebViewUse(url +
                                encryptedPayId + "&weid=" + encryptedWeId);
                    }
                    // Reset so the same outcome is not handled again on the next resume; none of
                    // the three cases matches this value.
                    GisApplication.errCode = 0xff;
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    LogUtils.d(TAG, "错误");
                    // A failure page always loads: the stock failure page for ordertype "3", the
                    // general one otherwise.
                    if (ordertype.trim().equals("3")) {
                        url = "http://portal.example/payback/stockpayfail.aspx?o=";
                    } else {
                        url = "http://portal.example/payback/payfail.aspx?o=";
                    }
                    showWebViewUse(url +
                            encryptedPayId + "&weid=" + encryptedWeId);
                    GisApplication.errCode = 0xff;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtils.d(TAG, "用户取消");
                    showWebViewUse("http://portal.example/payback/paycancel.aspx?o=" + encryptedPayId + "&weid=" + encryptedWeId);
                    GisApplication.errCode = 0xff;
                    break;
                // Any other code, including the reset value, leaves the WebView as it is.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the loading dialog, then goes back in page history instead of closing whenever it can.
     * On the go99 success page it clears history and reloads the field url, the address this
     * activity was started with. On the home.example "my" page it does nothing even though history
     * exists. With no history, or no current URL, it finishes.
     */
    @Override
    public void onBackPressed() {
        ToastUtils.dismissDialog(proDialog);
        String urlString = webViews.getUrl();

        if (!StringUtil.isBlank(urlString)) {
            if (webViews.getUrl()
                    .contains("http://portal.example/payback/go99paysuccess.aspx?o=")) {
                webViews.clearHistory();
                webViews.loadUrl(url);
            } else {
                if (webViews.canGoBack()) {
                    if (!webViews.getUrl().contains("http://home.example/my?weid=")) {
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
     * Description：查询商品的房间列表，多个房间时进入预约购买页，否则直接进入该房间的直播页
     */
    private void goToLisvAty() {
        final Context context = this;
        // gid must already have been set by the ktvbuy branch; page 1 of the room list for that
        // product is requested.
        String url = UrlUtil.getRoomSinglelist(1, gid);
        RestClient.get(url, context, new AsyncHttpResponseHandler() {
            public void onStart() {
            }

            ;

            // The response must be JSON with a "list" field holding an array, which fastjson maps
            // to DTBean items.
            public void onSuccess(int statusCode, String content) {
                try {
                    String result = content;
                    List<DTBean> dtBeans = new ArrayList<DTBean>();
                    JSONObject jsonObject1 = new JSONObject(result);
                    result = jsonObject1.getString("list");
                    dtBeans.clear();
                    dtBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(result, DTBean.class));
                    // More than one room opens LiveBuyAty; otherwise KTVActivity opens for the
                    // first room's room_no. An empty list makes get(0) throw, and because the
                    // catch is empty, no screen opens and no message appears.
                    if (dtBeans.size() > 1) {
                        Intent intent = new Intent(context, LiveBuyAty.class);
                        intent.putExtra("productid", gid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, KTVActivity.class);
                        intent.putExtra("goodsid", gid);
                        intent.putExtra("roomnumber", dtBeans.get(0).getRoom_no());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }

            ;

            public void onFailure(Throwable error, String content) {
                // A failed request shows a toast, while parse problems in onSuccess produce no
                // message.
                ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
                super.onFailure(error, content);
            }

            ;
        });
    }

    /**
     * Both drop-down lists share this listener, so what a row does depends on isflag. In mode 0
     * the rows load shop pages or share; in mode 5 they open the auction screen, the category page
     * or a share. Rows 3 and 4 act the same in either mode, but only the mode 0 list has them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            case 0:// 更换模板
                if (isflag == 0) {
                    showWebViewUse("http://portal.example/User/MyShop/ChangeTemplate.aspx?weid=" + weid);
                } else if (isflag == 5) {// 发布拍卖
                    startActivity(new Intent(context, AuctionPubAty.class));
                }
                break;
            case 1:// 背景音乐
                if (isflag == 0) {
                    showWebViewUse("http://portal.example/User/MyShop/Bgmuisc.aspx?weid=" + weid);
                } else if (isflag == 5) {
                    showWebViewUse("http://portal.example/paimai/pmclass.aspx?weid=" + weid);
                }
                break;
            case 2:// 自定义分享
                if (isflag == 0) {
                    showWebViewUse("http://portal.example/User/MyShop/UserShare.aspx?weid=" + weid);
                } else if (isflag == 5) {
                    String sharetitle = "一元拍卖-众创空间";
                    String sharedes = "精品创意拍卖品,只需一元起拍！";
                    String shareImgurl = "http://assets.example/img/share/pmlistshare.jpg";
                    String sharelinkUrl = "http://share.example/paimai/pmlist.aspx?weid=" + weid;
                    WXShareUtil.shareWx(context, sharetitle, sharedes, shareImgurl, sharelinkUrl, 4);
                }
                break;
            case 3:// 查看留言
                showWebViewUse("http://portal.example/User/MyShop/MessList.aspx?weid="
                        + weid);
                break;
            case 4:// 微信分享
                // The title is rebuilt from the stored nickname each time, replacing whatever the
                // first page set. The link uses the weid read straight from
                // SharedPreFerencesUtil.getString, not the '@'-substituted field.
                weidianTitle = SharedPreFerencesUtil
                        .getString("nickname") + "的微店";
                WXShareUtil.shareWx(context, weidianTitle, weidianTitle, "http://assets.example/img/Share/myshopshare.jpg",
                        "http://share.example/user/myshop/index.aspx?weid="
                                + SharedPreFerencesUtil.getString("weid"), 4);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only the file-chooser request code. A cancelled pick or a missing intent delivers
     * null, so the page's file input still gets an answer. Clearing mUploadMessage afterwards lets
     * openFileChooser start a new chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * 微信分享
     */
    private class GetShareDataInterface {


        /**
         * Called from page script through window.getShareData on a WebView thread, not the UI
         * thread, and writes fields that the click handlers read. Missing keys become empty
         * strings through optString. For modes 6 and 4 the share link is rebuilt from the page id
         * and weid; other modes keep the linkurl from the intent or from an earlier page. Bad JSON
         * is only printed.
         */
        @JavascriptInterface
        public void OnGetShareData(String shareData) {
            try {
                if (shareData != null) {
                    JSONObject shareJson = new JSONObject(shareData);
                    title = shareJson.optString("title");
                    des = shareJson.optString("des");
                    img = shareJson.optString("img");
                    id = shareJson.optString("id");

                    if (BrowseAty.this.isflag == 6) { // 拍卖外链
                        BrowseAty.this.linkurl = UrlUtil.getYYPMInfor("http://share.example/",
                                BrowseAty.this.id, BrowseAty.this.weid);
                    } else if (BrowseAty.this.isflag == 4) { // 秒杀外链
                        BrowseAty.this.linkurl = UrlUtil.getYYMSInfor("http://share.example/",
                                BrowseAty.this.id, BrowseAty.this.weid);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
