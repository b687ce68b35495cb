/*
 * Tests the grid of live rooms selling one product, opened from a goods page. It starts with
 * productid 101, then changes the stub server's room data so that another host goes live with the
 * product, and refreshes. Loading more pages adds nothing. Clicking a room hands its number and
 * the grid's product to the live room activity and closes the grid.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.widget.PullToRefreshLayout;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveBuyAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	/** From a goods page: the rooms pushing the product, refreshed when another host goes live with it, then one opens. */
	@Test
	public void listsTheRoomsOfAProductAndOpensOne() throws Exception {
		LiveBuyAty grid = Robolectric.buildActivity(LiveBuyAty.class, new Intent().putExtra("productid", "101")).setup().get();
		final GridView rooms = (GridView) grid.findViewById(R.id.fragment_dt_gv);
		// An adapter appears only after the first load, which holds the two rooms already selling
		// 101.
		waitFor(() -> rooms.getAdapter() != null);
		assertEquals(2, rooms.getCount());

		JSONObject room = StubServer.room("20086"); // 张伟 goes live with the one-yuan term of this product
		room.put("online", true);
		// Room 20086 is given goods 503, and it still lists under product 101.
		room.put("goodsid", "503");
		PullToRefreshLayout pull = (PullToRefreshLayout) grid.findViewById(R.id.fragment_dt_p2rv);
		grid.onRefresh(pull);
		// The refresh posts its update with a delay, so the looper is idled before polling.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rooms.getCount() == 3);
		assertEquals("李娜", name(rooms, 0));
		// After the refresh, 李娜's room stays first and 张伟's new room follows it.
		assertEquals("张伟", name(rooms, 1));

		grid.onLoadMore(pull);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "已获取所有数据".equals(ShadowToast.getTextOfLatestToast()));
		// The next page is empty, so the all-data toast shows and the count stays at 3.
		assertEquals(3, rooms.getCount());

		rooms.performItemClick(null, 1, 1);
		Intent ktv = shadowOf(grid).getNextStartedActivity();
		assertEquals(KTVActivity.class.getName(), ktv.getComponent().getClassName());
		assertEquals("20086", ktv.getStringExtra("roomnumber"));
		// goodsid is the grid's productid 101, not the 503 the room was given.
		assertEquals("101", ktv.getStringExtra("goodsid"));
		assertTrue(grid.isFinishing());
	}

	private static String name(GridView rooms, int i) {
		return ((TextView) rooms.getAdapter().getView(i, null, rooms).findViewById(R.id.dt_gridview_item_tv_name)).getText().toString();
	}
}
