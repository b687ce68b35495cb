/*
 * Runs the home fragment, FirstStartFragment, inside a real MainActivity against the stub server.
 * It checks that every section fills from the stub data and which screen and extras each tap
 * opens. It also checks that a pull-down refresh loads the rooms again, and that a sold-out term
 * counts down and then changes panel. Each test starts the activity itself through start, because
 * one test has to edit the stub data first.
 */
package com.miverix.gis.fragment;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import server.StubServer;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.activity.GoodsInfoActivity;
import com.miverix.gis.activity.KTVActivity;
import com.miverix.gis.activity.LoadWebActivity;
import com.miverix.gis.activity.MainActivity;
import com.miverix.gis.activity.MallActivity;
import com.miverix.gis.activity.WeiBrowseAty;
import com.miverix.gis.entity.ReDTBean;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nsdk.EnDate;

@RunWith(RobolectricTestRunner.class)
public class FirstStartFragmentTest {
	/**
	 * Both fields are set by start and read by the helpers below, so start must run before any of
	 * them.
	 */
	private MainActivity activity;
	private FirstStartFragment home;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home fragment is the first fragment the main activity adds.
		home = (FirstStartFragment) activity.getSupportFragmentManager().getFragments().get(0);
		// The sections load asynchronously, and start returns only once the anchor grid has items.
		waitFor(() -> grid(R.id.homepage_anchor_gridview).getCount() > 0);
	}

	private AbsListView grid(int id) {
		return (AbsListView) home.getView().findViewById(id);
	}

	/** Taps a cell or row and answers the screen it opens. */
	private Intent tap(int id, int position) {
		// The position is passed as both the position and the row id, with no item view.
		grid(id).performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so each call sees only what this
		// tap started, or null if it started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent click(int id) {
		home.getView().findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fillsEverySectionAndOpensEachItem() throws Exception {
		start();
		// Expected item counts per section: three in most, four in the discount grid and three
		// income rows.
		int[][] counts = { { R.id.homepage_anchor_gridview, 3 }, { R.id.homesix_anchor_gridview, 3 }, { R.id.home_yiyuan_gridview, 3 },
				{ R.id.home_yiyuanms_gridview, 3 }, { R.id.home_yiyuan_auction_gridview, 3 }, { R.id.home_discount_gridview, 4 },
				{ R.id.incomesort_listview, 3 } };
		for (int[] c : counts) assertEquals(c[1], grid(c[0]).getCount());
		assertEquals("李娜", ((ReDTBean) grid(R.id.homepage_anchor_gridview).getItemAtPosition(0)).getNick_name());

		// Tapping a live room opens KTVActivity and passes its room number and product id as
		// string extras.
		Intent room = tap(R.id.homepage_anchor_gridview, 0);
		assertEquals(KTVActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("20087", room.getStringExtra("roomnumber"));
		assertEquals("101", room.getStringExtra("goodsid"));
		// The six-anchor grid opens the mall instead of a room.
		assertEquals(MallActivity.class.getName(), tap(R.id.homesix_anchor_gridview, 0).getComponent().getClassName());
		assertEquals("102", tap(R.id.home_discount_gridview, 0).getStringExtra("productid"));
		// Both the first new-goods image and the discount banner open a product page named by
		// productid.
		assertEquals("116", click(R.id.newgoods_first_img).getStringExtra("productid"));
		Intent ad = click(R.id.discount_ad_img);
		assertEquals(GoodsInfoActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("102", ad.getStringExtra("productid"));
		Intent shop = tap(R.id.incomesort_listview, 0);
		assertEquals(WeiBrowseAty.class.getName(), shop.getComponent().getClassName());
		// The shop url carries EnDate.EN of the user id with every = changed to @, followed by
		// st=1.
		assertEquals("http://web.shop.example/user/myshop/index.aspx?weid=" + EnDate.EN("10087", null).replace('=', '@') + "&st=1",
				shop.getStringExtra("webviewurl"));

		// With xuehao set to 0 the user is treated as not a 创客, so the new-supplier entry shows a
		// toast and opens the join page.
		SharedPreFerencesUtil.putString("xuehao", "0");
		Intent join = click(R.id.home_new_sup_ll);
		assertEquals("您还不是创客，请先成为创客再进入", ShadowToast.getTextOfLatestToast());
		assertEquals(LoadWebActivity.class.getName(), join.getComponent().getClassName());
	}

	@Test
	public void pullingDownReloads() throws Exception {
		start();
		((JSONObject) StubServer.db.getJSONArray("rooms").get(0)).put("online", false);
		home.onRefresh();
		// Advancing the main looper runs the work the refresh posted before the test waits for the
		// new count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		waitFor(() -> grid(R.id.homepage_anchor_gridview).getCount() == 2);
	}

	@Test
	public void aTermBeingDrawnCountsDownToItsAnnouncement() throws Exception {
		// Before the activity loads, stub item 502 is marked sold at 300 with its end time 172 s
		// in the past, so the first yiyuan cell starts in the drawing state with panel three
		// shown.
		JSONObject soldOut = (JSONObject) StubServer.db.getJSONArray("yyg").get(1); // 502, sold out 172 s ago
		soldOut.put("sold", 300);
		soldOut.put("end", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 172000)));
		start();
		// The looper is allowed to run so the grid lays out its cells and the countdown begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = grid(R.id.home_yiyuan_gridview).getChildAt(0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.yiyuan_three_ll).getVisibility());
		TextView time = (TextView) cell.findViewById(R.id.yiyuan_time_tv);
		waitFor(() -> time.getText().length() > 0);
		// While flag0 is set the countdown is running, and with 172 s already gone the time shown
		// is below 8.
		assertTrue(home.flag0 && Double.parseDouble(time.getText().toString()) < 8);
		// When the countdown ends, flag0 clears and the cell swaps panel three for panel two.
		waitFor(() -> !home.flag0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.yiyuan_two_ll).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.yiyuan_three_ll).getVisibility());
	}
}
