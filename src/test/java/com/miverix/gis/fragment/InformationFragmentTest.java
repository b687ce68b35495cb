/*
 * Tests the profile tab of MainActivity for a signed-in 创客 and for a user who is not one. open
 * stores the user id under weid before the activity starts, then switches tab. It waits until the
 * third fragment exists and its user name has loaded. The tests then read texts and visibilities
 * from that fragment's view and follow the screens its items start.
 */
package com.miverix.gis.fragment;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.activity.BrowseAty;
import com.miverix.gis.activity.LoadWebActivity;
import com.miverix.gis.activity.MainActivity;
import com.miverix.gis.activity.MyContactsActivity;
import com.miverix.gis.activity.SettingActivity;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nsdk.EnDate;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {
	private MainActivity activity;
	private View view;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private void open(String weid) throws Exception {
		SharedPreFerencesUtil.putString("weid", weid);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_information).performClick();
		// The tab's fragment may not be added at once, so the test waits until the manager holds
		// three fragments.
		waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3);
		view = activity.getSupportFragmentManager().getFragments().get(2).getView();
		// The profile comes from the stub server, and an empty user name means it has not arrived
		// yet.
		waitFor(() -> text(R.id.username).length() > 0);
	}

	private String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Intent click(int id) {
		view.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheMakerAndOpensEachItem() throws Exception {
		open("10086");
		// The expected texts are listed in the same order as the ids below; money is shown with
		// two decimals.
		String[] texts = { "张伟", "880086", "深圳南山分部", "880087", "1280.50", "356.20" };
		int[] ids = { R.id.username, R.id.info_xuehao, R.id.info_zuzhi, R.id.info_monitor, R.id.income, R.id.available_cash };
		for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(ids[i]));
		// A 创客 sees the 创客 header, the level image and the agent centre, and does not see the
		// other header or the supplier centre.
		int[][] shown = { { R.id.ll_topinfo_ischuangke, View.VISIBLE }, { R.id.ll_topinfo_notchuangke, View.GONE }, { R.id.levelimage, View.VISIBLE },
				{ R.id.agentcenter, View.VISIBLE }, { R.id.suppliercenter, View.GONE } };
		for (int[] s : shown) assertEquals(s[1], view.findViewById(s[0]).getVisibility());

		assertEquals(MyContactsActivity.class.getName(), click(R.id.mycustom).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(R.id.mysetting).getComponent().getClassName());
		Intent withdraw = click(R.id.withdraw);
		assertEquals(BrowseAty.class.getName(), withdraw.getComponent().getClassName());
		// Withdrawal opens BrowseAty with EnDate.EN of the user id in the url, with each =
		// replaced by @.
		assertEquals("http://www.mall.example/withdraw?weid=" + EnDate.EN("10086", null).replace('=', '@'), withdraw.getStringExtra("webviewurl"));

		// the join page answers to the main screen, which comes back to this tab
		view.findViewById(R.id.bechuangketv).performClick();
		// The join page is started for a result, with request code 8888.
		ShadowActivity.IntentForResult join = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8888, join.requestCode);
		// Switching to the home tab first shows that the returned result, not the earlier
		// selection, is what brings the information tab back.
		activity.findViewById(R.id.btn_first).performClick();
		shadowOf(activity).receiveResult(join.intent, Activity.RESULT_OK, null);
		assertTrue(activity.findViewById(R.id.btn_information).isSelected() && !activity.findViewById(R.id.btn_first).isSelected());
	}

	@Test
	public void aNonMakerGetsTheJoinPage() throws Exception {
		open("10089");
		assertEquals(View.VISIBLE, view.findViewById(R.id.ll_topinfo_notchuangke).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.ll_topinfo_ischuangke).getVisibility());
		// Loading this user's profile leaves xuehao stored as an empty string.
		assertEquals("", SharedPreFerencesUtil.getString("xuehao"));
		// For this user the earnings item shows the toast and opens LoadWebActivity on the join
		// page, with the user's encoded id in its url.
		Intent join = click(R.id.myearnings);
		assertEquals("您还不是创客，请先成为创客再进入", ShadowToast.getTextOfLatestToast());
		assertEquals(LoadWebActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("http://www.mall.example/p/2.aspx?weid=" + EnDate.EN("10089", null).replace('=', '@'), join.getStringExtra("webviewurl"));
	}
}
