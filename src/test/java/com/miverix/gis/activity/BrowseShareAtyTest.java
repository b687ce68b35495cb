/*
 * Checks BrowseShareAty, the web screen that can share the page it shows. Each test opens the
 * screen on a URL through open(), then uses the WebPages helpers to report page loads or follow
 * links. It then reads the Intent the screen started. The share button's title and link depend on
 * which page was last reported loaded, so the order of loaded() calls and clicks matters. The
 * payment test also relies on the static GisApplication.rtnCK flag, which it sets to false before
 * paying.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.activity.WebPages.en;
import static com.miverix.gis.activity.WebPages.go;
import static com.miverix.gis.activity.WebPages.webOrder;
import static com.miverix.gis.activity.WebPages.lastLoad;
import static com.miverix.gis.activity.WebPages.loaded;
import static com.miverix.gis.activity.WebPages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowseShareAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	/**
	 * Builds the screen with the URL in the "webviewurl" extra and runs it through setup(), so it
	 * is created, started and resumed before any test step.
	 */
	private static ActivityController<BrowseShareAty> open(String url) {
		return Robolectric.buildActivity(BrowseShareAty.class, new Intent().putExtra("webviewurl", url)).setup();
	}

	@Test
	public void sharesWhatThePageOffers() throws Exception {
		BrowseShareAty screen = open("http://www.mall.example/activity/annualbill.aspx?weid=" + en("10086")).get();
		// The share button only reflects a page once that page is reported loaded, so this call
		// must come before the visibility check and the click.
		loaded(screen, "http://www.mall.example/activity/annualbill.aspx?weid=" + en("10086"));
		View share = screen.findViewById(R.id.weidian_set_img);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent sent = started(screen);
		assertEquals("张伟的众创空间新年成绩单", sent.getStringExtra("title"));
		// The shared link uses a different host from the loaded page and carries the weid as plain
		// "10086", not the en() form that was in the loaded URL.
		assertEquals("http://app.shop.example/Shuangfan/Manage?weid=10086", sent.getStringExtra("linkurl"));
		// Reporting a second page on the same screen changes what the same share button sends, so
		// the button is not fixed when the screen is created.
		loaded(screen, "http://www.mall.example/CCPage?weid=" + en("10086"));
		share.performClick();
		sent = started(screen);
		assertEquals("会员证书", sent.getStringExtra("title"));
		assertEquals("http://app.shop.example/CCPage?weid=10086", sent.getStringExtra("linkurl"));
		// The spokesman page shares through its own buttons.
		loaded(screen, "http://pay.mall.example/promotion/2?weid=" + en("10086"));
		// Visibility is checked on the same View object, so the button is hidden in place rather
		// than replaced.
		assertEquals(View.GONE, share.getVisibility());
	}

	@Test
	public void paidPrivilegeCardAsksTheMakerCentreToReload() throws Exception {
		String start = "http://www.mall.example/Shuangfan/Manage?weid=" + en("10086");
		ActivityController<BrowseShareAty> controller = open(start);
		// Cleared first so that the true value asserted at the end can only come from this
		// payment.
		GisApplication.rtnCK = false;
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		// Registered with the same payid and price that the payment URL below carries.
		webOrder("P2002", "199");
		// The true result must hold for the payment URL, and that URL is what causes the started
		// Intent read next.
		assertTrue(go(controller.get(), "http://pay.mall.example/Shopcenter/payforapp.aspx?payid=" + en("P2002") + "&price="
				+ en("199") + "&paydes=" + en("双返特权卡") + "&ordertype=" + en("shuangfan")));
		Intent answer = started(controller.get());
		// The payment answer is built between pause and resume. When the screen comes back it can
		// then see the result, and it reloads the URL it was opened on.
		controller.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		controller.resume();
		assertTrue(GisApplication.rtnCK);
		// The reload goes to the original start URL, not to the payment URL that was followed.
		assertEquals(start, lastLoad(controller.get()));
	}

	@Test
	public void roomLinkOpensTheRoomsOfTheProduct() throws Exception {
		BrowseShareAty screen = open("http://www.mall.example/activity/mvp.aspx").get();
		// The custom-scheme link carries the product id as proid, and the test expects it to come
		// back as the "productid" extra.
		go(screen, "bozckj://ktvbuy?proid=101");
		Intent rooms = started(screen);
		assertEquals(LiveBuyAty.class.getName(), rooms.getComponent().getClassName());
		assertEquals("101", rooms.getStringExtra("productid"));
	}
}
