/*
 * Drives the order screen end to end against the stub server. Each test opens SubmitOrderActivity
 * with an OrderBean for the seed's tea, picks an address row and presses submit. It then checks
 * the screen's toasts and the trades, products and addresses kept in StubServer.db. The paid path
 * continues into PayResultAty with the intent the order screen started, so the order of calls
 * matters: choose a row, submit, AppTesting.answerPay, and only then build the result screen.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static com.miverix.gis.activity.AddAddressActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.OrderBean;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void ordersForTheChosenAddressAndPaysIt() throws Exception {
		ActivityController<SubmitOrderActivity> controller = open("1011", "2");
		SubmitOrderActivity activity = controller.get();
		activity.findViewById(R.id.submitorderbtn).performClick();
		// The list already holds the seeded rows here, so this prompt shows that a row must be
		// clicked, not merely exist.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		// The address button opens the add-address fields inside this same screen, and pick sets
		// the three region selectors the way AddAddressActivityTest does.
		activity.findViewById(R.id.addressbtn).performClick();
		((EditText) activity.findViewById(R.id.receivename)).setText("王强");
		((EditText) activity.findViewById(R.id.receivephone)).setText("13700137000");
		pick(activity, R.id.address_province, "广东省");
		pick(activity, R.id.address_city, "广州市");
		pick(activity, R.id.address_district, "天河区");
		((EditText) activity.findViewById(R.id.recvdetail)).setText("体育西路1号");
		activity.findViewById(R.id.addnewaddr).performClick();
		ListView list = (ListView) activity.findViewById(R.id.addresslist);
		// The new address appears as the third row only after the server answers, hence waitFor
		// instead of reading the count at once.
		waitFor(() -> list.getCount() == 3);
		assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
		// Index 2 of this user's array in the stub store is the address just added, which shows
		// the form reached the backend and not only the list.
		assertEquals("王强", StubServer.db.getJSONObject("addresses").getJSONArray(AppTesting.WEID).getJSONObject(2).getString("ReceiverName"));

		choose(activity, 2);
		// The pay result is queued before the submit that leads to payment, so answerPay finds it
		// waiting.
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		activity.findViewById(R.id.submitorderbtn).performClick();
		AppTesting.answerPay(controller);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		JSONObject trade = StubServer.db.getJSONArray("trades").getJSONObject(0);
		// The total is the bean's price times its count, 168.0 × 2 = 336.0. The four fields are
		// joined into one string so a single failed assert shows every one of them.
		assertEquals("goods 336.0 2 true", trade.getString("kind") + " " + trade.getDoubleValue("total") + " "
				+ trade.getString("addressid") + " " + trade.getBooleanValue("paid"));
		JSONObject tea = StubServer.db.getJSONArray("products").getJSONObject(0);
		// Sales and stock of the first seeded product are read after payment, which checks that
		// the paid order reached the product counts.
		assertEquals("130 498", tea.getIntValue("sales") + " " + tea.getIntValue("stock"));

		// The intent the order screen started is replayed into a real PayResultAty. That screen
		// loads its own data, so the wait is for the product name to fill.
		PayResultAty result = Robolectric.buildActivity(PayResultAty.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(result, R.id.payproductname).length() > 0);
		assertEquals("云南普洱茶饼 ￥336.0 数量:2 产品(单价168.0元/件)",
				texts(result, R.id.payproductname, R.id.payproductprice, R.id.payproductcnt, R.id.table_danjia));
		// Each tier's per-item commission is the unit price times its percentage: 168.0 × 10% =
		// 16.8, × 5% = 8.4 and × 2% = 3.36.
		assertEquals("1件提成16.8元 A级消费者10.0% 8400.0元 1件提成8.4元 B级消费者5.0% 210.0万元 1件提成3.36元 C级消费者2.0% 42000.0万元",
				texts(result, R.id.a_ticheng, R.id.a_level_percent, R.id.a_earn_count, R.id.b_ticheng, R.id.b_level_percent,
						R.id.b_earn_count, R.id.c_ticheng, R.id.c_level_percent, R.id.c_earn_count));
		result.findViewById(R.id.payresult_start_tv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void unpaidOrderStaysUnpaidWithNoResult() throws Exception {
		ActivityController<SubmitOrderActivity> controller = open("1011", "2");
		choose(controller.get(), 0);
		controller.get().findViewById(R.id.submitorderbtn).performClick();
		AppTesting.answerPay(controller);
		// No pay result is queued here, and the screen reports the cancel toast. It still
		// finishes, but it starts no result screen.
		assertEquals("取消订单", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		// The trade exists in the store even though payment never completed, and it stays unpaid.
		JSONObject trade = StubServer.db.getJSONArray("trades").getJSONObject(0);
		assertFalse(trade.getBooleanValue("paid"));

		// Opening the result screen directly with that unpaid trade number ends in the failure
		// toast about loading product info.
		Intent unpaid = new Intent().putExtra("tradenum", trade.getString("tradenum"));
		Robolectric.buildActivity(PayResultAty.class, unpaid).setup();
		waitFor(() -> "获取产品信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachRefusedOrderSaysWhy() throws Exception {
		// Each row holds a spec id, a count and the expected toast: an unknown spec, a spec with
		// no product, and a zero count. A fresh screen is opened for every row.
		String[][] orders = { { "9999", "1", "类型不正确" }, { "1051", "1", "商品不存在" }, { "1011", "0", "程序异常" } };
		for (String[] order : orders) {
			SubmitOrderActivity activity = open(order[0], order[1]).get();
			choose(activity, 0);
			activity.findViewById(R.id.submitorderbtn).performClick();
			waitFor(() -> order[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		SubmitOrderActivity activity = open("1031", "1").get();
		choose(activity, 0);
		activity.findViewById(R.id.submitorderbtn).performClick();
		// peekNextStartedActivity leaves the started intent in place, unlike
		// getNextStartedActivity, so the wait only proves that the first order went through.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Submitting again from the same screen is turned away as a duplicate order.
		activity.findViewById(R.id.submitorderbtn).performClick();
		waitFor(() -> "订单重复".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The order page for count of spec specId of the seed's tea, once the user's addresses are listed. */
	static ActivityController<SubmitOrderActivity> open(String specId, String count) throws Exception {
		// Only the spec id and count vary between calls. The price 168.0 is fixed, and it is the
		// figure the totals and commissions above are checked against.
		OrderBean bean = new OrderBean();
		bean.setProdID(specId);
		bean.setProdName("云南普洱茶饼");
		bean.setProdImageUrl("http://img.shop.example/goods/101.jpg");
		bean.setProdDesc("勐海古树原料，七子饼经典压制");
		bean.setProdPrice("168.0");
		bean.setProdCount(count);
		bean.setProdType("单饼357g");
		ActivityController<SubmitOrderActivity> controller = Robolectric.buildActivity(SubmitOrderActivity.class,
				new Intent().putExtra("submitorderinfo", bean)).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.addresslist);
		// The address list loads from the server, so the helper returns only once the adapter
		// exists with at least one row, which choose relies on.
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		return controller;
	}

	/**
	 * Clicks a row by position with no view, which still reaches the list's item click listener
	 * with that position and id.
	 */
	static void choose(SubmitOrderActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.addresslist);
		list.performItemClick(null, row, row);
	}

	static String texts(Activity activity, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Joins the texts with one space between them and none in front, so each assert reads as a
		// single sentence.
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
		return sb.toString();
	}
}
