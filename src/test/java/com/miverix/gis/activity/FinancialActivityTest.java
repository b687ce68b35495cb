/*
 * Checks FinancialActivity's money records, which are split into tabs by type. The area tab shows
 * only when the global user is an agent. The flag lives on the static
 * GisApplication.globalUserBean, so the first test sets it before building the activity and
 * tearDown clears it for later tests. The first test pages from 10 to 12 records with the adapter
 * kept, then sees the end-of-data toast. It then switches to the withdrawal tab, where two rows
 * appear.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.widget.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class FinancialActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@After
	public void tearDown() {
		// The user bean is static and outlives the test, so leaving the flag set would show the
		// area tab in theAreaTabIsForAgentsOnly.
		GisApplication.globalUserBean.setIsAgent(false);
	}

	@Test
	public void listsRecordsByTypeAndLoadsMoreIntoTheSameList() throws Exception {
		// Must be set before setup(), since the tab's visibility is decided when the activity is
		// built.
		GisApplication.globalUserBean.setIsAgent(true);
		FinancialActivity activity = Robolectric.buildActivity(FinancialActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_item);
		PullToRefreshLayout pull = (PullToRefreshLayout) activity.findViewById(R.id.fragment_dt_p2rv);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_qy).getVisibility());
		waitFor(() -> list.getCount() == 10);
		assertEquals("区域代理收益 2016-03-12 16:45:00 +25.00 成功", row(list, 0));
		assertEquals("平台奖励 2016-03-11 12:00:00 +10.00 成功", row(list, 1));
		assertEquals("订单退款 2016-03-10 10:10:00 -31.80 已退款", row(list, 2));

		ListAdapter adapter = list.getAdapter();
		activity.onLoadMore(pull);
		waitFor(() -> list.getCount() == 12);
		// Load more appends to the existing adapter rather than installing a new one.
		assertSame(adapter, list.getAdapter());
		activity.onLoadMore(pull);
		waitFor(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());

		activity.findViewById(R.id.rb_tx).performClick();
		// Switching tab replaces the 12 records with the 2 of the new type.
		waitFor(() -> list.getCount() == 2);
		assertEquals("提现到微信 2016-03-09 18:30:00 -20.00 待审核", row(list, 0));
		assertEquals("提现到微信 2016-03-08 18:00:00 -50.00 打款完成", row(list, 1));
	}

	@Test
	public void theAreaTabIsForAgentsOnly() {
		FinancialActivity activity = Robolectric.buildActivity(FinancialActivity.class).setup().get();
		// The test does not set isAgent, so it relies on tearDown having cleared any earlier true
		// value.
		assertEquals(View.GONE, activity.findViewById(R.id.rb_qy).getVisibility());
	}

	private static String row(ListView list, int i) {
		// Gets a fresh row view from the adapter with no convert view, so it works even for rows
		// not laid out on screen.
		View v = list.getAdapter().getView(i, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.tv_towechat, R.id.tv_towechat_time, R.id.tv_money, R.id.tv_isready }) {
			// Joins the four row fields with single spaces and no leading space, giving "title
			// time amount status".
			s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}
}
