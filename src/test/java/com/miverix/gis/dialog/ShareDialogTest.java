/*
 * Shares one live room through ShareDialog to three targets: copy link, WeChat moments and Weibo.
 * Each target gets a new dialog from share, because picking a target closes the dialog. One
 * SsoHandler is passed to every dialog for the Weibo path. The test sees what was sent through
 * WXAPIFactory.sentShares and the stored SinaAuth value.
 */
package com.miverix.gis.dialog;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	@Test
	public void sharesTheRoomToEachTarget() throws Exception {
		AppTesting.serveAndSignIn();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SsoHandler sso = new SsoHandler(activity, new AuthInfo(activity, "2045436852", "http://share.example/", "all"));

		ShareDialog link = share(activity, sso);
		link.findViewById(R.id.share_link).performClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the title, two spaces, the description, two spaces and the link.
		assertEquals("李娜的茶山直播  正在直播  http://link.example/live/20087", clip.getText().toString());
		assertFalse(link.isShowing());

		share(activity, sso).findViewById(R.id.share_pyq).performClick();
		// After the WeChat send, WXEntryActivity is started on the application rather than on the
		// activity, and only after a delay, so the test waits for it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(WXEntryActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The last recorded request belongs to this share: it targets the timeline scene and
		// carries the room link as a web page.
		SendMessageToWX.Req moments = WXAPIFactory.sentShares().get(WXAPIFactory.sentShares().size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("http://link.example/live/20087", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);

		share(activity, sso).findViewById(R.id.share_weibo).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful Weibo share leaves SinaAuth stored as the string true.
		assertEquals("true", SharedPreFerencesUtil.getString("SinaAuth"));
	}

	/**
	 * Builds and shows a dialog for the same room each time, with the same link, title,
	 * description and cover image url.
	 */
	private static ShareDialog share(Activity activity, SsoHandler sso) {
		ShareDialog dialog = new ShareDialog(activity, R.style.mybottomdialogstyle, sso, "http://link.example/live/20087",
				"李娜的茶山直播", "正在直播", "http://img.shop.example/cover/20087.jpg");
		dialog.show();
		return dialog;
	}
}
