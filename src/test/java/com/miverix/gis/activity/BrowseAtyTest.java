/*
 * Drives the web screen against the stub server, using helpers from WebPages. open starts the
 * screen on a url, loaded reports a page as finished and go hands the screen a link. go returns a
 * boolean that the tests read as whether the screen took the link. lastLoad and started read what
 * the screen loaded or launched last. The tests cover the top-right action chosen by each loaded
 * page, back through page history, paying through WeChat and the result pages, app-scheme links
 * that open native screens, and sharing a picture to the timeline.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.activity.WebPages.en;
import static com.miverix.gis.activity.WebPages.go;
import static com.miverix.gis.activity.WebPages.webOrder;
import static com.miverix.gis.activity.WebPages.lastLoad;
import static com.miverix.gis.activity.WebPages.loaded;
import static com.miverix.gis.activity.WebPages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BrowseAtyTest {
	/**
	 * Prefix of the shop page; the weid value is appended encoded with en.
	 */
	private static final String SHOP = "http://portal.example/user/myshop/index.aspx?weid=";

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static ActivityController<BrowseAty> open(String url) {
		// The page address travels in the webviewurl extra, and setup brings the activity all the
		// way to resumed and visible.
		return Robolectric.buildActivity(BrowseAty.class, new Intent().putExtra("webviewurl", url)).setup();
	}

	@Test
	public void pageModesSetTheTopRightAction() throws Exception {
		BrowseAty screen = open(SHOP + en("10086")).get();
		View action = screen.findViewById(R.id.weidian_set_img);
		assertEquals("我的微店", ((TextView) screen.findViewById(R.id.topbar_tv)).getText().toString());
		assertEquals(View.VISIBLE, action.getVisibility());
		action.performClick();
		// On the shop page the action opens a popup of five items. Item 4 starts the share screen
		// with the shop's title and the same path on the share host, and item 0 loads the template
		// page.
		ListView menu = popupMenu(5);
		menu.performItemClick(null, 4, 4);
		Intent share = started(screen);
		assertEquals("张伟的微店", share.getStringExtra("title"));
		assertEquals("http://share.example/user/myshop/index.aspx?weid=10086", share.getStringExtra("linkurl"));
		menu.performItemClick(null, 0, 0);
		assertEquals("http://portal.example/User/MyShop/ChangeTemplate.aspx?weid=" + en("10086"), lastLoad(screen));

		// From here each loaded url switches the mode. On the earnings page the action loads the
		// finance page, on the withdraw page it opens FinancialActivity, and on the next list it
		// shares the same path on the share host.
		loaded(screen, "http://portal.example/earnings?weid=" + en("10086"));
		action.performClick();
		assertEquals("http://portal.example/finance?t=e&weid=" + en("10086"), lastLoad(screen));
		loaded(screen, "http://portal.example/withdraw?weid=" + en("10086"));
		action.performClick();
		assertEquals(FinancialActivity.class.getName(), started(screen).getComponent().getClassName());
		loaded(screen, "http://portal.example/miaosha/index.aspx?weid=" + en("10086"));
		action.performClick();
		assertEquals("http://share.example/miaosha/index.aspx?weid=" + en("10086"), started(screen).getStringExtra("linkurl"));

		// A detail page hands its share data to the app through the JS interface when it has loaded.
		loaded(screen, "http://portal.example/p3/77.aspx?weid=" + en("10086"));
		// The interface is looked up by the name the page uses. Its method is reached by
		// reflection because the test holds the interface only as an Object.
		Object page = shadowOf(WebPages.web(screen)).getJavascriptInterface("getShareData");
		Method onShareData = page.getClass().getMethod("OnGetShareData", String.class);
		onShareData.setAccessible(true);
		onShareData.invoke(page, "{\"title\":\"普洱秒杀\",\"des\":\"一元起\",\"img\":\"http://img.shop.example/77.jpg\",\"id\":\"77\"}");
		action.performClick();
		share = started(screen);
		assertEquals("普洱秒杀", share.getStringExtra("title"));
		assertEquals("http://img.shop.example/77.jpg", share.getStringExtra("img"));
		// Title and image come from the data the page sent, while the link is still derived from
		// the loaded url.
		assertEquals("http://share.example/p3/77.aspx?weid=" + en("10086"), share.getStringExtra("linkurl"));

		// Coming from another mode, the auction list still gets its own menu.
		loaded(screen, "http://portal.example/paimai/pmlist.aspx?weid=" + en("10086"));
		action.performClick();
		// The auction list gets a three-item popup: item 2 shares with the auction title and item
		// 0 opens AuctionPubAty. popupMenu rereads the latest popup each time, and that popup must
		// still be showing.
		popupMenu(3).performItemClick(null, 2, 2);
		assertEquals("一元拍卖-众创空间", started(screen).getStringExtra("title"));
		popupMenu(3).performItemClick(null, 0, 0);
		assertEquals(AuctionPubAty.class.getName(), started(screen).getComponent().getClassName());
		loaded(screen, "http://portal.example/news/1.aspx");
		// A page that matches no mode hides the action.
		assertEquals(View.GONE, action.getVisibility());
	}

	private static ListView popupMenu(int items) {
		// Takes the latest popup the application has shown, checks that it is showing and that its
		// list holds exactly the expected number of entries.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.setting_listview);
		assertEquals(items, menu.getAdapter().getCount());
		return menu;
	}

	@Test
	public void backGoesBackInThePageHistory() {
		String start = "http://portal.example/user/order.aspx?weid=" + en("10086");
		BrowseAty screen = open(start).get();
		// The start page is reported as loaded before the detail link is followed, so back has one
		// step to return to.
		loaded(screen, start);
		assertTrue(go(screen, "http://portal.example/user/order/5.aspx"));
		assertEquals("http://portal.example/user/order/5.aspx", lastLoad(screen));
		loaded(screen, "http://portal.example/user/order/5.aspx");
		// The first back returns to the previous page and keeps the screen open; with no history
		// left, back finishes it.
		screen.onBackPressed();
		assertEquals(start, WebPages.web(screen).getUrl());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void payLinkPaysThroughWeChatAndShowsTheResultPage() throws Exception {
		String start = "http://portal.example/Shopcenter/go99.aspx?weid=" + en("10086");
		ActivityController<BrowseAty> controller = open(start);
		BrowseAty screen = controller.get();
		// Sets up order P1001 at 99.00, the order that the pay link below names.
		webOrder("P1001", "99.00");
		String pay = "http://portal.example/Shopcenter/payforapp.aspx?payid=" + en("P1001") + "&price=" + en("99.00")
				+ "&paydes=" + en("普洱茶饼");
		// A link without its order type is left to the page.
		assertFalse(go(screen, pay));
		// Nothing was started, so without ordertype no pay was begun.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// With ordertype and orderid the link starts a pay. Here the answer is a user cancel, and
		// the screen loads the cancel page for that pay id.
		assertTrue(go(screen, pay + "&ordertype=" + en("99") + "&orderid=" + en("O1")));
		answerPay(controller, BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("http://portal.example/payback/paycancel.aspx?o=" + en("P1001") + "&weid=" + en("10086"), lastLoad(screen));

		// Makes the next pay answer ERR_OK.
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		assertTrue(go(screen, pay + "&ordertype=" + en("99")));
		answerPay(controller, BaseResp.ErrCode.ERR_OK);
		assertEquals("http://portal.example/payback/go99paysuccess.aspx?o=" + en("P1001") + "&weid=" + en("10086"), lastLoad(screen));
		// The test expects errCode to hold 255 once the screen has acted on the answer, unlike the
		// 0 that answerPay saw right after the entry ran.
		assertEquals(255, GisApplication.errCode);
		// Back from the result page clears the web history and reloads the start page, instead of
		// stepping back through the pay pages.
		screen.onBackPressed();
		assertTrue(shadowOf(WebPages.web(screen)).wasClearHistoryCalled());
		assertEquals(start, lastLoad(screen));

		// A screen made anew while WeChat had the pay takes the stored order type.
		webOrder("P1002", "99.00");
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		assertTrue(go(screen, pay.replace(en("P1001"), en("P1002")) + "&ordertype=" + en("99")));
		Robolectric.buildActivity(WXPayEntryActivity.class, started(screen)).setup();
		assertEquals("http://portal.example/payback/go99paysuccess.aspx?o=" + en("P1002") + "&weid=" + en("10086"), lastLoad(open(start).get()));
	}

	/** The server gives the prepay order, WeChat answers its entry screen, and the web screen comes back. */
	private static void answerPay(ActivityController<BrowseAty> controller, int expected) throws Exception {
		// The next activity the web screen started must be the pay entry. The controller is paused
		// before the entry runs, as when the app goes to the background while WeChat is up.
		Intent answer = started(controller.get());
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		controller.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		// errCode is checked right after the entry has run, before the web screen resumes and acts
		// on it.
		assertEquals(expected, GisApplication.errCode);
		controller.resume();
	}

	@Test
	public void appLinksOpenTheirScreens() throws Exception {
		BrowseAty screen = open("http://portal.example/index.aspx").get();
		// A share link carries an encoded title, description, image and link. It opens
		// ShareActivity with those values decoded and with wx_type 4.
		assertTrue(go(screen, "bozckj://share?title=" + en("茶山直播") + "&des=" + en("来看看") + "&img="
				+ en("http://img.shop.example/a.jpg") + "&linkurl=" + en("http://share.example/a")));
		Intent share = started(screen);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("茶山直播", share.getStringExtra("title"));
		assertEquals("http://img.shop.example/a.jpg", share.getStringExtra("img"));
		assertEquals("http://share.example/a", share.getStringExtra("linkurl"));
		assertEquals(4, share.getIntExtra("wx_type", 0));

		// The room link passes gid on as goodsid and roomnumber unchanged; the nickname is not
		// checked.
		assertTrue(go(screen, "bozckj://ktvdetail?gid=102&roomnumber=20088&nickname=wq"));
		Intent room = started(screen);
		assertEquals(KTVActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("102", room.getStringExtra("goodsid"));
		assertEquals("20088", room.getStringExtra("roomnumber"));

		// The return value is ignored here. The type parameter picks the screen: type 0 passes id
		// as productid, and type 1 opens GoodsInfoYYGActivity with id as yygid.
		go(screen, "http://portal.example/Shopcenter/proforapp.aspx?id=103&type=0");
		assertEquals("103", started(screen).getStringExtra("productid"));
		go(screen, "http://portal.example/Shopcenter/proforapp.aspx?id=501&type=1");
		Intent draw = started(screen);
		assertEquals(GoodsInfoYYGActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("501", draw.getStringExtra("yygid"));

		// The stored jingdu and weidu preferences are copied into the query of the location page,
		// which sits on the same host as the map link and carries weid as well.
		SharedPreFerencesUtil.SharedPrefrence(screen, "jingdu", "113.95");
		SharedPreFerencesUtil.SharedPrefrence(screen, "weidu", "22.54");
		go(screen, "http://home.example/Shopcenter/CKMap.aspx?id=1");
		assertEquals("http://home.example/Shopcenter/CKMapLocation.aspx?weid=" + en("10086") + "&jingdu=113.95&weidu=22.54",
				lastLoad(screen));
		// A tel link is taken by the screen; only the returned boolean is checked.
		assertTrue(go(screen, "tel:4008001234"));
		assertEquals(SupplierAty.class.getName(), supplierJoin(screen).getComponent().getClassName());
		// With xuehao at 0, supplier join toasts that the user is not a maker yet and opens a web
		// page, not SupplierAty.
		SharedPreFerencesUtil.SharedPrefrence(screen, "xuehao", "0");
		Intent join = supplierJoin(screen);
		assertEquals("您还不是创客，请先成为创客再进入", ShadowToast.getTextOfLatestToast());
		assertEquals("http://portal.example/p/2.aspx?weid=" + en("10086"), join.getStringExtra("webviewurl"));
		// The close page type finishes the screen.
		go(screen, "http://portal.example/pageforapp.aspx?type=close");
		assertTrue(screen.isFinishing());
	}

	private static Intent supplierJoin(BrowseAty screen) throws InterruptedException {
		// Follows the supplier join link and returns whatever activity it started.
		go(screen, "http://portal.example/pageforapp.aspx?type=supplierjoin");
		return started(screen);
	}

	@Test
	public void qrLinkSharesTheImageToMoments() throws Exception {
		BrowseAty screen = open("http://portal.example/index.aspx").get();
		// Earlier shares are counted first, so this test can find its own share by index even
		// after other tests have added to the list.
		int before = WXAPIFactory.sentShares().size();
		// The page names a picture the share can fetch here: one of the app's own.
		String image = new File("src/main/res/drawable/bookicon.png").toURI().toString();
		assertTrue(go(screen, "bozckj://shareqr?shareimg=" + image + "&type=1&title=" + en("我的二维码") + "&des=" + en("扫码关注")));
		// The share arrives asynchronously, so the test drives the looper until the list grows.
		AppTesting.waitFor(() -> WXAPIFactory.sentShares().size() > before);
		SendMessageToWX.Req sent = WXAPIFactory.sentShares().get(before);
		// With type=1 the share is expected in the timeline scene, with the page's title as the
		// message title and the image uri as the webpage url.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
		assertEquals("我的二维码", sent.message.title);
		assertEquals(image, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
	}

	@Test
	public void roomLinkOpensTheRoomsOfTheProduct() throws Exception {
		BrowseAty screen = open("http://portal.example/index.aspx").get();
		// For proid 101 the link opens the room list LiveBuyAty. For proid 102 it opens one room
		// directly, and the room number 20088 does not appear in the link.
		go(screen, "bozckj://ktvbuy?proid=101");
		Intent rooms = started(screen);
		assertEquals(LiveBuyAty.class.getName(), rooms.getComponent().getClassName());
		assertEquals("101", rooms.getStringExtra("productid"));
		go(screen, "bozckj://ktvbuy?proid=102");
		Intent room = started(screen);
		assertEquals(KTVActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("102", room.getStringExtra("goodsid"));
		assertEquals("20088", room.getStringExtra("roomnumber"));
	}
}
