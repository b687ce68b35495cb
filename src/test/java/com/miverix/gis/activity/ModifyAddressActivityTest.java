/*
 * Tests ModifyAddressActivity. It is opened with an AddressBean under the extra "addrbean", and
 * the test waits for the province, city and district spinners to settle on the seeded values. The
 * test then picks another district, edits the detail line and submits. It checks the toast and the
 * result the screen returns under "addrBean", which must keep the id and the default flag.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;

import com.miverix.gis.AppTesting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.entity.LocationBean;

@RunWith(RobolectricTestRunner.class)
public class ModifyAddressActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void prefillsTheFormAndReturnsTheChangedAddress() throws Exception {
		AddressBean seeded = new AddressBean();
		seeded.setId("1");
		seeded.setReceiverName("张伟");
		seeded.setPhone("13800138000");
		seeded.setProvince("广东省");
		seeded.setCity("深圳市");
		seeded.setArea("南山区");
		seeded.setAddress("科技园南区8栋501");
		seeded.setIsDefault(true);
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.miverix.gis", ModifyAddressActivity.class.getName())
				.putExtra("addrbean", seeded);
		ModifyAddressActivity activity = Robolectric.buildActivity(ModifyAddressActivity.class, intent).setup().get();
		// Only the district is waited for; province and city are read right after, so they must be
		// selected by the time the district is.
		waitFor(() -> "南山区".equals(selected(activity, R.id.modify_receive_district)));
		assertEquals("广东省", selected(activity, R.id.modify_receive_province));
		assertEquals("深圳市", selected(activity, R.id.modify_receive_city));
		EditText detail = (EditText) activity.findViewById(R.id.modify_receive_detail);
		assertEquals("科技园南区8栋501", detail.getText().toString());

		// Reuses the spinner helper from AddAddressActivityTest to choose the district by name.
		AddAddressActivityTest.pick(activity, R.id.modify_receive_district, "福田区");
		detail.setText("深南大道6008号");
		activity.findViewById(R.id.modify_submit_new_addr).performClick();
		// The screen finishes only once the server has accepted the change.
		waitFor(activity::isFinishing);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result key "addrBean" differs in case from the "addrbean" extra used to open the
		// screen.
		AddressBean bean = (AddressBean) shadowOf(activity).getResultIntent().getSerializableExtra("addrBean");
		assertEquals("1 张伟 福田区 深南大道6008号", bean.getId() + " " + bean.getReceiverName() + " " + bean.getArea() + " "
				+ bean.getAddress());
		// The default flag is not on the form, so it must carry over from the seeded bean
		// unchanged.
		assertTrue(bean.isIsDefault());
	}

	private static String selected(Activity activity, int spinnerId) {
		Object item = ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
		// The spinners hold LocationBeans. Before they are filled there is no selection, so null
		// is returned and waitFor keeps polling.
		return item == null ? null : ((LocationBean) item).getName();
	}
}
