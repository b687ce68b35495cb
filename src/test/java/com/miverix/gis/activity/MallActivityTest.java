/*
 * Tests MallActivity's three lists: categories on the left, goods of the chosen category on the
 * right, and a sub list of subcategories. setUp signs in, builds the screen and waits for the
 * first page of ten flash-sale goods. The first test pages through onLoadMore and onRefresh, which
 * it calls directly with the PullToRefreshLayout. It then opens a good in BrowseAty, opens a
 * subcategory and tries the search. The second test switches to the one-yuan terms and checks a
 * row's progress bar, the cart badge and the link to GoodsInfoYYGActivity.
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
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.MallProsortBean;
import com.miverix.gis.widget.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {
	private MallActivity activity;
	private ListView left, right, sub;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		activity = Robolectric.buildActivity(MallActivity.class).setup().get();
		left = (ListView) activity.findViewById(R.id.mall_content_left);
		right = (ListView) activity.findViewById(R.id.mall_content_right);
		sub = (ListView) activity.findViewById(R.id.mall_content_right1);
		// the flash sales load first, ten to a page
		waitFor(() -> right.getAdapter() != null && right.getCount() == 10);
	}

	@Test
	public void pagesFlashSalesOpensSubCategoriesAndSearches() throws Exception {
		assertEquals(10, left.getCount());
		assertEquals("一元秒杀", ((MallProsortBean) left.getItemAtPosition(0)).getPro_name());
		PullToRefreshLayout pull = (PullToRefreshLayout) activity.findViewById(R.id.fragment_dt_p2rv);
		// Loading more appends the second page, which holds two goods, so the count goes from 10
		// to 12.
		activity.onLoadMore(pull);
		waitFor(() -> right.getCount() == 12);
		// Refresh drops back to the first page alone, so the count returns to 10.
		activity.onRefresh(pull);
		waitFor(() -> right.getCount() == 10);
		// Only the position is given; no row view or id is passed with the click.
		right.performItemClick(null, 0, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowseAty.class.getName(), web.getComponent().getClassName());
		assertEquals("1元秒杀-西湖龙井", web.getStringExtra("title"));

		left.performItemClick(null, 8, 0); // 生活电器
		// Position 8 is the category named in the trailing comment. It has two subcategories, and
		// they show in the sub list, which becomes visible.
		waitFor(() -> sub.getAdapter() != null && sub.getCount() == 2);
		assertEquals(View.VISIBLE, sub.getVisibility());
		// The click goes to a freshly built row view rather than through performItemClick on the
		// list.
		sub.getAdapter().getView(1, null, sub).performClick();
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals("692", category.getStringExtra("cid"));
		assertEquals("智能穿戴", category.getStringExtra("title"));

		activity.findViewById(R.id.iv_search).performClick();
		// An empty search field only raises this toast; the search starts once text is entered.
		assertEquals("请输入您要搜索的商品", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_search)).setText("茶");
		activity.findViewById(R.id.iv_search).performClick();
		assertEquals("茶", shadowOf(activity).getNextStartedActivity().getStringExtra("key"));
	}

	@Test
	public void addsOneYuanTermToCartAndOpensIt() throws Exception {
		left.performItemClick(null, 2, 0); // 一元抢购
		waitFor(() -> right.getCount() == 3);
		TextView badge = (TextView) activity.findViewById(R.id.shopping_cart_count);
		assertEquals("0", badge.getText().toString());
		// A null convertView builds row 2 on its own, without laying out the list.
		View row = right.getAdapter().getView(2, null, right); // term 502: 295 of 300 sold
		// The bar's max is the term's total of 300 and its progress the 295 sold.
		assertEquals(300, ((ProgressBar) row.findViewById(R.id.mall_content_right_pro)).getMax());
		assertEquals(295, ((ProgressBar) row.findViewById(R.id.mall_content_right_pro)).getProgress());
		ImageView add = (ImageView) row.findViewById(R.id.mall_content_right_add);
		add.performClick();
		add.performClick();
		// Two taps leave the badge at 1, so the second tap does not add the term again. The icon
		// switches to goods_add_down to show it is in the cart.
		assertEquals("1", badge.getText().toString());
		assertEquals(R.drawable.goods_add_down, shadowOf(add.getDrawable()).getCreatedFromResId());

		right.performItemClick(null, 2, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoYYGActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("502", open.getStringExtra("yygid"));
	}
}
