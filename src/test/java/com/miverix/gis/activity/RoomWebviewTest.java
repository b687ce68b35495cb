package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.miverix.gis.R;

/** The room's song and announcement pages, opened as KTVActivity opens them; the test plays the page's links. */
@RunWith(RobolectricTestRunner.class)
public class RoomWebviewTest {
	private static final String SONGS = "http://chat-host.example/iumobile/room_song.php?isiphone=1&roomnumber=20087";

	@Test
	public void returnsASongAndAnAnnouncementToTheRoom() {
		RoomWebview page = open(SONGS);
		WebView web = (WebView) page.findViewById(R.id.charge_webview);
		assertEquals(SONGS, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, SONGS);
		assertEquals(web.getTitle(), ((TextView) page.findViewById(R.id.topbar_tv)).getText().toString());
		assertFalse(link(page, "http://chat-host.example/iumobile/room_song.php?isiphone=1&page=2"));
		assertTrue(link(page, "http://chat-host.example/ios/func/song12"));
		assertEquals(9002, shadowOf(page).getResultCode());
		assertEquals(12, shadowOf(page).getResultIntent().getIntExtra("result", 0));
		assertTrue(page.isFinishing());

		page = open("http://chat-host.example/iumobile/room_announce.php?isiphone=1");
		link(page, "http://chat-host.example/ios/func/今晚八点抽奖");
		assertEquals(9003, shadowOf(page).getResultCode());
		assertEquals("今晚八点抽奖", shadowOf(page).getResultIntent().getStringExtra("info"));
		assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("result", 0));
	}

	@Test
	public void alertsAndExitsWithTheResultTheRoomReads() {
		RoomWebview page = open(SONGS);
		link(page, "http://chat-host.example/ios/func/alert余额不足");
		assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(page.isFinishing());

		link(page, "http://chat-host.example/ios/func/exit");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(page.isFinishing());
		link(page, "http://chat-host.example/ios/func/exit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertEquals(5001, shadowOf(page).getResultCode());
		assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("result", 0));
	}

	private static RoomWebview open(String url) {
		return Robolectric.buildActivity(RoomWebview.class, new Intent().putExtra("url", url)).setup().get();
	}

	private static boolean link(RoomWebview page, String url) {
		WebView web = (WebView) page.findViewById(R.id.charge_webview);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}
}
