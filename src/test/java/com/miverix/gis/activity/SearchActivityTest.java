/*
 * Checks the goods search and category listing screen against the stub server's seed goods. A
 * keyword search pages ten goods at a time, onLoadMore adds the next page, and switching the sort
 * tab reloads from the first page. An empty result swaps the grid for a no-goods notice, and a
 * category id with a title lists that category's goods under that title.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.SearchProlistBean;
import com.miverix.gis.widget.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void sortTabsStartAgainFromTheFirstPage() throws Exception {
		SearchActivity activity = search("茶"); // twelve goods
		GridView grid = (GridView) activity.findViewById(R.id.gr_item);
		PullToRefreshLayout pull = (PullToRefreshLayout) activity.findViewById(R.id.fragment_dt_p2rv);
		// A twelve-good match shows ten first, so the second page adds the last two, giving 12.
		waitFor(() -> grid.getCount() == 10);
		activity.onLoadMore(pull);
		waitFor(() -> grid.getCount() == 12);

		// Changing the sort drops the grid back to ten, showing the reload starts at page one and
		// does not append.
		activity.findViewById(R.id.rb_sales_volume).performClick(); // fewest sales first
		waitFor(() -> grid.getCount() == 10);
		assertEquals("手工红糖姜茶", name(grid, 0));
		activity.onLoadMore(pull);
		waitFor(() -> grid.getCount() == 12);
		// After paging again, the twelfth good under this order is 茉莉花茶.
		assertEquals("茉莉花茶", name(grid, 11));

		// The price tab is entered in the opposite direction, so the most expensive good comes
		// first.
		activity.findViewById(R.id.rb_price).performClick(); // the direction flips: dearest first
		waitFor(() -> "武夷大红袍".equals(name(grid, 0)));
		grid.performItemClick(null, 0, 0);
		// Tapping a good opens its details page with the good's id as "productid".
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("109", open.getStringExtra("productid"));
	}

	@Test
	public void saysSoWhenNothingMatches() throws Exception {
		SearchActivity activity = search("咖啡");
		waitFor(() -> activity.findViewById(R.id.tv_no_pro).getVisibility() == View.VISIBLE);
		// The pull-to-refresh list is hidden, not just left empty, when the notice shows.
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_dt_p2rv).getVisibility());
	}

	@Test
	public void listsTheGoodsOfASubCategory() throws Exception {
		// A category id replaces the keyword, and its title becomes the top bar text.
		Intent intent = new Intent().putExtra("cid", "692").putExtra("title", "智能穿戴");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gr_item);
		waitFor(() -> grid.getCount() == 1);
		assertEquals("智能手环", name(grid, 0));
		assertEquals("智能穿戴", ((TextView) activity.findViewById(R.id.topbar_tv)).getText().toString());
	}

	private static SearchActivity search(String key) {
		Intent intent = new Intent().putExtra("key", key);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static String name(GridView grid, int position) {
		// Grid items are the search beans, so the name is read from the adapter data, not the row
		// views.
		return ((SearchProlistBean) grid.getItemAtPosition(position)).getProductName();
	}
}
