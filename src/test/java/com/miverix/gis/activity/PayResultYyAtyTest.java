/*
 * Tests PayResultYyAty for a one-yuan trade whose terms were bought with mixed success. The test
 * seeds an unpaid trade of three terms and raises two terms' sold counts. It calls the stub's
 * payment callback, then opens the result screen by trade number. Each row shows whether its term
 * got everything, part or nothing. The tip opens a popup of the numbers won, and the start link
 * opens the list page and closes the screen.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static com.miverix.gis.activity.WebPages.en;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayResultYyAtyTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void showsWhatEachTermOfThePaidTradeGotAndItsNumbers() throws Exception {
		// A cart of 2 of term 501, 5 of 502 and 1 of 503, ordered before others bought all but 3 of 502 and all of 503.
		JSONArray items = new JSONArray();
		String[][] asked = { { "501", "2" }, { "502", "5" }, { "503", "1" } };
		// Every item costs 1.0, which is why the trade's total below is 2 + 5 + 1 = 8.0.
		for (String[] a : asked) items.add(new JSONObject().fluentPut("id", a[0]).fluentPut("amount", Integer.parseInt(a[1])).fluentPut("price", 1.0));
		StubServer.db.put("trades", new JSONArray().fluentAdd(new JSONObject().fluentPut("tradenum", "Y2026121400001").fluentPut("weid", "10086")
				.fluentPut("kind", "yyg").fluentPut("items", items).fluentPut("total", 8.0).fluentPut("paid", false).fluentPut("prepayid", "wx1")));
		JSONArray terms = StubServer.db.getJSONArray("yyg");
		// Indexes 1 and 2 of the stub's term list are terms 502 and 503. Their new sold counts
		// leave room for only 3 of the 5 asked for 502 and none for 503.
		terms.getJSONObject(1).put("sold", 297);
		terms.getJSONObject(2).put("sold", 200);
		// The request goes to the stub's payment callback for prepayid wx1, the prepay id of the
		// seeded trade.
		new URL("http://api.mch.weixin.qq.com/pay/paid?action=wxpaid&prepayid=wx1").openStream().close();

		PayResultYyAty result = Robolectric.buildActivity(PayResultYyAty.class, new Intent().putExtra("tradenum", "Y2026121400001")).setup().get();
		ListView list = (ListView) result.findViewById(R.id.payresult_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, result.findViewById(R.id.payresult_fail_tv).getVisibility());
		// The rows follow the cart order: 501 got all 2, 502 got 3 of 5 so 2 failed, and 503 got
		// none.
		View full = row(list, 0), half = row(list, 1), failed = row(list, 2);
		assertEquals("(第18期)智能手环 查看夺宝号", text(full, R.id.payresult_title) + " " + text(full, R.id.payresult_see_tv));
		assertEquals("2人次购买失败 提示:3人次购买成功(查看夺宝号)", text(half, R.id.payresult_fail_tv) + " " + text(half, R.id.payresult_tip_tv));
		assertEquals("支付失败", text(failed, R.id.payresult_see_tv));

		half.findViewById(R.id.payresult_tip_tv).performClick();
		// The popup is created after the tap's request returns, so the test waits for it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("(第7期)蓝牙降噪耳机 本期共参与3人次", text(numbers.getContentView(), R.id.tv_goods_info_yyg_check_title) + " "
				+ text(numbers.getContentView(), R.id.tv_goods_info_yyg_check_count));

		result.findViewById(R.id.payresult_start_tv).performClick();
		// The weid in the link is encoded with WebPages.en, so the expected link is built the same
		// way.
		assertEquals("http://shop.example/user/yyglist.aspx?weid=" + en("10086"), shadowOf(result).getNextStartedActivity().getStringExtra("webviewurl"));
		assertTrue(result.isFinishing());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
