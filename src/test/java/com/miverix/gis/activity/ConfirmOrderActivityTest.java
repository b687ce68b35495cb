/*
 * Checks ConfirmOrderActivity for a trade the server already holds. Its intent is assembled in
 * setUp from a real SubmitOrderActivity run. setUp submits product 1011 with quantity 2 and waits
 * until the submit screen starts something. It then copies that screen's order, its first listed
 * address and the first stored trade number into the intent. The test checks the shown summary,
 * pays with ERR_OK, and expects the trade marked paid and PayResultAty opened for the same trade.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {
	private ActivityController<ConfirmOrderActivity> controller;

	/** Nothing in the app opens this screen: it is opened as SubmitOrderActivity's getOrderNumber() would, for a trade the server holds. */
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		SubmitOrderActivity submit = SubmitOrderActivityTest.open("1011", "2").get();
		SubmitOrderActivityTest.choose(submit, 0);
		submit.findViewById(R.id.submitorderbtn).performClick();
		// Waiting for a started activity confirms the submit went through before the first trade
		// in StubServer.db is read.
		waitFor(() -> shadowOf(submit).getNextStartedActivity() != null);
		ListView list = (ListView) submit.findViewById(R.id.addresslist);
		Intent intent = new Intent().putExtra("orderbean", submit.getIntent().getSerializableExtra("submitorderinfo"))
				.putExtra("addrbean", (AddressBean) list.getAdapter().getItem(0))
				.putExtra("tradenum", StubServer.db.getJSONArray("trades").getJSONObject(0).getString("tradenum"));
		controller = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
	}

	@Test
	public void showsTheOrderAndPaysIt() throws Exception {
		ConfirmOrderActivity confirm = controller.get();
		// The total is price times quantity: 168.0 × 2 = ￥336.00.
		assertEquals("云南普洱茶饼 单饼357g ￥ 168.0 2 ￥336.00 广东省深圳市南山区科技园南区8栋501", SubmitOrderActivityTest.texts(confirm,
				R.id.submitproductname, R.id.submitproducttype, R.id.submitproductprice, R.id.submitproductamount, R.id.totalfee,
				R.id.submitaddress));

		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		confirm.findViewById(R.id.confirmorderbtn).performClick();
		// The pay result set above is delivered here, after the confirm click has started payment.
		AppTesting.answerPay(controller);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());
		// The paid flag is read from the server's stored trade, not from the screen.
		assertTrue(StubServer.db.getJSONArray("trades").getJSONObject(0).getBooleanValue("paid"));
		Intent result = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayResultAty.class.getName(), result.getComponent().getClassName());
		// The trade number is passed on unchanged from the intent that opened the confirm screen.
		assertEquals(controller.getIntent().getStringExtra("tradenum"), result.getStringExtra("tradenum"));
	}
}
