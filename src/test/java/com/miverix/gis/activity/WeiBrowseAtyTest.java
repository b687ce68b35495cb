/*
 * Runs the shop browser against scripted page events. One test loads the shop, follows a product
 * link, shares and walks back out. The other follows a pay link, passes the pay screen's answer
 * back and checks where the browser goes next. WebPages stands in for the real pages throughout.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeiBrowseAtyTest {
	/**
	 * The shop URL carries its weid encoded with en, the way the app's links do.
	 */
	private static final String SHOP = "http://mall.example/user/myshop/index.aspx?weid=" + en("10087") + "&st=1";

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static ActivityController<WeiBrowseAty> open() {
		return Robolectric.buildActivity(WeiBrowseAty.class, new Intent().putExtra("webviewurl", SHOP)).setup();
	}

	@Test
	public void showsTheShopAndSharesIt() throws Exception {
		WeiBrowseAty screen = open().get();
		TextView title = (TextView) screen.findViewById(R.id.topbar_tv);
		// Before any page finishes, the top bar holds the fixed title. After the shop page
		// finishes, it holds the WebView's title.
		assertEquals("微店", title.getText().toString());
		loaded(screen, SHOP);
		String shopTitle = WebPages.web(screen).getTitle();
		assertEquals(shopTitle, title.getText().toString());
		go(screen, "http://mall.example/product/101.aspx");
		loaded(screen, "http://mall.example/product/101.aspx");
		screen.findViewById(R.id.weidian_share_img).performClick();
		Intent share = started(screen);
		assertEquals(shopTitle, share.getStringExtra("title"));
		// The shared link holds the shop address with weid 10086 written plainly, not the encoded
		// 10087 of SHOP, even though the product page was showing.
		assertEquals("http://mall.example/user/myshop/index.aspx?weid=10086", share.getStringExtra("linkurl"));
		// The back icon goes back through the pages, then closes.
		screen.findViewById(R.id.set_return_image).performClick();
		// With two pages in history, the first back press lands on SHOP and keeps the screen open.
		// The second, with nothing left, finishes it.
		assertEquals(SHOP, WebPages.web(screen).getUrl());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.set_return_image).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void payResultPageCarriesTheUserOnce() throws Exception {
		ActivityController<WeiBrowseAty> controller = open();
		// The trade is seeded before the pay link is followed, and the link refers to it by payid.
		webOrder("P3003", "12.5");
		// Every query value of the pay link is en-encoded, and true means the screen takes the
		// link over instead of loading it.
		assertTrue(go(controller.get(), "http://pay.shop.example/Shopcenter/payforapp.aspx?payid=" + en("P3003") + "&price="
				+ en("12.5") + "&paydes=" + en("手工红糖姜茶") + "&ordertype=" + en("3")));
		Intent answer = started(controller.get());
		// The browser is paused while the pay entry screen is built from the intent it started,
		// then resumed, as it would be with that screen in front.
		controller.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		controller.resume();
		// No pay result is queued, and the browser then loads the cancel page for order P3003 with
		// weid 10086 encoded.
		assertEquals("http://pay.shop.example/payback/paycancel.aspx?o=" + en("P3003") + "&weid=" + en("10086"),
				lastLoad(controller.get()));
	}
}
