/*
 * Checks DiscountMoreAty's paged grid of discounts. The first page fills 10 cells. A load-more
 * call adds 6 more for 16; a second call finds nothing and shows a toast. Tapping a cell opens
 * GoodsInfoActivity for that item. After each load-more, the main looper is idled for a second so
 * that delayed work runs before polling the grid.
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
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.DiscountBean;
import com.miverix.gis.widget.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class DiscountMoreAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void pagesDiscountsAndOpensOne() throws Exception {
		DiscountMoreAty activity = Robolectric.buildActivity(DiscountMoreAty.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.fragment_dt_gv);
		// The grid's selector is a ColorDrawable with alpha 0, so tapping a cell draws no
		// highlight.
		assertEquals(0, ((ColorDrawable) grid.getSelector()).getAlpha());
		waitFor(() -> grid.getCount() == 10);
		DiscountBean first = (DiscountBean) grid.getItemAtPosition(0); // the biggest saving
		// The first item saves 499.00 − 299.00 = 200.00.
		assertEquals("蓝牙降噪耳机 299.00 499.00", first.getG_name() + " " + first.getG_price() + " " + first.getG_old_price());

		PullToRefreshLayout pull = (PullToRefreshLayout) activity.findViewById(R.id.fragment_dt_p2rv);
		activity.onLoadMore(pull);
		// Advances the paused main looper so that work posted with a delay by onLoadMore gets to
		// run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> grid.getCount() == 16);
		activity.onLoadMore(pull);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "已获取所有数据".equals(ShadowToast.getTextOfLatestToast()));
		// The failed second load leaves the 16 items already shown in place.
		assertEquals(16, grid.getCount());

		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), open.getComponent().getClassName());
		// Cell 0 is the item checked above, and its product id is passed as the "productid" extra.
		assertEquals("102", open.getStringExtra("productid"));
	}
}
