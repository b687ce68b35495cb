/*
 * Covers the supplier's product list, its filter buttons by review state, the progress screen a
 * row opens, and the one-time application to become a supplier. The lists fill from the stub
 * server, so every check on row text first waits for the count. row builds a fresh row view from
 * the adapter and joins its name, price and state texts.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.widget.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class SupplierListAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void listsProductsByReviewStateAndShowsTheirProgress() throws Exception {
		SupplierListAty activity = Robolectric.buildActivity(SupplierListAty.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.supplier_listview);
		// The first load returns three products, one in each review state: under review, failed
		// and reviewed.
		waitFor(() -> list.getCount() == 3);
		assertEquals("野生蜂蜜 价格:¥68.00 官方产品审核中", row(list, 0));
		assertEquals("高山绿茶 价格:¥88.00 官方产品审核失败", row(list, 1));
		assertEquals("手工红糖 价格:¥39.00 官方产品已审核", row(list, 2));
		// Load-more is called directly on the activity. Idling the looper for one second lets any
		// delayed work it posted run, and since the first page held everything, the answer is the
		// all-data toast.
		activity.onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.fragment_dt_p2rv));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "已获取所有数据".equals(ShadowToast.getTextOfLatestToast()));

		// The reviewed filter leaves only the reviewed row, and the failed filter then replaces it
		// with the failed one.
		activity.findViewById(R.id.btn_verify_already).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("手工红糖 价格:¥39.00 官方产品已审核", row(list, 0));
		activity.findViewById(R.id.btn_verify_fail).performClick();
		waitFor(() -> row(list, 0).startsWith("高山绿茶"));
		list.performItemClick(null, 0, 0);
		Intent verify = shadowOf(activity).getNextStartedActivity();
		// The failed row passes state "6" to the verify screen.
		assertEquals("6", verify.getStringExtra("state"));

		SupplierVerifyAty progress = Robolectric.buildActivity(SupplierVerifyAty.class, verify).setup().get();
		// State 6 shows the verify6 picture, reveals the remark block and fills it with the
		// server's reason text.
		assertEquals(R.drawable.verify6, shadowOf(((ImageView) progress.findViewById(R.id.supplier_verify_img)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, progress.findViewById(R.id.sup_verify_ll).getVisibility());
		assertEquals("图片不清晰，请重新上传", ((TextView) progress.findViewById(R.id.sup_verify_remark)).getText().toString());

		// The add button opens the new-product form.
		activity.findViewById(R.id.add_supgoods_tv).performClick();
		assertEquals(SupplierGoodsAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMakerAppliesToSupplyOnce() throws Exception {
		// The stored weid is replaced with 10088 before the application screen is built, and both
		// applications below go out after this one change.
		SharedPreFerencesUtil.SharedPrefrence(RuntimeEnvironment.getApplication(), "weid", "10088");
		SupplierAty activity = Robolectric.buildActivity(SupplierAty.class).setup().get();
		activity.findViewById(R.id.supplier_submit_tv).performClick();
		// Submitting the empty form stops at the first missing field, the company name.
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
		fill(activity);
		waitFor(activity::isFinishing);
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

		SupplierAty again = Robolectric.buildActivity(SupplierAty.class).setup().get();
		fill(again);
		// The repeat is refused, and the screen stays open, unlike the first one, which finished.
		waitFor(() -> "您已提交过入驻申请".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/**
	 * Sets the company name, address, contact and phone, then presses submit itself, so callers
	 * only wait for the outcome.
	 */
	private static void fill(SupplierAty activity) {
		String[] form = { "北京王强土产", "北京市朝阳区建国路8号", "王强", "010-65001234" };
		int[] ids = { R.id.supplier_name_edit, R.id.supplier_address_edit, R.id.supplier_person_edit, R.id.supplier_phone_edit };
		for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(form[i]);
		activity.findViewById(R.id.supplier_submit_tv).performClick();
	}

	private static String row(ListView list, int i) {
		// A null convertView makes the adapter inflate a new row, so the text reflects the
		// adapter's current data.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.sup_goods_nametv)).getText() + " " + ((TextView) v.findViewById(R.id.sup_goods_pricetv)).getText()
				+ " " + ((TextView) v.findViewById(R.id.sup_goods_statetv)).getText();
	}
}
