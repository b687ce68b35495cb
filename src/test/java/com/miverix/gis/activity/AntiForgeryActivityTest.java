/*
 * Checks the dealer-certificate lookup against the stub server. A known dealer id swaps the input
 * form for the certificate panel with its name, number and term texts, and back swaps them again.
 * An id without a dealer record toasts, clears the field and keeps the form.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

@RunWith(RobolectricTestRunner.class)
public class AntiForgeryActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void showsADealersCertificateOrSaysThereIsNone() throws Exception {
		AntiForgeryActivity activity = Robolectric.buildActivity(AntiForgeryActivity.class).setup().get();
		EditText dealer = (EditText) activity.findViewById(R.id.tv_dealer);
		View form = activity.findViewById(R.id.rl_forgery1), certificate = activity.findViewById(R.id.rl_forgery2);
		dealer.setText("lina_87");
		activity.findViewById(R.id.tv_anti_sure).performClick();
		// The answer comes from the server, so the test waits for the certificate panel to turn
		// visible, which shows the reply has been applied.
		waitFor(() -> certificate.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.getVisibility());
		// Two non-breaking spaces separate the id from the message, and the comparison is exact.
		assertEquals("lina_87\u00a0\u00a0已授权，请放心！", text(activity, R.id.tv_forgery));
		assertEquals("兹授权 李娜(微信号:lina_87) 为GIS众创空间官方分销商。", text(activity, R.id.tv_forgert_name));
		assertEquals("授权编号：2015880087", text(activity, R.id.tv_forgert_number));
		assertEquals("授权期限：2015-08-15 至 2016-08-15", text(activity, R.id.tv_forgert_time));

		// Here back does not finish the activity; it only swaps the two panels.
		activity.findViewById(R.id.set_return_image).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, certificate.getVisibility());

		// a maker with a WeChat id who is no dealer
		dealer.setText("wangqiang_88");
		activity.findViewById(R.id.tv_anti_sure).performClick();
		// No panel changes in this case, so the wait is on the toast text itself.
		waitFor(() -> "暂无此分销商".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", dealer.getText().toString());
		assertEquals(View.VISIBLE, form.getVisibility());
	}

	private static String text(AntiForgeryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
