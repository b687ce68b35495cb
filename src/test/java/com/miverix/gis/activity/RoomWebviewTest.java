/*
 * Opens the room's web page the way the room screen would and feeds links straight into its
 * WebViewClient, as if the page had navigated. Alert links show their message in a dialog. Exit
 * links ask for confirmation, and only a confirmed exit finishes with the code and extra the room
 * reads.
 */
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

import com.miverix.gis.R;

/** The room's song and announcement pages, opened as KTVActivity opens them; the test plays the page's links. */
@RunWith(RobolectricTestRunner.class)
public class RoomWebviewTest {
	/**
	 * roomnumber=20087 is part of the URL the page is opened with.
	 */
	private static final String SONGS = "http://chat-host.example/iumobile/room_song.php?isiphone=1&roomnumber=20087";

	@Test
	public void alertsAndExitsWithTheResultTheRoomReads() {
		RoomWebview page = open(SONGS);
		// Everything after "alert" in the link becomes the dialog's message.
		link(page, "http://chat-host.example/ios/func/alert余额不足");
		assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(page.isFinishing());

		link(page, "http://chat-host.example/ios/func/exit");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so anything posted by the button click runs before finishing is
		// checked.
		shadowOf(getMainLooper()).idle();
		assertFalse(page.isFinishing());
		link(page, "http://chat-host.example/ios/func/exit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(page.isFinishing());
		// The result code 5001 with "result" set to 1 is what the room screen is expected to read.
		assertEquals(5001, shadowOf(page).getResultCode());
		assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("result", 0));
	}

	private static RoomWebview open(String url) {
		return Robolectric.buildActivity(RoomWebview.class, new Intent().putExtra("url", url)).setup().get();
	}

	/**
	 * Calls shouldOverrideUrlLoading directly, so no page loads; the return value is not checked
	 * by the test.
	 */
	private static boolean link(RoomWebview page, String url) {
		WebView web = (WebView) page.findViewById(R.id.charge_webview);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}
}
