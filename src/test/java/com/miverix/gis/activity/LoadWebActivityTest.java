/*
 * Tests the web screen that opens the maker join page: back navigation, links that close it or
 * hand off, and the maker-fee WeChat payment. WebPages supplies the helpers that stand in for the
 * page loading, following a link, reading started intents and registering a stub order.
 * GisApplication.rtnCK is a static flag this screen sets when it closes, so setUp resets it before
 * every test.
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

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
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
public class LoadWebActivityTest {
	/**
	 * en() encodes the weid the same way the app does, so the URL matches what the app builds.
	 */
	private static final String JOIN = "http://web.shop.example/p/2.aspx?weid=" + en("10086");

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		GisApplication.rtnCK = false;
	}

	private static ActivityController<LoadWebActivity> open() {
		return Robolectric.buildActivity(LoadWebActivity.class, new Intent().putExtra("webviewurl", JOIN)).setup();
	}

	@Test
	public void backGoesBackThenClosesAskingTheMakerCentreToReload() {
		LoadWebActivity screen = open().get();
		loaded(screen, JOIN);
		go(screen, "http://web.shop.example/p/3.aspx");
		loaded(screen, "http://web.shop.example/p/3.aspx");
		// The first back press goes back in the WebView history to JOIN and neither finishes nor
		// sets rtnCK.
		screen.onBackPressed();
		assertEquals(JOIN, WebPages.web(screen).getUrl());
		assertFalse(screen.isFinishing() || GisApplication.rtnCK);
		// With no history left, back finishes the screen and sets rtnCK.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertTrue(GisApplication.rtnCK);
	}

	@Test
	public void pageLinksCloseOrHandOnToTheShareBrowser() throws Exception {
		LoadWebActivity screen = open().get();
		go(screen, "http://web.shop.example/Shuangfan/Manage?weid=" + en("10086"));
		// The Shuangfan Manage link starts BrowseShareAty and closes this screen.
		Intent next = started(screen);
		assertEquals(BrowseShareAty.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		screen = open().get();
		// A fresh screen is needed because the first one has already finished.
		go(screen, "http://web.shop.example/pageforapp.aspx?type=close");
		assertTrue(screen.isFinishing());
		assertTrue(GisApplication.rtnCK);
	}

	@Test
	public void paidMakerFeeShowsTheSuccessPage() throws Exception {
		ActivityController<LoadWebActivity> controller = open();
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		webOrder("P4004", "365");
		// Only a successful pay result leads to the success page, so it is set before the link.
		assertTrue(go(controller.get(), "http://pay.portal.example/Shopcenter/payforapp.aspx?payid=" + en("P4004") + "&price="
				+ en("365") + "&paydes=" + en("成为创客") + "&ordertype=" + en("3")));
		Intent answer = started(controller.get());
		controller.pause();
		// The intent the screen started is delivered to WXPayEntryActivity between pause and
		// resume, as the app's pay answer would be.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		controller.resume();
		// For this order type the screen loads stockpaysuccess with the encoded payid and weid.
		assertEquals("http://pay.portal.example/payback/stockpaysuccess.aspx?o=" + en("P4004") + "&weid=" + en("10086"),
				lastLoad(controller.get()));
	}
}
