/*
 * Checks ContactShowActivity, which lists the members of the level passed in the "level" extra.
 * Loading is asynchronous, so each check polls with waitFor. The first test loads level 1 and asks
 * for another page with none left. It then toggles the sort order twice and, once the dialog has
 * closed, expects the list to still hold the same single member. The second test expects the empty
 * view for level 3.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.ConsumerBean;
import com.miverix.gis.widget.PullToRefreshView;

@RunWith(RobolectricTestRunner.class)
public class ContactShowActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static ContactShowActivity open(int level) {
		// setUp has already run, so the activity is created with the signed-in user and loads the
		// given level at once.
		return Robolectric.buildActivity(ContactShowActivity.class, new Intent().putExtra("level", level)).setup().get();
	}

	@Test
	public void listsTheMembersOfALevelInEitherOrder() throws Exception {
		ContactShowActivity activity = open(1);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		ConsumerBean member = (ConsumerBean) list.getItemAtPosition(0);
		assertEquals("王强", member.getNickname());
		assertEquals("张伟", member.getBossnickname());
		assertEquals("总经理", ((TextView) activity.findViewById(R.id.topbar_tv)).getText().toString());

		// Calls the footer callback directly instead of simulating a pull, to ask for the next
		// page.
		activity.onFooterRefresh((PullToRefreshView) activity.findViewById(R.id.pulltorefreash));
		waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		TextView order = (TextView) activity.findViewById(R.id.ordertype);
		order.performClick();
		assertEquals("按时间排序", order.getText().toString());
		// Each click flips the sort label; two clicks bring it back to the contribution order,
		// which triggers a reload.
		order.performClick();
		assertEquals("按贡献值排序", order.getText().toString());
		// The reload is finished only once the latest dialog exists and has been dismissed, so the
		// count check below must wait for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getCount());
	}

	@Test
	public void anEmptyLevelSaysSo() throws Exception {
		ContactShowActivity activity = open(3);
		View none = activity.findViewById(R.id.nodatashow);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
	}
}
