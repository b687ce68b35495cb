package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static com.miverix.gis.activity.AddAddressActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.entity.OrderBean;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void ordersForTheChosenAddressAndOpensTheConfirmation() throws Exception {
		SubmitOrderActivity activity = open("1011", "2");
		activity.findViewById(R.id.submitorderbtn).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.addressbtn).performClick();
		((EditText) activity.findViewById(R.id.receivename)).setText("王强");
		((EditText) activity.findViewById(R.id.receivephone)).setText("13700137000");
		pick(activity, R.id.address_province, "广东省");
		pick(activity, R.id.address_city, "广州市");
		pick(activity, R.id.address_district, "天河区");
		((EditText) activity.findViewById(R.id.recvdetail)).setText("体育西路1号");
		activity.findViewById(R.id.addnewaddr).performClick();
		ListView list = (ListView) activity.findViewById(R.id.addresslist);
		waitFor(() -> list.getCount() == 3);
		assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王强", StubServer.db.getJSONObject("addresses").getJSONArray(AppTesting.WEID).getJSONObject(2).getString("ReceiverName"));

		choose(activity, 2);
		Intent confirm = submitted(activity);
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("2", ((AddressBean) confirm.getSerializableExtra("addrbean")).getId());
		assertEquals("1011", ((OrderBean) confirm.getSerializableExtra("orderbean")).getProdID());
		JSONObject trade = StubServer.db.getJSONArray("trades").getJSONObject(0);
		assertEquals(confirm.getStringExtra("tradenum"), trade.getString("tradenum"));
		assertEquals("goods 336.0 2", trade.getString("kind") + " " + trade.getDoubleValue("total") + " " + trade.getString("addressid"));
	}

	@Test
	public void eachRefusedOrderSaysWhy() throws Exception {
		String[][] orders = { { "9999", "1", "类型不正确" }, { "1051", "1", "商品不存在" }, { "1011", "0", "程序异常" } };
		for (String[] order : orders) {
			SubmitOrderActivity activity = open(order[0], order[1]);
			choose(activity, 0);
			activity.findViewById(R.id.submitorderbtn).performClick();
			waitFor(() -> order[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		SubmitOrderActivity activity = open("1031", "1");
		choose(activity, 0);
		submitted(activity);
		activity.findViewById(R.id.submitorderbtn).performClick();
		waitFor(() -> "订单重复".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The order page for count of spec specId of the seed's tea, once the user's addresses are listed. */
	static SubmitOrderActivity open(String specId, String count) throws Exception {
		OrderBean bean = new OrderBean();
		bean.setProdID(specId);
		bean.setProdName("云南普洱茶饼");
		bean.setProdImageUrl("http://img.shop.example/goods/101.jpg");
		bean.setProdDesc("勐海古树原料，七子饼经典压制");
		bean.setProdPrice("168.0");
		bean.setProdCount(count);
		bean.setProdType("单饼357g");
		SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent().putExtra("submitorderinfo", bean))
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.addresslist);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		return activity;
	}

	static void choose(SubmitOrderActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.addresslist);
		list.performItemClick(null, row, row);
	}

	/** Submits the order and answers the page it opens. */
	static Intent submitted(SubmitOrderActivity activity) throws Exception {
		activity.findViewById(R.id.submitorderbtn).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
