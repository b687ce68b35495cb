/*
 * Fills in a supplier's new-product form and watches the price fields derive from the real price
 * and the discount spinner. It then submits with pictures and checks what the stub server stored.
 * Submitting needs at least one picture, and a second product from the same account is refused.
 * fill sets the name, description, real price and two contact fields, and text reads an EditText
 * back.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SupplierGoodsAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void uploadsPicturesThenTheProductOnce() throws Exception {
		SupplierGoodsAty activity = Robolectric.buildActivity(SupplierGoodsAty.class).setup().get();
		((EditText) activity.findViewById(R.id.goods_real_pay_edit)).setText("."); // a price begun with its point
		// A lone point yields no pay value, and the field stays empty rather than failing.
		assertEquals("", text(activity, R.id.goods_pay_edit));
		fill(activity);
		// With a real price of 100 and the spinner untouched, the pay field shows 50.00.
		assertEquals("50.00", text(activity, R.id.goods_pay_edit));
		((Spinner) activity.findViewById(R.id.goods_disc_spinner)).setSelection(2); // 6折
		// Idling the main looper lets the spinner's selection callback run before the fields are
		// read.
		shadowOf(getMainLooper()).idle();
		// 30.00 is six tenths of the earlier 50.00, and 24.00 plus 6.00 make up that 30.00.
		assertEquals("30.00 24.00 6.00", text(activity, R.id.goods_pay_edit) + " " + text(activity, R.id.fanli_edit) + " "
				+ text(activity, R.id.offical_money_edit));
		activity.findViewById(R.id.supplier_submit_tv).performClick();
		assertEquals("请选择产品图片", ShadowToast.getTextOfLatestToast());

		AppTesting.pickPicture(activity, R.id.supgoods_gridview, Color.RED);
		AppTesting.pickPicture(activity, R.id.supgoods_gridview, Color.BLUE);
		// Two pictures leave three grid cells, because the grid counts one cell beyond the
		// pictures picked.
		assertEquals(3, ((GridView) activity.findViewById(R.id.supgoods_gridview)).getCount());
		activity.findViewById(R.id.supplier_submit_tv).performClick();
		// Submission ends only after the server replies, so the test waits for the screen to close
		// before reading its toast and next screen.
		waitFor(activity::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(SupplierListAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		JSONObject db = ReflectionHelpers.getStaticField(StubServer.class, "db");
		JSONArray products = db.getJSONArray("sup_products");
		JSONObject product = products.getJSONObject(products.size() - 1);
		// The real price and the three derived values are stored as strings, the derived ones with
		// two decimals.
		assertEquals("普洱沱茶 100 30.00 24.00 6.00 1 1", product.getString("productName") + " " + product.getString("productPice") + " "
				+ product.getString("supplyPice") + " " + product.getString("rebatePice") + " " + product.getString("officialients") + " "
				+ product.getString("discount") + " " + product.getString("status"));
		// The store joins image paths with '|', one for each picked picture, not one for each grid
		// cell.
		assertEquals(2, product.getString("imgs").split("\\|").length);
		byte[] jpeg = db.getJSONArray("uploads").getJSONObject(0).getBytes("bytes");
		// Only the first two bytes are checked. 0xFF 0xD8 is the JPEG start-of-image marker, so
		// the picked bitmap was sent encoded as JPEG.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(jpeg, 2));

		SupplierGoodsAty again = Robolectric.buildActivity(SupplierGoodsAty.class).setup().get();
		fill(again);
		AppTesting.pickPicture(again, R.id.supgoods_gridview, Color.GREEN);
		again.findViewById(R.id.supplier_submit_tv).performClick();
		// A second product from the same signed-in account is refused by the server with this
		// toast.
		waitFor(() -> "您已经上传成功了，无需再次上传".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void fill(Activity activity) {
		int[] ids = { R.id.goods_name_edit, R.id.goods_infor_edit, R.id.goods_real_pay_edit, R.id.qq_edit, R.id.weixin_edit };
		String[] values = { "普洱沱茶", "布朗山生沱", "100", "10086", "zhangwei_86" };
		for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(values[i]);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
