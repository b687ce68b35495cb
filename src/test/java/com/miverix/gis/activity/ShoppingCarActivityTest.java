/*
 * Robolectric tests drive the shopping cart screen against a stub server seeded with signed-in
 * user data, then check the server's database and the saved cart. setUp saves three terms into the
 * cart before the activity is built, so the screen reads them at startup. Each test acts on the
 * screen through clicks on the list rows, the settle button and dialogs. The row and text helpers
 * read views back from the live activity.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.ShopCart;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.StubServer;

/**
 * Each test starts from the same three-term cart, with every row checked when the screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCarActivityTest {
	/**
	 * Kept so AppTesting.answerPay can drive the activity's lifecycle after checkout.
	 */
	private ActivityController<ShoppingCarActivity> controller;
	private ShoppingCarActivity cart;

	@Before
	public void setUp() throws Exception {
		// Signing in first gives the stub server a user whose records the checkout calls read and
		// write.
		AppTesting.serveAndSignIn();
		// Terms 501 (63 numbers left), 503 (200 left) and 502 (5 left) of the seed, as the goods pages put them in.
		List<ShopCart> items = new ArrayList<ShopCart>();
		items.add(item("501", "智能手环", 2, 63));
		items.add(item("503", "云南普洱茶饼", 1, 2));
		items.add(item("502", "蓝牙降噪耳机", 1, 5));
		// The cart must be saved before buildActivity, since the screen reads its list while being
		// set up.
		SharedPreFerencesUtil.setShopCarList(items);
		controller = Robolectric.buildActivity(ShoppingCarActivity.class).setup();
		cart = controller.get();
		// Idling the main looper lets posted startup work finish before any test reads the views.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void paysForTheCheckedTermsAndKeepsTheOthersInTheCart() throws Exception {
		// The count is the sum of quantities on checked rows: 2 + 1 + 1 = 4.
		assertEquals("结算(4)", text(R.id.jiesuan));
		cart.findViewById(R.id.check_all_image).performClick();
		assertEquals("结算(0)", text(R.id.jiesuan));
		row(0, R.id.check).performClick();
		row(1, R.id.check).performClick();
		// With rows 0 and 1 checked, row 0 goes from 2 to 3 and row 1 from 1 to 2, which is its
		// remain of 2.
		row(0, R.id.changenum_right).performClick();
		row(1, R.id.changenum_right).performClick();
		// A third press on row 1 passes its remain, so the count stays at 2 and the limit toast
		// shows.
		row(1, R.id.changenum_right).performClick();
		assertEquals("亲，该宝贝的数量达到极限了", ShadowToast.getTextOfLatestToast());
		row(1, R.id.changenum_left).performClick();
		// Row 1 is back to 1, so the checked total is 3 + 1 = 4.
		assertEquals("结算(4)", text(R.id.jiesuan));

		// Queues a successful result for the next payment answer.
		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		cart.findViewById(R.id.jiesuan).performClick();
		AppTesting.answerPay(controller);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(cart).getNextStartedActivity();
		assertEquals(PayResultYyAty.class.getName(), result.getComponent().getClassName());
		assertTrue(cart.isFinishing());

		JSONObject trade = StubServer.db.getJSONArray("trades").getJSONObject(0);
		assertEquals(trade.getString("tradenum"), result.getStringExtra("tradenum"));
		assertEquals(4.0, trade.getDoubleValue("total"), 0);
		assertTrue(trade.getBooleanValue("paid"));
		JSONObject term = StubServer.db.getJSONArray("yyg").getJSONObject(0);
		// Term 501 got the three numbers bought here, listed under the signed-in user in the third
		// entry.
		assertEquals(40, term.getIntValue("sold"));
		JSONObject entry = term.getJSONArray("entries").getJSONObject(2);
		assertEquals("10086 [\"10000038\",\"10000039\",\"10000040\"]", entry.getString("weid") + " " + entry.getString("nums"));
		// Only the unchecked term 502 stays in the cart after paying.
		List<ShopCart> left = SharedPreFerencesUtil.getShopCarList();
		assertEquals(1, left.size());
		assertEquals("502", left.get(0).getYyid());
	}

	@Test
	public void refusedCheckoutsSayWhyAndCancelledPayKeepsTheUncheckedTerm() throws Exception {
		JSONArray addresses = StubServer.db.getJSONObject("addresses").getJSONArray(AppTesting.WEID);
		// With no default address, checkout opens the address form instead of paying.
		addresses.getJSONObject(0).put("IsDefault", false);
		cart.findViewById(R.id.jiesuan).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals(AddAddressActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		addresses.getJSONObject(0).put("IsDefault", true);

		JSONObject user = StubServer.user(AppTesting.WEID);
		user.put("userlevel", "0");
		JSONArray entries = StubServer.db.getJSONArray("yyg").getJSONObject(2).getJSONArray("entries");
		// Adds nine entries under the signed-in user to the third term while the user level is 0,
		// which sends checkout to the web page below.
		for (int i = 0; i < 9; i++) entries.add(new JSONObject().fluentPut("weid", AppTesting.WEID));
		cart.findViewById(R.id.jiesuan).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent join = shadowOf(cart).getNextStartedActivity();
		assertEquals(LoadWebActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("http://shop.example/p/2.aspx?weid=10086", join.getStringExtra("webviewurl"));
		user.put("userlevel", "2");

		// A paid trade of 9997 made now brings today's spending near 10000, so adding this
		// checkout raises the warning.
		JSONObject spent = new JSONObject().fluentPut("weid", AppTesting.WEID).fluentPut("kind", "yyg").fluentPut("paid", true)
				.fluentPut("total", 9997).fluentPut("made", System.currentTimeMillis());
		StubServer.db.put("trades", new JSONArray().fluentAdd(spent));
		cart.findViewById(R.id.jiesuan).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("警告：今日参与一元抢购已超过10000元"));
		StubServer.db.put("trades", new JSONArray());

		// Unchecks term 502, leaving it out of this payment.
		row(2, R.id.check).performClick();
		cart.findViewById(R.id.jiesuan).performClick();
		// No payment result was queued in this test, so the answer comes back as a cancel and the
		// trade stays unpaid.
		AppTesting.answerPay(controller);
		assertEquals("取消订单", ShadowToast.getTextOfLatestToast());
		assertTrue(cart.isFinishing());
		assertFalse(StubServer.db.getJSONArray("trades").getJSONObject(0).getBooleanValue("paid"));
		assertEquals("502", SharedPreFerencesUtil.getShopCarList().get(0).getYyid());
	}

	@Test
	public void deletesTheCheckedTermsOnceConfirmed() throws Exception {
		// Unchecking row 0 leaves two checked terms, which the delete prompt counts.
		row(0, R.id.check).performClick();
		cart.findViewById(R.id.edit).performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mesText);
		assertEquals("您是否要删除这2种商品?", message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.backups_cancel).performClick();
		assertEquals(3, SharedPreFerencesUtil.getShopCarList().size());

		cart.findViewById(R.id.edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.backups_confirm).performClick();
		List<ShopCart> left = SharedPreFerencesUtil.getShopCarList();
		assertEquals(1, left.size());
		assertEquals("501", left.get(0).getYyid());
		// The one remaining term is unchecked, so the count is 0.
		assertEquals("结算(0)", text(R.id.jiesuan));
	}

	@Test
	public void aCheckoutRefusedOnTheAppsSideKeepsTheCartWhole() throws Exception {
		List<ShopCart> items = SharedPreFerencesUtil.getShopCarList();
		// A blank name is saved into the cart and the screen is rebuilt so it loads the changed
		// item.
		items.get(0).setGoods_name("");
		SharedPreFerencesUtil.setShopCarList(items);
		cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		cart.findViewById(R.id.jiesuan).performClick();
		waitFor(() -> "商品名称不存在".equals(ShadowToast.getTextOfLatestToast()));
		cart.onBackPressed();
		assertEquals(3, SharedPreFerencesUtil.getShopCarList().size());
	}

	/**
	 * Every test item costs 100; number is the amount in the cart and remain caps how far the plus
	 * button can go.
	 */
	private static ShopCart item(String yyid, String name, int number, int remain) {
		ShopCart item = new ShopCart();
		item.setYyid(yyid);
		item.setGoods_name(name);
		item.setGoods_number(number);
		item.setGoods_sum(100);
		item.setGoods_remain(remain);
		return item;
	}

	/** A view of the cart's row, laid out as the list shows it. */
	private View row(int position, int id) {
		ListView list = (ListView) cart.findViewById(R.id.shop_cart_listview);
		// populateItems lays out the rows so getChildAt finds a view at the given position.
		shadowOf(list).populateItems();
		return list.getChildAt(position).findViewById(id);
	}

	/**
	 * Reads a Button's label, such as the settle count.
	 */
	private String text(int id) {
		return ((Button) cart.findViewById(id)).getText().toString();
	}
}
