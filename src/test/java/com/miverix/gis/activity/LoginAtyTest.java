/*
 * Drives the login screen under Robolectric against the stub server, which each test starts and
 * resets before building a resumed LoginAty. The WeChat path is played out end to end by
 * signInWithWeChat. It taps the login image and waits for the app to launch an intent aimed at
 * WXEntryActivity. It builds that activity from the same intent, then pauses and resumes the login
 * screen as if WeChat had closed. The tests then check the stored preferences, the failed-login
 * dialog, the guard against a second tap and the intro link.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.wxapi.WXEntryActivity;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAtyTest {
	private ActivityController<LoginAty> controller;
	private LoginAty activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Reset follows start so every test begins from the stub's seed data, whatever an earlier
		// test wrote into it.
		StubServer.reset();
		controller = Robolectric.buildActivity(LoginAty.class).setup();
		activity = controller.get();
	}

	/** Taps the WeChat button, lets WeChat's answer reach WXEntryActivity and comes back to the login screen. */
	private void signInWithWeChat() throws Exception {
		activity.findViewById(R.id.iv_login).performClick();
		// The launch happens off the test thread, so the test polls; peek leaves the intent queued
		// for the next line to take.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Creating WXEntryActivity with WeChat's answer must finish it at once; it never stays on
		// screen.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
		// Pausing and resuming stands in for the login screen coming back to the foreground after
		// the WeChat screen closes.
		controller.pause().resume();
	}

	@Test
	public void weChatLoginStoresTheUserAndOpensMain() throws Exception {
		signInWithWeChat();
		// The login screen finishes only once it has handed over to MainActivity, so this wait
		// marks the end of the sign-in.
		waitFor(() -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Each pair is a preference key and its expected value. The key doubles as the assertion
		// message, so a failure names the preference that differs.
		String[][] prefs = { { "weid", "10086" }, { "xuehao", "880086" }, { "userlevel", "2" }, { "userid", "501" }, { "token", "tk501a7f3" },
				{ "nickname", "张伟" }, { "room_num", "20086" }, { "upload_cover", "http://img.shop.example/cover/20086.jpg" }, { "code", "" } };
		for (String[] p : prefs) assertEquals(p[0], p[1], SharedPreFerencesUtil.getString(p[0]));
	}

	@Test
	public void aWeChatAccountTheServerDoesNotKnowGetsTheFailedLoginDialog() throws Exception {
		// With this device value the stub answers for a WeChat account it has no user for.
		StubServer.db.put("wechat_device", "wxo-20001");
		signInWithWeChat();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.openWechat) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// weid is still empty, so the failed login stored nothing.
		assertEquals("", SharedPreFerencesUtil.getString("weid"));
		dialog.findViewById(R.id.openWechat).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("示例微商城", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("公共号复制成功", ShadowToast.getTextOfLatestToast());
		// Back must close only the dialog and leave the login screen running.
		activity.onBackPressed();
		assertTrue(!dialog.isShowing() && !activity.isFinishing());
	}

	@Test
	public void aSecondTapWhileSigningInAsksWeChatNoMore() throws Exception {
		activity.findViewById(R.id.iv_login).performClick();
		// The second tap lands while the first sign-in is still under way and must only raise the
		// toast.
		activity.findViewById(R.id.iv_login).performClick();
		assertEquals("您已经点击登录按钮, 请稍后再试", ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Exactly one intent was started, so the second tap did not ask WeChat again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void introOpensTheVideo() {
		activity.findViewById(R.id.tv_login).performClick();
		assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The intro link replaces the login screen with the video, so the screen finishes and no
		// second activity is started.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
