/*
 * Checks GoodsInfoActivity, the product page, for three cases. For a maker, picking a spec changes
 * the price and commission, and the buy popup sends the spec and quantity to SubmitOrderActivity.
 * The second test covers share, details, the live-room guide and related goods. A non-maker sees
 * no commission, and an unknown product closes the page. open() waits until the page shows its
 * buttons, which marks the product as loaded. tap() walks a view tree to click a spec check box by
 * its label.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.util.PopupWindowUtil;
import com.miverix.gis.util.SharedPreFerencesUtil;

@RunWith(RobolectricTestRunner.class)
public class GoodsInfoActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void pickedSpecIsBoughtThroughThePopup() throws Exception {
		GoodsInfoActivity activity = open("102"); // three specs; 张伟 is a maker
		assertEquals("￥299.00", text(activity, R.id.tv_goods_info_price));
		// ￥50.83 is 17% of ￥299.00, and after picking the other spec ￥61.03 is 17% of ￥359.00.
		assertEquals("￥50.83", text(activity, R.id.tv_goods_info_commission_sum));
		ListView specs = (ListView) activity.findViewById(R.id.lv_goods_info_goods_ls);
		// The spec check boxes sit inside the list's row view, so the row is built from the
		// adapter and searched with tap().
		tap(specs.getAdapter().getView(0, null, specs), "礼盒版");
		assertEquals("￥359.00", text(activity, R.id.tv_goods_info_price));
		assertEquals("￥61.03", text(activity, R.id.tv_goods_info_commission_sum));
		// ￥35.90 is 10% of the new ￥359.00 price.
		assertEquals("￥35.90", text(activity, R.id.tv_goods_info_goods_commission_a));

		// a one-yuan page's popup, closed by its own cancel, stays behind in PopupWindowUtil
		PopupWindowUtil.getInstance().initPopupWindow(activity, specs, false, true, "", "立即购买", null, null, null, null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

		activity.findViewById(R.id.tv_goods_info_buy).performClick();
		// Taken as the latest popup the app created, which after the buy click is the purchase
		// sheet.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View sheet = popup.getContentView();
		assertEquals(View.GONE, sheet.findViewById(R.id.tv_goods_info_dg).getVisibility());
		// One add raises the quantity from 1 to the 2 seen in the order bean.
		sheet.findViewById(R.id.bt_goods_info_order_add).performClick();
		sheet.findViewById(R.id.tv_goods_info_buy).performClick();
		assertFalse(popup.isShowing());
		// Closing the sheet also hides the dimmed background behind it.
		assertEquals(View.GONE, activity.findViewById(R.id.fl_background).getVisibility());
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		OrderBean bean = (OrderBean) order.getSerializableExtra("submitorderinfo");
		// The bean holds the spec chosen on the page (礼盒版 at 359.00), so the spec choice carries
		// over into the popup.
		assertEquals("1023 蓝牙降噪耳机 礼盒版 359.00 x2", bean.getProdID() + " " + bean.getProdName() + " "
				+ bean.getProdType() + " " + bean.getProdPrice() + " x" + bean.getProdCount());
	}

	@Test
	public void sharesOpensDetailsLiveGuideAndRelatedGoods() throws Exception {
		GoodsInfoActivity activity = open("102"); // 王强's room sells it
		activity.findViewById(R.id.tv_goods_info_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("蓝牙降噪耳机", share.getStringExtra("title"));
		assertEquals("http://postc.shop.example/p1/102.aspx?weid=10086", share.getStringExtra("linkurl"));
		activity.findViewById(R.id.ll_goods_info_info).performClick();
		// The details page URL must start with the product page and the weid parameter; the rest
		// is not pinned.
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("webviewurl")
				.startsWith("http://postc.shop.example/p1/102.aspx?weid="));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_goods_info_dg).getVisibility());
		activity.findViewById(R.id.tv_goods_info_dg).performClick();
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveBuyAty.class.getName(), guide.getComponent().getClassName());
		assertEquals("102", guide.getStringExtra("productid"));

		GridView related = (GridView) activity.findViewById(R.id.sg_goods_info_favourate);
		related.performItemClick(null, 0, 0);
		assertEquals("104", shadowOf(activity).getNextStartedActivity().getStringExtra("productid"));
		// Opening a related product also finishes this page.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nonMakerSeesNoCommissionAndUnknownGoodsClose() throws Exception {
		// Stored before open(), so the page loads as the 10089 user.
		SharedPreFerencesUtil.SharedPrefrence(RuntimeEnvironment.getApplication(), "weid", "10089");
		GoodsInfoActivity activity = open("103"); // one spec, no room sells it
		assertEquals("规格:5kg", text(activity, R.id.tv_goods_more_model) + text(activity, R.id.tv_goods_model));
		// The commission block is hidden for this user.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_goods_info_commission).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_goods_info_dg).getVisibility());

		GoodsInfoActivity unknown = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra("productid", "999")).setup().get();
		// An unknown id never shows the buttons open() waits for, so this builds the page directly
		// and waits for it to finish.
		waitFor(unknown::isFinishing);
		assertEquals("抱歉,未找到你想要的商品请联系管理员", ShadowToast.getTextOfLatestToast());
	}

	private static GoodsInfoActivity open(String productId) throws Exception {
		GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra("productid", productId)).setup().get();
		waitFor(() -> activity.findViewById(R.id.fr_btn1).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String text(GoodsInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the spec check box with that name inside the view. */
	private static boolean tap(View view, String name) {
		// Returns true only if the matching box was clicked, which stops the search at the first
		// match.
		if (view instanceof CheckBox && name.equals(((CheckBox) view).getText().toString())) return view.performClick();
		if (view instanceof ViewGroup) {
			// Depth-first over child views, in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), name)) return true;
		}
		return false;
	}
}
