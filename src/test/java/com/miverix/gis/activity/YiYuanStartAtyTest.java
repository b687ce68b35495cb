/*
 * Checks the one-yuan draw home screen: its banner pager, the grid of drawn terms, the new-terms
 * grid and the hot grid. The tests page and refresh these grids and follow the screens they open.
 * setUp builds the home screen and waits for the hot grid's adapter before any test reads the
 * grids. Between refreshes, terms are changed directly in StubServer.db to see the grids follow
 * the store. The second test follows the hot header to YiyuanMoreAty and repeats load-more and
 * refresh there.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.YiPublishBean;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.miverix.gis.widget.PullToRefreshViews;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YiYuanStartAtyTest {
	private YiYuanStartAty home;
	private GridView finished, news, hot;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		home = Robolectric.buildActivity(YiYuanStartAty.class).setup().get();
		finished = (GridView) home.findViewById(R.id.yiyuan_publish_grid);
		news = (GridView) home.findViewById(R.id.yiyuan_newg_grid);
		hot = (GridView) home.findViewById(R.id.yiyuan_hotg_grid);
		waitFor(() -> hot.getAdapter() != null);
	}

	@Test
	public void showsDrawnNewAndHotTermsPagesAndOpensThem() throws Exception {
		// The banner pager has two pages, and the first drawn term has term id 17 with lucky
		// number 10000042.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("17 10000042", ((YiPublishBean) finished.getItemAtPosition(0)).getTermid() + " "
				+ ((YiPublishBean) finished.getItemAtPosition(0)).getLuckyNum());
		// New terms come back as 503, 501, 502, which is not ascending by id.
		assertEquals("503 501 502", id(news, 0) + " " + id(news, 1) + " " + id(news, 2));
		assertEquals(3, hot.getCount());
		PullToRefreshViews pull = (PullToRefreshViews) home.findViewById(R.id.mPullToRefreshView);
		// The footer refresh is called directly, and half a second of looper time lets any delayed
		// posted work run before the no-more-products toast is awaited.
		home.onFooterRefresh(pull);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> "无更多产品".equals(ShadowToast.getTextOfLatestToast()));

		// term 502 sells out: after a pull down it heads the drawn ones and leaves the new ones
		JSONObject term = StubServer.db.getJSONArray("yyg").getJSONObject(1);
		// After 300 sold and an end time are set, a header refresh reloads both grids checked
		// below.
		term.put("sold", 300);
		term.put("end", "2026-12-14 09:00:00");
		home.onHeaderRefresh(pull);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> finished.getCount() == 2);
		// The newly drawn 502 heads the two drawn terms, and the new-terms grid drops from three
		// to two.
		assertEquals("502", ((YiPublishBean) finished.getItemAtPosition(0)).getId());
		assertEquals(2, news.getCount());

		hot.performItemClick(null, 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsInfoYYGActivity.class.getName(), open.getComponent().getClassName());
		// Position 1 of the hot grid is term 501, which is passed as yygid to the goods screen.
		assertEquals("501", open.getStringExtra("yygid"));
	}

	@Test
	public void hotHeaderOpensTheWholeHotList() throws Exception {
		home.findViewById(R.id.yiyuan_hotg_ll).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		// The intent the hot header started is handed to YiyuanMoreAty, which loads its own grid.
		YiyuanMoreAty more = Robolectric.buildActivity(YiyuanMoreAty.class, open).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.yiyuan_hotg_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getCount());
		PullToRefreshLayout pull = (PullToRefreshLayout) more.findViewById(R.id.fragment_dt_p2rv);
		more.onLoadMore(pull);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "已获取所有数据".equals(ShadowToast.getTextOfLatestToast()));
		// Setting the third term's state to 2001 in the store leaves two rows after the refresh,
		// with 502 at position 1.
		StubServer.db.getJSONArray("yyg").getJSONObject(2).put("state", 2001);
		more.onRefresh(pull);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> grid.getCount() == 2);
		grid.performItemClick(null, 1, 1);
		assertEquals("502", shadowOf(more).getNextStartedActivity().getStringExtra("yygid"));
	}

	private static String id(GridView grid, int position) {
		// Casts the grid item to YiYuanBean, while the drawn-term grid holds YiPublishBean items
		// instead.
		return ((YiYuanBean) grid.getItemAtPosition(position)).getId();
	}
}
