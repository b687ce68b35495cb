/*
 * Exercises MainActivity after AppTesting.serveAndSignIn has primed the stub server and the
 * signed-in preferences. start is kept out of setUp so each test can seed the stub, the
 * preferences or GisApplication.globalUserBean first. shown and upgradeDialog find the visible
 * fragment or dialog a test waits for. The tests cover the startup fetches of units, profile and
 * the IM connection, switching tabs, the version offer and its install intent, going live and
 * coming back, the redirect for non-members, and exiting with two back presses.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import server.StubServer;

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.entity.UserProfileBean;
import com.miverix.gis.fragment.InformationFragment;
import com.miverix.gis.fragment.StarShopFragment;
import com.miverix.gis.util.Settings;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nsdk.EnDate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Fragment shown(Class<?> type) {
		// Tabs hide fragments instead of removing them, so a match must be of the type and not
		// hidden; this returns the first such fragment, or null.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && !f.isHidden()) return f;
		return null;
	}

	@Test
	public void startFetchesUnitsProfileAndImTokenAndSwitchesTabs() throws Exception {
		// Starting from an empty profile and an empty userlevel proves that start refills both
		// from the server.
		GisApplication.globalUserBean = new UserProfileBean();
		SharedPreFerencesUtil.putString("userlevel", "");
		start();
		waitFor(() -> "880086".equals(GisApplication.globalUserBean.getXuehao()));
		// The units and the IM connection arrive by separate paths, so one wait covers both before
		// either is read.
		waitFor(() -> !SharedPreFerencesUtil.getString("unit2").isEmpty() && GisApplication.getInstance().isRongIMconnect);
		assertEquals("播币", SharedPreFerencesUtil.getString("unit1"));
		assertEquals("金豆", SharedPreFerencesUtil.getString("unit2"));
		assertEquals(2, GisApplication.globalUserBean.getUserlevel());
		assertEquals("2", SharedPreFerencesUtil.getString("userlevel"));

		activity.findViewById(R.id.btn_starshop).performClick();
		waitFor(() -> shown(StarShopFragment.class) != null);
		assertTrue(activity.findViewById(R.id.btn_starshop).isSelected());
		activity.findViewById(R.id.btn_information).performClick();
		waitFor(() -> shown(InformationFragment.class) != null);
		assertTrue(shown(StarShopFragment.class) == null && !activity.findViewById(R.id.btn_starshop).isSelected());
	}

	@Test
	public void aNewerVersionIsOffered() throws Exception {
		// Setting the server's version code to 2 makes it newer than the installed build, so the
		// upgrade dialog must appear.
		StubServer.db.getJSONObject("app_version").fluentPut("versioncode", 2).put("versionname", "1.1");
		start();
		waitFor(() -> upgradeDialog() != null);
		TextView version = (TextView) upgradeDialog().findViewById(R.id.newversion);
		assertEquals("最新版本：1.1", version.getText().toString());
		upgradeDialog().findViewById(R.id.upgrade_dialog_tv_confirm).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be exactly as long as the stub file named in the trailing
		// comment, 22 bytes, so the download was written in full.
		assertEquals(22, new File(install.getData().getPath()).length()); // stubs/server/static_data/app/gis-1.0.apk
	}

	private static Dialog upgradeDialog() {
		// Shown dialogs are scanned for the one holding the newversion view; returns null while
		// none is showing, which keeps the waitFor above polling.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.newversion) != null) return d;
		return null;
	}

	@Test
	public void goLiveOpensTheRecorderWithTheRoomAndItsGoods() throws Exception {
		start();
		activity.findViewById(R.id.btn_mylive).performClick();
		// The recorder is started for a result, which lets the test deliver RESULT_OK back to
		// MainActivity below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecordFirstActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("rtmp://media-host.example/live/20086ggktv", record.getStringExtra("push_url"));
		assertEquals("501", record.getStringExtra("goodId"));
		assertEquals("智能手环", record.getStringExtra("goodName"));
		assertEquals("1", record.getStringExtra("goodstype"));
		assertEquals("张伟的小店", record.getStringExtra("showTitle"));

		// back from going live: the star shop reloads, now with this room on air
		((JSONObject) StubServer.db.getJSONArray("rooms").get(2)).put("online", true);
		shadowOf(activity).receiveResult(record, Activity.RESULT_OK, null);
		// The star shop is taken to be the second fragment in the manager's list.
		GridView rooms = (GridView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.fragment_dt_gv);
		waitFor(() -> rooms.getCount() == 4);
	}

	@Test
	public void goLiveSendsANonMemberToTheMembershipPage() throws Exception {
		SharedPreFerencesUtil.putString("weid", "10089");
		// This weid and token sign in as a user the stub answers as a non-member.
		SharedPreFerencesUtil.putString("token", "tk504e6a4");
		start();
		activity.findViewById(R.id.btn_mylive).performClick();
		waitFor(() -> "您还不是众创空间会员".equals(ShadowToast.getTextOfLatestToast()));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoadWebActivity.class.getName(), page.getComponent().getClassName());
		// The weid in the page link is encoded with EnDate.EN, so the expected link is built with
		// the same call.
		assertEquals("http://portal.example/p/2.aspx?weid=" + EnDate.EN("10089", null), page.getStringExtra("webviewurl"));
	}

	@Test
	public void backTwiceExits() throws Exception {
		start();
		// The flag is cleared first so that only the second back press can have set it.
		Settings.isCloseAll = false;
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing() && Settings.isCloseAll);
	}
}
