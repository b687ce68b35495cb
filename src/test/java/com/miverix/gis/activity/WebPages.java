/*
 * Lets web-screen tests act as the page. go asks the screen's WebViewClient whether it takes a
 * URL, and loaded records a URL in history and reports it finished. lastLoad reads what the screen
 * loaded, and webOrder seeds the unpaid order a pay link refers to. Every helper reaches the
 * WebView through R.id.use_web, so a screen must lay it out under that id.
 */
package com.miverix.gis.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.nsdk.EnDate;

import server.StubServer;

/**
 * Plays the pages' part for the web screens' tests: WebView loads nothing under Robolectric, so a test hands the
 * screen's WebViewClient the URLs a page would go to or finish loading.
 */
class WebPages {
	static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.use_web);
	}

	/** The page goes to url (a link or a script); answers whether the screen took it over. */
	static boolean go(Activity screen, String url) {
		WebView web = web(screen);
		// The client's answer is returned as is: true means the screen handled the URL itself
		// instead of letting the WebView load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** url has loaded: it enters the page history and the screen hears that the page finished. */
	static void loaded(Activity screen, String url) {
		WebView web = web(screen);
		// History is pushed before onPageFinished, so a screen that reads the current URL or back
		// history in that callback sees the new page.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	/** The last URL the screen told its WebView to load. */
	static String lastLoad(Activity screen) {
		return shadowOf(web(screen)).getLastLoadedUrl();
	}

	/** A value as the pages put it in app links: EnDate-encoded, '=' written '@'. */
	static String en(String value) {
		return EnDate.EN(value, null).replace('=', '@');
	}

	/** The order a page has made on the backend before it shows its pay link: an unpaid trade of kind "web". */
	static void webOrder(String payid, String price) {
		JSONArray trades = StubServer.db.getJSONArray("trades");
		// The trades array is created on first use, so this works whether or not the stub store
		// already holds a trade.
		if (trades == null) StubServer.db.put("trades", trades = new JSONArray());
		// The ordered JSONObject keeps the fields in insertion order.
		JSONObject t = new JSONObject(true);
		t.put("tradenum", payid);
		t.put("weid", AppTesting.WEID);
		t.put("kind", "web");
		t.put("items", new JSONArray());
		// The price is parsed as a double, so "12.5" is stored as 12.5, and a non-numeric price
		// throws NumberFormatException.
		t.put("total", Double.parseDouble(price));
		t.put("paid", false);
		trades.add(t);
	}

	/** The next activity the screen starts, waiting for a server reply first when one is due. */
	static Intent started(Activity screen) throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the intent is kept in a
		// one-element array the lambda can assign. Calling it again after the wait would miss it.
		AppTesting.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}
}
