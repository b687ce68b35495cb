/*
 * Checks both ways WXShareUtil shares to WeChat. shareWx opens ShareActivity as a picker, passing
 * the given fields and filling defaults for blank ones. The constructor sends a request at once,
 * which the test reads from WXAPIFactory.sentShares.
 */
package com.miverix.gis.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.miverix.gis.AppTesting;
import com.miverix.gis.activity.ShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXShareUtilTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void shareWxOpensThePickerWithDefaultsForBlanks() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The description is one space, the image is null and the link is empty. The picker gets a
		// default text for the space, an empty string for null, and a default url for the empty
		// link.
		WXShareUtil.shareWx(screen, "张伟的微店", " ", null, "", 4);
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("张伟的微店", picker.getStringExtra("title"));
		assertEquals("众创空间", picker.getStringExtra("des"));
		assertEquals("", picker.getStringExtra("img"));
		assertEquals("http://share.example", picker.getStringExtra("linkurl"));
		// wx_type is passed through unchanged.
		assertEquals(4, picker.getIntExtra("wx_type", 0));
	}

	@Test
	public void directSharesGoWhereTheirTypeSays() throws Exception {
		// Counting first lets the test find its own request at index before, whatever earlier
		// calls left in the list returned by the static sentShares.
		int before = WXAPIFactory.sentShares().size();
		// Type 2 sends a text message to a chat scene straight from the constructor, with no
		// picker.
		new WXShareUtil(app, 2, 0, null, null, "张伟的小店", "来看直播");
		SendMessageToWX.Req chat = WXAPIFactory.sentShares().get(before);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("张伟的小店", ((WXTextObject) chat.message.mediaObject).text);
	}
}
