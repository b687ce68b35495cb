/*
 * Fills in the new-address form against the stub server and picks the area through three cascading
 * spinners. Submitting without a name must toast and leave the screen open. With a name, the
 * screen waits for the server, then finishes with RESULT_OK and returns the created AddressBean in
 * the addrBean extra.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static com.miverix.gis.AppTesting.waitFor;

import com.miverix.gis.AppTesting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.entity.LocationBean;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void picksAreaFromCascadingSpinnersAndReturnsTheNewAddress() throws Exception {
		AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.add_receive_phone)).setText("13600136000");
		pick(activity, R.id.add_receive_province, "广东省");
		pick(activity, R.id.add_receive_city, "广州市");
		pick(activity, R.id.add_receive_district, "天河区");
		((EditText) activity.findViewById(R.id.add_receive_detail)).setText("体育西路1号");

		// The name is left empty on purpose. The toast is asserted straight after the click, so
		// the check must run at once without waiting on the server.
		activity.findViewById(R.id.submit_new_addr).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.add_receive_name)).setText("陈静");
		activity.findViewById(R.id.submit_new_addr).performClick();
		// The screen finishes only after the server answers, so the wait uses the looper-driving
		// helper rather than a plain assertion.
		waitFor(activity::isFinishing);
		assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The returned bean carries the server's id along with every field typed or picked, and
		// the test joins them into one string to compare.
		AddressBean bean = (AddressBean) shadowOf(activity).getResultIntent().getSerializableExtra("addrBean");
		assertEquals("3", bean.getId());
		assertEquals("陈静 广东省 广州市 天河区 体育西路1号", bean.getReceiverName() + " " + bean.getProvince() + " "
				+ bean.getCity() + " " + bean.getArea() + " " + bean.getAddress());
	}

	/** Selects the entry with that name, as a user would, and lets the spinner report it. */
	static void pick(Activity activity, int spinnerId, String name) {
		// Idling first lets a list loaded after the previous pick reach this spinner. Items are
		// matched by LocationBean name, and a name not on offer fails the test instead of leaving
		// the old selection.
		shadowOf(getMainLooper()).idle();
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(((LocationBean) spinner.getItemAtPosition(i)).getName())) {
				spinner.setSelection(i);
				// Idling after setSelection delivers the spinner's posted selection callback
				// before the next pick looks at its own spinner.
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}
}
