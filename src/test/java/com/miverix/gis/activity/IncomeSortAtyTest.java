/*
 * Checks the income ranking screen against the stub server: it pages through the ranked list,
 * opens an earner's shop, and shares the ranking. Each test signs in first and then waits for
 * asynchronous loads by idling the main looper. One test empties server data through reflection so
 * that a refresh fails and the spinner has to stop.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.widget.RefreshLayout;
import com.nsdk.EnDate;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IncomeSortAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void ranksEarnersPageByPageAndOpensAndSharesShops() throws Exception {
		IncomeSortAty activity = Robolectric.buildActivity(IncomeSortAty.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.incomesort_listview);
		// The first page holds ten rows. Java evaluates the comparison before settle idles the
		// looper, so each poll sees the state left by the previous poll's idling.
		waitFor(() -> settle(list.getCount() == 10));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("陈静 ¥ 980.00", text(first, R.id.income_nickname_tv) + " " + text(first, R.id.income_money_tv));
		// The top row fills the plain ids and leaves income_sort_tv empty, while later rows use
		// the ids ending in 1 and show their rank number, which is 9 for position 8.
		assertEquals("", text(first, R.id.income_sort_tv));
		View ninth = list.getAdapter().getView(8, null, list);
		assertEquals("9 张伟 ¥ 138.26", text(ninth, R.id.income_sort_tv1) + " " + text(ninth, R.id.income_nickname_tv1) + " "
				+ text(ninth, R.id.income_money_tv1));

		activity.onLoad();
		// The second page adds only two rows, so the list grows from 10 to 12 and ends with 马超.
		waitFor(() -> settle(list.getCount() == 12));
		assertEquals("马超", text(list.getAdapter().getView(11, null, list), R.id.income_nickname_tv1));
		activity.onLoad();
		// A third load finds nothing more and only shows the all-loaded toast.
		waitFor(() -> "全部加载完了".equals(ShadowToast.getTextOfLatestToast()));

		list.performItemClick(null, 1, 1);
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiBrowseAty.class.getName(), shop.getComponent().getClassName());
		// The shop URL carries EnDate.EN of the earner's weid with every '=' turned into '@',
		// followed by st=1.
		assertEquals("http://shop.example/user/myshop/index.aspx?weid=" + EnDate.EN("10091", activity).replace("=", "@") + "&st=1",
				shop.getStringExtra("webviewurl"));
		activity.findViewById(R.id.weidian_share_img).performClick();
		// The share link, unlike the shop link, carries the signed-in AppTesting.WEID unencoded.
		assertEquals("http://rank.example/Shopcenter/Ranking.aspx?weid=" + AppTesting.WEID,
				shadowOf(activity).getNextStartedActivity().getStringExtra("linkurl"));
	}

	@Test
	public void aFailedRefreshEndsTheSpinner() throws Exception {
		IncomeSortAty activity = Robolectric.buildActivity(IncomeSortAty.class).setup().get();
		RefreshLayout swipe = (RefreshLayout) activity.findViewById(R.id.id_swipe_ly);
		waitFor(() -> settle(((ListView) activity.findViewById(R.id.incomesort_listview)).getCount() == 10));
		// the server fails to rank: the makers outside its users are gone
		((JSONObject) ReflectionHelpers.getStaticField(StubServer.class, "db")).remove("income_makers");
		// Setting the spinner on first means the later assertFalse proves the failure path turned
		// it off.
		swipe.setRefreshing(true);
		activity.onRefresh();
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
	}

	/** Lets the list's delayed update run, then reports whether the condition holds. */
	private static boolean settle(boolean done) {
		// Idling for one second lets any posted or delayed list update run before the next poll.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return done;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
