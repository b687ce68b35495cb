/*
 * Drives the live room activity as a signed-in viewer, using Robolectric and the stub server.
 * ShadowEngine records the native playGame calls instead of running them, and ShadowChatPage logs
 * every URL and script loaded into the room's WebView, which page() reads back. The tests stand in
 * for the chat page by calling the WebView client's onPageFinished and shouldOverrideUrlLoading
 * directly. Extra users join through real UltraNetConnection instances. Every room controller and
 * connection is recorded so tearDown can close them after each test.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.chat.UltraNetConnection;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.widget.GiftTypeIndicatorBar;
import com.miverix.gis.widget.GiftViewPager;
import com.miverix.gis.widget.TabBar;
import com.nsdk.EnDate;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import tv.danmaku.ijk.media.widget.VideoView;

/** The live room as a viewer: the test plays chat.html's part by calling the room WebView's client. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { KTVActivityTest.ShadowEngine.class, KTVActivityTest.ShadowChatPage.class })
public class KTVActivityTest {
	/** The animation engine's native playGame, recorded. */
	@Implements(KTVActivity.class)
	public static class ShadowEngine extends ShadowActivity {
		/**
		 * The list is static and survives between tests, so setUp clears it; it is synchronized
		 * because playGame may be reached from threads other than the test's.
		 */
		static final List<String> played = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected static void playGame(int type, String params) {
			// Each entry is the type, a space, then the params, so assertions can match prefixes
			// such as "3 {\"image\"".
			played.add(type + " " + params);
		}
	}

	/** Every URL and script the app hands the chat page, in order. */
	@Implements(WebView.class)
	public static class ShadowChatPage extends ShadowWebView {
		/**
		 * Each WebView shadow keeps its own log; StringBuffer is used so appends from other
		 * threads are not lost.
		 */
		final StringBuffer page = new StringBuffer();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			page.append(url).append('\n');
			// Calling super keeps ShadowWebView's own record of loaded URLs working.
			super.loadUrl(url);
		}
	}

	private final List<UltraNetConnection> others = new ArrayList<UltraNetConnection>();
	private final List<ActivityController<KTVActivity>> rooms = new ArrayList<ActivityController<KTVActivity>>();

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		ShadowEngine.played.clear();
	}

	@After
	public void tearDown() {
		// Connections are closed before the rooms are destroyed, so the extra users leave the stub
		// chat server.
		for (UltraNetConnection c : others) c.close();
		for (ActivityController<KTVActivity> c : rooms) c.pause().stop().destroy(); // leaves the chat room
	}

	@Test
	public void entersALiveRoomAndAnOfflineOne() throws Exception {
		KTVActivity live = enter("20087", "101");
		VideoView video = (VideoView) live.findViewById(R.id.ktv_room_video);
		// The room's stream path is expected to be the room number followed by ggktv; the private
		// fields are read through field().
		assertEquals("rtmp://media-host.example/live/20087ggktv", field(video, "path"));
		assertEquals(true, field(video, "playing"));
		assertEquals(View.GONE, live.findViewById(R.id.offline_tips_image).getVisibility());
		waitFor(() -> shadowOf(((android.widget.ImageView) live.findViewById(R.id.live_focus_icon)).getDrawable())
				.getCreatedFromResId() == R.drawable.img_favorite_selected);

		// Opening the face grid first lets the next back press be consumed by the grid instead of
		// the activity.
		live.findViewById(R.id.ktv_room_brow_btn).performClick();
		live.onBackPressed(); // closes the face grid only
		assertEquals(View.GONE, live.findViewById(R.id.ktv_room_brow_grid).getVisibility());
		assertEquals(true, field(video, "playing"));
		assertFalse(live.isFinishing());
		// The on-screen back button, unlike a back press with the grid open, stops playback and
		// finishes.
		live.findViewById(R.id.id_live_back).performClick();
		assertEquals(false, field(video, "playing"));
		assertTrue(live.isFinishing());

		KTVActivity offline = enter("20086", "501");
		assertEquals("张伟", text(offline, R.id.id_live_star_name));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.offline_tips_image).getVisibility());
		// An offline room never sets a stream path, so the field stays null.
		assertEquals(null, field(offline.findViewById(R.id.ktv_room_video), "path"));
		waitFor(() -> page(offline).contains("进入房间"));
		link(offline, "http://chat_giftto:503:%u738B%u5F3A");
		View v = popup().getContentView();
		waitFor(() -> text(v, R.id.my_coins).equals("余额：50.0"));
		// Sending a gift in an offline room is refused with an alert, and user 501's balance in
		// the stub db stays at 50.
		v.findViewById(R.id.sendgift_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "直播没有开始，无法抢沙发".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(50, server.StubServer.db.getJSONObject("balances").getIntValue("501"));
	}

	@Test
	public void chatsWithTheRoom() throws Exception {
		KTVActivity a = enter("20087", "101");
		// The app announces its own user to the page through addPeople with weid 10086, userid 501
		// and name 张伟.
		waitFor(() -> page(a).contains("进入房间") && page(a).contains("addPeople(\"10086\",\"501\",\"张伟\""));
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		// The chat connection calls getMessage on this anonymous client object, so every message
		// 王强's connection receives ends up in heard.
		UltraNetConnection wang = join("20087", "10088", new Object() {
			public void getMessage(String from, String to, String content) {
				heard.add(from + ">" + to + ":" + content);
			}
		});
		waitFor(() -> page(a).contains("addPeople(\"10088\",\"503\",\"王强\""));

		TabBar tabs = (TabBar) a.findViewById(R.id.ktv_room_tabs);
		// The unread badge is the third child of the chat tab button.
		TextView unread = (TextView) tabs.mChatBtn.getChildAt(2);
		wang.call("sendPrivateMessage", null, "501", "在吗");
		waitFor(() -> page(a).contains("对你说：在吗"));
		assertEquals("1", unread.getText().toString());
		tabs.mChatBtn.performClick();
		// Opening the chat tab clears the badge and shows the chat page and input frame in place
		// of the product panel.
		assertEquals(View.GONE, unread.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ktv_room_content).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ktv_room_operation_frame).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ktv_room_products).getVisibility());

		a.findViewById(R.id.ktv_room_send_btn).performClick();
		// An empty input is rejected locally with a toast, and nothing is sent.
		assertEquals("消息内容不能为空！", ShadowToast.getTextOfLatestToast());
		EditText input = (EditText) a.findViewById(R.id.ktv_room_input);
		input.setText("大家好");
		a.findViewById(R.id.ktv_room_brow_btn).performClick();
		GridView faces = (GridView) a.findViewById(R.id.ktv_room_brow_grid);
		// Face item 3 appends the "[face3]" token to the text already typed.
		faces.performItemClick(null, 3, 3);
		assertEquals("大家好[face3]", input.getText().toString());
		a.findViewById(R.id.ktv_room_send_btn).performClick();
		input.setText("再见");
		a.findViewById(R.id.ktv_room_send_btn).performClick();
		waitFor(() -> heard.size() == 2 && page(a).contains("说：再见"));
		// Both messages reach 王强 tagged with userid-name pairs, from 501-张伟 to 502-李娜, and the
		// face token travels as text.
		assertEquals("[501-张伟>502-李娜:大家好[face3], 501-张伟>502-李娜:再见]", heard.toString());
		// On the room's own page the face token is rendered as an img tag, with slashes escaped
		// for the script string.
		assertTrue(page(a).contains("大家好<img class='face' src='file:\\/\\/\\/android_res\\/drawable\\/face3.png'\\/>"));

		wang.close();
		// Closing the other user's connection makes the app remove that user from the page through
		// delPeople.
		waitFor(() -> page(a).contains("delPeople(\"10088\")"));

		SharedPreFerencesUtil.putString("token", ""); // signed out: sending asks to sign in
		KTVActivity guest = enter("20087", "101");
		guest.findViewById(R.id.ktv_room_send_btn).performClick();
		// dialog_left is the option that leads to sign-in; the login screen is started with login
		// extra 100.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals(LoginAty.class.getName() + " 100", login.getComponent().getClassName() + " " + login.getIntExtra("login", 0));
	}

	@Test
	public void showsAndSellsTheRecommendedProduct() throws Exception {
		KTVActivity a = enter("20087", "101");
		// The product panel fills in once goods 101 loads, and the one-yuan button stays hidden
		// for this ordinary product.
		waitFor(() -> "云南普洱茶饼".equals(text(a, R.id.productname)));
		assertEquals("价格: ￥168.00", text(a, R.id.productprice));
		assertEquals("市场价: ￥238.00", text(a, R.id.productmarketprice));
		assertEquals("类型：单饼357g", text(a, R.id.producttype));
		assertEquals(View.GONE, a.findViewById(R.id.yiyuanbuy).getVisibility());

		a.findViewById(R.id.productsharebtn).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share link joins the product id with the viewer's weid 10086.
		assertEquals("http://link.shop.example/goods.aspx?id=101&weid=10086", share.getStringExtra("linkurl"));
		a.findViewById(R.id.productdetailbtn).performClick();
		assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("productid"));

		a.findViewById(R.id.productbuynow).performClick();
		View spec = popup().getContentView();
		// One press on the add button raises the quantity to 2 before the order is submitted.
		spec.findViewById(R.id.bt_goods_info_order_add).performClick();
		spec.findViewById(R.id.tv_goods_info_buy).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		OrderBean bean = (OrderBean) order.getSerializableExtra("submitorderinfo");
		// The OrderBean takes its id, name, price, count and spec from the loaded product and the
		// popup.
		assertEquals("1011 云南普洱茶饼 168.00 2 单饼357g", bean.getProdID() + " " + bean.getProdName() + " " + bean.getProdPrice()
				+ " " + bean.getProdCount() + " " + bean.getProdType());
	}

	@Test
	public void buysAOneYuanTermOrTheNextOne() throws Exception {
		KTVActivity a = enter("20086", "501");
		waitFor(() -> "期数: 18".equals(text(a, R.id.productterm)));
		// Term 18 of one-yuan goods 501 shows 37 of 100 taken and 63 left, and the progress bar
		// mirrors the 37.
		assertEquals("总需100人次 37人已参与 剩余63人次", text(a, R.id.totalneed) + " " + text(a, R.id.attendedcount) + " "
				+ text(a, R.id.remaindercount));
		assertEquals(37, ((ProgressBar) a.findViewById(R.id.yiyuanprogressbar)).getProgress());
		a.findViewById(R.id.productdetailbtn).performClick();
		// For one-yuan goods the detail button passes yygid rather than productid.
		assertEquals("501", shadowOf(a).getNextStartedActivity().getStringExtra("yygid"));
		a.findViewById(R.id.yiyuanbuy).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ShoppingCarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Buying adds term 501 to the stored shop car before the car screen opens.
		assertEquals("501", SharedPreFerencesUtil.getShopCarList().get(0).getYyid());

		KTVActivity drawn = enter("20086", "500");
		// Goods 500 is an ended term, 17. Pressing buy reloads the panel with term 18 and asks the
		// viewer to press again, so the shop car is not used.
		waitFor(() -> "期数: 17".equals(text(drawn, R.id.productterm)));
		drawn.findViewById(R.id.yiyuanbuy).performClick();
		waitFor(() -> "期数: 18".equals(text(drawn, R.id.productterm)));
		assertEquals("本期抢购已经结束，请您再次点击一元抢购购买下一期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsGiftsPaidFromTheBalance() throws Exception {
		KTVActivity a = enter("20087", "101");
		waitFor(() -> page(a).contains("进入房间"));
		// A gift link names the target userid and an escaped name, and it opens the gift popup
		// aimed at that user.
		link(a, "http://chat_giftto:503:%u738B%u5F3A"); // 王强, from his name in the chat
		PopupWindow panel = popup();
		View v = panel.getContentView();
		assertTrue(panel.isShowing());
		assertEquals("王强", text(v, R.id.target_text));
		GiftTypeIndicatorBar cates = (GiftTypeIndicatorBar) v.findViewById(R.id.gift_type_indicator_bar);
		GiftViewPager pager = (GiftViewPager) v.findViewById(R.id.id_gift_content_pager);
		// Gift categories and the balance load asynchronously; two categories and a balance of
		// 50.0 mean both loads are done.
		waitFor(() -> cates.getChildCount() == 2 && text(v, R.id.my_coins).equals("余额：50.0"));
		assertEquals("豪华", ((TextView) cates.getChildAt(1)).getText().toString());
		GridView gifts = pager.listNestedGift.get(0).gridView;
		assertEquals("蛋糕", ((TextView) gifts.getAdapter().getView(2, null, gifts).findViewById(R.id.gift_grid_name)).getText().toString());

		v.findViewById(R.id.sendgift_button).performClick();
		// The page records each gift as a line naming the receiver's userid and name and the
		// count.
		waitFor(() -> page(a).contains("送给&nbsp;<span class='person' userid='503'>王强<\\/span>&nbsp;：1个"));
		v.findViewById(R.id.target_text).performClick(); // back to the host
		ListView targets = (ListView) popup().getContentView()
				.findViewById(R.id.id_send_gift_pop_listview);
		// The target list holds two users at this point, and item 0 turns out to be 李娜, userid
		// 502.
		assertEquals(2, targets.getCount());
		shadowOf(targets).performItemClick(0);
		gifts.performItemClick(null, 2, 2);
		v.findViewById(R.id.count_edit_layout).performClick();
		ListView counts = (ListView) popup().getContentView()
				.findViewById(R.id.id_send_gift_pop_listview);
		// Count item 1 sets 50, and item 0 is then picked before sending, so the second gift below
		// is a single cake.
		shadowOf(counts).performItemClick(1);
		assertEquals("50", text(v, R.id.count_edit));
		shadowOf(counts).performItemClick(0);
		v.findViewById(R.id.sendgift_button).performClick();
		waitFor(() -> page(a).contains("送给&nbsp;<span class='person' userid='502'>李娜<\\/span>&nbsp;：1个")
				&& text(v, R.id.my_coins).equals("余额：29.0") && ShadowEngine.played.size() == 2);
		assertTrue(ShadowEngine.played.toString().contains("cake.png"));
		for (String play : ShadowEngine.played) assertTrue(play.startsWith("3 {\"image\""));

		a.findViewById(R.id.ktv_room_gift_btn).performClick();
		cates.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The luxury category's third gift costs more than the 29 left, so the server-side check
		// answers with the low-balance alert.
		pager.listNestedGift.get(1).gridView.performItemClick(null, 2, 2); // 城堡, 3000
		v.findViewById(R.id.sendgift_button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您的余额已不足，请充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog low = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button leads to the charge screen.
		low.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ChargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendsColourBarsSongsAndAnnouncements() throws Exception {
		KTVActivity a = enter("20087", "101");
		waitFor(() -> page(a).contains("进入房间"));
		a.findViewById(R.id.ktv_room_banner_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Colour bar choice 2 reaches the page as colorbar3.
		waitFor(() -> page(a).contains("colorbar3"));

		a.findViewById(R.id.ktv_room_song_btn).performClick();
		ShadowActivity.IntentForResult song = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("http://chat-host.example/iumobile/room_song.php?isiphone=1&roomnumber=20087", song.intent.getStringExtra("url"));
		// The song page's result arrives with request code 9002; pick() builds the result intent
		// by letting RoomWebview handle the chosen link.
		shadowOf(a).receiveResult(song.intent, 9002, pick(song.intent, "http://bo.site.example/ios/func/song12"));
		waitFor(() -> page(a).contains("点歌一首"));

		a.findViewById(R.id.ktv_room_broadcast_btn).performClick();
		ShadowActivity.IntentForResult ann = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(ann.intent, Activity.RESULT_OK, null); // the page's exit: no announcement
		shadowOf(a).receiveResult(ann.intent, 9003, pick(ann.intent, "http://bo.site.example/ios/func/明天见"));
		waitFor(() -> !ShadowEngine.played.isEmpty());
		// An announcement plays as a type 1 text animation that prefixes the sender's name.
		assertTrue(ShadowEngine.played.toString(), ShadowEngine.played.get(0).startsWith("1 {\"text\":\"张伟:明天见\""));
	}

	@Test
	public void grabsRedPacketsReportsAndJoins() throws Exception {
		KTVActivity a = enter("20087", "101");
		waitFor(() -> page(a).contains("进入房间"));
		UltraNetConnection li = join("20087", "10087", new Object());
		// Pushing the user info update with the HBF flag makes the page show 李娜's red packet hb1
		// through fhb.
		li.call("userInfoUpdate", null, "李娜,|hb1", "502", "HBF");
		waitFor(() -> page(a).contains("fhb(\"李娜\",\"hb1\")"));
		assertEquals("恭喜您抢到3个", grab(a));
		waitFor(() -> !ShadowEngine.played.isEmpty());
		assertTrue(ShadowEngine.played.get(0).startsWith("1 {\"text\":\"恭喜 张伟抢了3 个"));
		// Later grabs of the same packet give 3 and then 4, and then report it empty.
		assertEquals("恭喜您抢到3个 恭喜您抢到4个 红包已被抢完", grab(a) + " " + grab(a) + " " + grab(a));

		// The bozckj scheme is handled in-app, so the client returns true; the productdetail path
		// after '|' is appended to the store host.
		assertTrue(link(a, "bozckj://productdetail|/goods.aspx?id=101"));
		assertEquals("http://store-host.example/goods.aspx?id=101", shadowOf(a).getNextStartedActivity().getStringExtra("webviewurl"));
		assertTrue(link(a, "bozckj://share?title=" + EnDate.EN("李娜的茶山直播", a) + "&des=" + EnDate.EN("正在直播", a) + "&img="
				+ EnDate.EN("http://img.shop.example/cover/20087.jpg", a) + "&linkurl=" + EnDate.EN("http://link.example/live/20087", a)));
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals("李娜的茶山直播 http://link.example/live/20087", share.getStringExtra("title") + " " + share.getStringExtra("linkurl"));

		// The chat_jb link reports userid 503 and answers with a toast.
		link(a, "http://chat_jb:503");
		assertEquals("举报提交成功，如经核实该用户将被禁言或禁播", ShadowToast.getTextOfLatestToast());

		TabBar tabs = (TabBar) a.findViewById(R.id.ktv_room_tabs);
		// A viewer sees this tab titled 活动更多; it shows the activity panel, whose more button opens
		// the page with the encoded weid.
		assertEquals("活动更多", tabs.mActiveOrJoinBtn.getTitle());
		tabs.mActiveOrJoinBtn.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ktv_room_beck_or_active).getVisibility());
		a.findViewById(R.id.activemoreiv).performClick();
		assertEquals("http://shop-host.example/p/2.aspx?weid=" + EnDate.EN("10086", a),
				shadowOf(a).getNextStartedActivity().getStringExtra("webviewurl"));

		// A xuehao of "0" turns buying into a toast and the join web page instead of the spec
		// popup.
		SharedPreFerencesUtil.putString("xuehao", "0"); // not a maker: buying leads to the join page
		a.findViewById(R.id.productbuynow).performClick();
		assertEquals("您还不是创客，请先成为创客在进入", ShadowToast.getTextOfLatestToast());
		assertEquals(LoadWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opensThePaidResultPageAfterWeChatPay() throws Exception {
		// Built without enter() because only the link handling is needed, not the chat page.
		ActivityController<KTVActivity> c = Robolectric.buildActivity(KTVActivity.class,
				new Intent().putExtra("roomnumber", "20087").putExtra("goodsid", "101")).setup();
		rooms.add(c);
		KTVActivity a = c.get();
		String payid = EnDate.EN("T100", a);
		// The payment link's payid, price, paydes and ordertype are each EnDate.EN-encoded.
		WebPages.webOrder("T100", "168");
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		link(a, "http://shop-host.example/Shopcenter/payforapp.aspx?payid=" + payid + "&price=" + EnDate.EN("168", a)
				+ "&paydes=" + EnDate.EN("普洱茶", a) + "&ordertype=" + EnDate.EN("1", a));
		AppTesting.answerPay(c); // the link starts WeChat's pay

		// After the pay answer the room opens the success page, whose o parameter is the encoded
		// payid with '=' turned into '@'.
		assertEquals("http://shop-host.example/payback/paysuccess.aspx?o=" + payid.replace('=', '@'),
				shadowOf(a).getNextStartedActivity().getStringExtra("webviewurl"));
		assertEquals(255, GisApplication.errCode);
	}

	/** The room as LiveBuyAty, the star-shop grid and the home anchors open it, its page loaded. */
	private KTVActivity enter(String room, String goods) throws Exception {
		// Rooms are added to the list so tearDown destroys them; the room number and goods id
		// arrive as intent extras.
		ActivityController<KTVActivity> c = Robolectric.buildActivity(KTVActivity.class,
				new Intent().putExtra("roomnumber", room).putExtra("goodsid", goods)).setup();
		rooms.add(c);
		KTVActivity a = c.get();
		WebView web = (WebView) a.findViewById(R.id.ktv_room_content);
		// Finishing chat.html is the signal the activity waits for before it pushes room scripts,
		// so tests fire it by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/chat.html");
		// A non-empty star name shows that the room details have loaded.
		waitFor(() -> text(a, R.id.id_live_star_name).length() > 0);
		return a;
	}

	/** Another user in the room, whose client gets the chat server's calls. */
	private UltraNetConnection join(String room, String weid, Object client) {
		// The stub server supplies the user's nickname, token and userid for the connection.
		com.alibaba.fastjson.JSONObject u = server.StubServer.user(weid);
		UltraNetConnection c = new UltraNetConnection();
		c.client(client);
		// The chat URL ends with the room number, and connect must succeed or the test fails right
		// there.
		assertTrue(c.connect("rtmp://chat-host.example/Chat_ggktv/" + room, u.getString("nickname"), u.getString("token"), weid,
				u.getString("userid")));
		others.add(c);
		return c;
	}

	/** The page's link, as chat.html emits it. */
	private static boolean link(KTVActivity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.ktv_room_content);
		// The return value shows whether the app consumed the link instead of letting the WebView
		// navigate.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** The red packet link hb1: the toast it gives. */
	private static String grab(KTVActivity a) throws Exception {
		// Counting toasts before the link ensures that a new toast is awaited, even when its text
		// repeats the previous one.
		int shown = ShadowToast.shownToastCount();
		link(a, "http://qhb:hb1");
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** RoomWebview on the room's request, its page emitting url; the result it gives back. */
	private static Intent pick(Intent request, String url) {
		// RoomWebview is started with the room's own request intent; it must finish after the
		// link, and its result intent is what the room receives.
		RoomWebview page = Robolectric.buildActivity(RoomWebview.class, request).setup().get();
		WebView web = (WebView) page.findViewById(R.id.charge_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		assertTrue(page.isFinishing());
		return shadowOf(page).getResultIntent();
	}

	private static PopupWindow popup() {
		// The latest popup application-wide, which is the gift panel or whichever list popup it
		// opened last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String page(KTVActivity a) {
		return ((ShadowChatPage) Shadow.extract(a.findViewById(R.id.ktv_room_content))).page.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
