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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {
	private ActivityController<ConfirmOrderActivity> controller;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		SubmitOrderActivity submit = SubmitOrderActivityTest.open("1011", "2");
		SubmitOrderActivityTest.choose(submit, 0);
		controller = Robolectric.buildActivity(ConfirmOrderActivity.class, SubmitOrderActivityTest.submitted(submit)).setup();
	}

	@Test
	public void paysTheOrderAndShowsItsCommissions() throws Exception {
		ConfirmOrderActivity confirm = controller.get();
		assertEquals("云南普洱茶饼 单饼357g ￥ 168.0 2 ￥336.00 广东省深圳市南山区科技园南区8栋501", texts(confirm, R.id.submitproductname,
				R.id.submitproducttype, R.id.submitproductprice, R.id.submitproductamount, R.id.totalfee, R.id.submitaddress));

		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		confirm.findViewById(R.id.confirmorderbtn).performClick();
		AppTesting.answerPay(controller);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		JSONObject tea = StubServer.db.getJSONArray("products").getJSONObject(0);
		assertEquals("130 498", tea.getIntValue("sales") + " " + tea.getIntValue("stock"));

		PayResultAty result = Robolectric.buildActivity(PayResultAty.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(result, R.id.payproductname).length() > 0);
		assertEquals("云南普洱茶饼 ￥336.0 数量:2 产品(单价168.0元/件)",
				texts(result, R.id.payproductname, R.id.payproductprice, R.id.payproductcnt, R.id.table_danjia));
		assertEquals("1件提成16.8元 A级消费者10.0% 8400.0元 1件提成8.4元 B级消费者5.0% 210.0万元 1件提成3.36元 C级消费者2.0% 42000.0万元",
				texts(result, R.id.a_ticheng, R.id.a_level_percent, R.id.a_earn_count, R.id.b_ticheng, R.id.b_level_percent,
						R.id.b_earn_count, R.id.c_ticheng, R.id.c_level_percent, R.id.c_earn_count));
		result.findViewById(R.id.payresult_start_tv).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void cancelledPayLeavesTheOrderUnpaidWithNoResult() throws Exception {
		ConfirmOrderActivity confirm = controller.get();
		confirm.findViewById(R.id.confirmorderbtn).performClick();
		AppTesting.answerPay(controller);
		assertEquals("取消订单", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		JSONObject trade = StubServer.db.getJSONArray("trades").getJSONObject(0);
		assertFalse(trade.getBooleanValue("paid"));

		Intent unpaid = new Intent().putExtra("tradenum", trade.getString("tradenum"));
		Robolectric.buildActivity(PayResultAty.class, unpaid).setup();
		waitFor(() -> "获取产品信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String texts(Activity activity, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
		return sb.toString();
	}
}
