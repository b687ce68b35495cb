/*
 * Checks the WeChat share screen. Each share opens a fresh screen, clicks a target and waits for a
 * new request in the list that WXAPIFactory records, then reads that request. The chat share also
 * starts the WeChat reply activity on the application, and building it shows the success toast.
 * The cancel button only closes the screen.
 */
package com.miverix.gis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static ShareActivity open() {
		// The picture is not to be had, so the thumbnail falls back to the app's icon.
		Intent intent = new Intent().putExtra("title", "张伟的微店").putExtra("des", "好货推荐").putExtra("img", "http://img.shop.example/none.jpg")
				.putExtra("linkurl", "http://share.example/user/myshop/index.aspx?weid=10086").putExtra("wx_type", 4);
		// wx_type 4 is passed as given on every opened screen.
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	@Test
	public void sendsThePageToAChatOrToMoments() throws Exception {
		assertEquals(SendMessageToWX.Req.WXSceneSession, share(R.id.dialog_share_ll_wx).scene);
		// The reply intent is started from the application context, not from the share screen, so
		// it is read there.
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_share_success), ShadowToast.getTextOfLatestToast());

		SendMessageToWX.Req moments = share(R.id.dialog_share_ll_pyq);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("张伟的微店", moments.message.title);
		assertEquals("好货推荐", moments.message.description);
		assertEquals("http://share.example/user/myshop/index.aspx?weid=10086", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		// The thumbnail must be present even though the image URL cannot be fetched.
		assertNotNull(moments.message.thumbData);

		ShareActivity screen = open();
		screen.findViewById(R.id.dialog_share_btn_cancle).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Counts the recorded shares first, so the new request sits at index "before" however many
	 * earlier shares exist. A click that sends nothing makes the wait never succeed, and the
	 * screen must close after sending.
	 */
	private static SendMessageToWX.Req share(int target) throws Exception {
		int before = WXAPIFactory.sentShares().size();
		ShareActivity screen = open();
		screen.findViewById(target).performClick();
		AppTesting.waitFor(() -> WXAPIFactory.sentShares().size() > before);
		assertTrue(screen.isFinishing());
		return WXAPIFactory.sentShares().get(before);
	}
}
