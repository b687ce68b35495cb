/*
 * Checks ChargeActivity's top-up flow against the server and a scripted WeChat pay result. The
 * test first waits for the balance fetched on start. It picks an amount from the popup list, pays
 * once with a failing result and once with ERR_OK, and checks which result screen opens and what
 * closing it finishes. paid() bundles the click, the pay answer and the check of the result
 * screen. chooseAmount() reaches the popup through a private field. The second test switches the
 * stored weid before the activity is built, so that it loads for another user.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void topsUpThroughWeChatAndShowsTheNewBalance() throws Exception {
		ActivityController<ChargeActivity> controller = Robolectric.buildActivity(ChargeActivity.class).setup();
		ChargeActivity charge = controller.get();
		TextView balance = (TextView) charge.findViewById(R.id.charge_balance_show);
		// The balance arrives asynchronously, so the test polls for it instead of reading it once.
		waitFor(() -> "￥50.0".equals(balance.getText().toString()));
		charge.findViewById(R.id.charge_confirm_btn).performClick();
		// Confirming before any amount is chosen only shows a toast and does not start payment.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		chooseAmount(charge, 1);
		// Row 1 of the popup is the 20 option; every later check of ￥20 and the rise from ￥50.0 to
		// ￥70.0 depends on that row.
		assertEquals("20元(20)", ((TextView) charge.findViewById(R.id.myButton)).getText().toString());

		// The pay result must be set before paid() clicks confirm, since the click starts the
		// payment that consumes it.
		WXAPIFactory.setNextPayResultForTest(-1);
		Activity fail = paid(controller, "支付错误", BBGPayFailActivity.class);
		fail.findViewById(R.id.bbg_payfail_goon).performClick();
		assertTrue(fail.isFinishing());
		// The fail screen's continue button finishes only itself, leaving the charge screen open
		// for another attempt.
		assertFalse(charge.isFinishing());

		WXAPIFactory.setNextPayResultForTest(BaseResp.ErrCode.ERR_OK);
		Activity done = paid(controller, "支付成功", BBGPaySuccActivity.class);
		// 50.0 plus the 20 just paid gives the ￥70.0 the balance must reach after success.
		waitFor(() -> "￥70.0".equals(balance.getText().toString()));
		done.findViewById(R.id.bbg_paysucc_center).performClick();
		assertTrue(done.isFinishing());
		// The success screen's button finishes the charge screen as well as itself.
		assertTrue(charge.isFinishing());
	}

	@Test
	public void aUserTheServerDoesNotKnowSeesNoBalanceAndIsRefused() throws Exception {
		// Stored before the activity is built, so the balance request and the top-up both use this
		// weid.
		SharedPreFerencesUtil.SharedPrefrence(RuntimeEnvironment.getApplication(), "weid", "99999");
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		chooseAmount(charge, 0);
		charge.findViewById(R.id.charge_confirm_btn).performClick();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The balance view stays empty when the server does not know the user.
		assertEquals("", ((TextView) charge.findViewById(R.id.charge_balance_show)).getText().toString());
	}

	/** Picks the amount in that row of the amount popup. */
	private static void chooseAmount(ChargeActivity charge, int row) throws Exception {
		charge.findViewById(R.id.rel_showmoneylist).performClick();
		// Reads the private field pw by reflection, so renaming that field in ChargeActivity
		// breaks this helper. The popup exists only after the click above.
		Field popup = ChargeActivity.class.getDeclaredField("pw");
		popup.setAccessible(true);
		ListView list = (ListView) ((PopupWindow) popup.get(charge)).getContentView().findViewById(R.id.lv_pop);
		// No row view is passed; the position and id are both the row index.
		list.performItemClick(null, row, row);
	}

	/** Tops up with the chosen amount; WeChat answers; the page the top-up opens shows the amount. */
	private static Activity paid(ActivityController<ChargeActivity> controller, String toast, Class<? extends Activity> page) throws Exception {
		controller.get().findViewById(R.id.charge_confirm_btn).performClick();
		AppTesting.answerPay(controller);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Each call consumes the next started Intent, so a second paid() sees only the screen its
		// own payment opened.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(page, intent).setup().get();
		assertEquals("￥20", ((TextView) shown.findViewById(R.id.bbg_pay_amount)).getText().toString());
		return shown;
	}
}
