/*
 * Checks GoodsInfoYYGActivity, the page for one term of a one-yuan draw, against terms stored in
 * StubServer.db. The tests edit that data before opening a page to reach each state. A running
 * term shows its progress, joins the cart and shares. A drawn term shows the winner and links to
 * the newest term, while an ended term refuses to be joined. A term sold out moments ago counts
 * down and then shows its lucky number. An unknown id closes the page. open() returns once the
 * page either shows its buttons or is finishing.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static com.miverix.gis.activity.WebPages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.nsdk.EnDate;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsInfoYYGActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static GoodsInfoYYGActivity open(String yygid) throws InterruptedException {
		GoodsInfoYYGActivity page = Robolectric.buildActivity(GoodsInfoYYGActivity.class, new Intent().putExtra("yygid", yygid)).setup().get();
		// Finishing is accepted too, so open() also returns for ids the page rejects.
		waitFor(() -> page.findViewById(R.id.fr_btn).getVisibility() == View.VISIBLE || page.isFinishing());
		return page;
	}

	@Test
	public void runningTermShowsItsProgressAndJoinsTheCart() throws Exception {
		// Share tapped before the term has come: there is nothing to share yet.
		Robolectric.buildActivity(GoodsInfoYYGActivity.class, new Intent().putExtra("yygid", "502")).create().get().findViewById(R.id.iv_more).performClick();
		GoodsInfoYYGActivity page = open("502");
		assertEquals("蓝牙降噪耳机 ￥1.0 295人已参与 剩余5人次", text(page, R.id.tv_goods_info_yyg_title) + " " + text(page, R.id.tv_goods_info_yyg_price)
				+ " " + text(page, R.id.attendedcount) + " " + text(page, R.id.remaindercount));
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.yiyuanprogressbar);
		// The bar counts people joined against the total: 295 of 300, leaving the 5 shown as
		// remaining.
		assertEquals("295/300", bar.getProgress() + "/" + bar.getMax());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_goods_info_yyg_order).getVisibility()); // not joined yet
		assertEquals("50.83 29.90", text(page, R.id.tv_goods_info_yyg_commission_sum) + " " + text(page, R.id.tv_goods_info_yyg_goods_commission_a));

		page.findViewById(R.id.tv_goods_info_dg).performClick();
		assertEquals(ShoppingCarActivity.class.getName(), started(page).getComponent().getClassName());
		// Joining puts the term's id into the stored shopping cart as well as opening the cart
		// screen.
		assertEquals("502", SharedPreFerencesUtil.getShopCarList().get(0).getYyid());
		page.findViewById(R.id.tv_goods_info_yyg_share).performClick();
		assertEquals("(第7期)蓝牙降噪耳机", shadowOf(page).getNextStartedActivity().getStringExtra("title"));
		page.findViewById(R.id.ll_goods_info_yyg_info).performClick();
		// The details URL is built from the term id, the weid passed through EnDate.EN and a
		// trailing t=1.
		assertEquals("http://postc.mall.example/p2/502.aspx?weid=" + EnDate.EN("10086", null) + "&t=1",
				shadowOf(page).getNextStartedActivity().getStringExtra("webviewurl"));
	}

	@Test
	public void drawnTermShowsTheWinnersNumbersAndLeadsToTheNewestTerm() throws Exception {
		GoodsInfoYYGActivity page = open("500");
		assertEquals("张伟 10000042 60", text(page, R.id.tv_goods_info_yyg_winner_name) + " " + text(page, R.id.tv_goods_info_yyg_luckynum) + " "
				+ text(page, R.id.tv_my_count));
		page.findViewById(R.id.tv_goods_info_yyg_winner_check_num).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("本期共参与60人次", ((TextView) popup.getContentView().findViewById(R.id.tv_goods_info_yyg_check_count)).getText().toString());
		// Dismissed so that later clicks reach the page rather than the popup.
		popup.dismiss();
		assertEquals("第18期正在火热进行.....", text(page, R.id.tv_goods_info_yyg_periods));
		page.findViewById(R.id.ll_goods_info_yyg_periods).performClick();
		assertEquals("501", shadowOf(page).getNextStartedActivity().getStringExtra("yygid"));
		// Moving to the newest term also finishes the old page.
		assertTrue(page.isFinishing());

		// the only term of its product is over: joining says so
		StubServer.db.getJSONArray("yyg").getJSONObject(2).put("state", 2001);
		open("503").findViewById(R.id.tv_goods_info_dg).performClick();
		waitFor(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void soldOutTermCountsDownToItsDraw() throws Exception {
		JSONObject term = StubServer.db.getJSONArray("yyg").getJSONObject(1); // 502: 5 of 300 left, which 10086 buys
		// Adds the five remaining numbers, 10000296 to 10000300, to the user 10086, bringing sold
		// up to the 300 set next.
		term.getJSONArray("entries").add(new JSONObject().fluentPut("weid", "10086").fluentPut("nums",
				new JSONArray().fluentAdd("10000296").fluentAdd("10000297").fluentAdd("10000298").fluentAdd("10000299").fluentAdd("10000300")));
		term.put("sold", 300);
		// Sets the end 175 seconds before now, in the same date format, so the page opens in the
		// countdown state.
		term.put("end", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 175000));
		GoodsInfoYYGActivity page = open("502");
		assertEquals("揭晓倒计时：", text(page, R.id.tv_goods_info_yyg_num_content));
		// The progress block is hidden once the term is sold out.
		assertEquals(View.GONE, page.findViewById(R.id.ll_goods_info_yyg_pro).getVisibility());
		// a countdown tick already queued when the first ended asks again and shows "0.0" until that answer comes
		waitFor(() -> text(page, R.id.tv_goods_info_yyg_num_content).equals("幸运号码：")
				&& text(page, R.id.tv_goods_info_yyg_luckynum).equals(term.getString("luckynum")));
		// By then the server has marked the term drawn with state 2001.
		assertEquals(2001, term.getIntValue("state"));
		// Numbers from 10000296 upwards are the five just added for 10086, so a lower lucky number
		// is expected to belong to 10089.
		String holder = term.getString("luckynum").compareTo("10000296") < 0 ? "10089" : "10086";
		assertEquals(StubServer.user(holder).getString("nickname"), text(page, R.id.tv_goods_info_yyg_winner_name));
	}

	@Test
	public void unknownTermClosesThePage() throws Exception {
		// open() returns here because the page is finishing.
		assertTrue(open("999").isFinishing());
		assertEquals("抱歉,未找到你想要的商品请联系管理员", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
