/*
 * Tests ManageAddressActivity. It loads two addresses from the stub and opens AddAddressActivity
 * for a result. Three new addresses are fed back through that result, and each lands at the top of
 * the list. After the fifth address the add button hides. A result with request code 2 then
 * replaces the row whose id matches.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;

import com.miverix.gis.AppTesting;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;

@RunWith(RobolectricTestRunner.class)
public class ManageAddressActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void listsAddressesAndShowsAddedAndModifiedOnes() throws Exception {
		ManageAddressActivity activity = Robolectric.buildActivity(ManageAddressActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.addr_list_show);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("张伟", name(list, 0));
		assertEquals("李娜", name(list, 1));

		View addBtn = activity.findViewById(R.id.add_new_addr);
		addBtn.performClick();
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), add.intent.getComponent().getClassName());
		// The button must still be visible before each add. After 2 seeded plus 3 added addresses
		// it is GONE, so five is where adding stops.
		for (int i = 3; i <= 5; i++) {
			assertEquals(View.VISIBLE, addBtn.getVisibility());
			// The same request intent is answered three times, and each answer adds one row.
			shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, result(String.valueOf(i), "王" + i));
		}
		assertEquals(5, list.getCount());
		// New addresses go on top, so the last one added is in row 0.
		assertEquals("王5", name(list, 0));
		assertEquals(View.GONE, addBtn.getVisibility());

		// Request code 2 is the modify result. The seeded address with id 2 was pushed from row 1
		// to row 4 by the three insertions above it, and it is renamed in place.
		activity.onActivityResult(2, Activity.RESULT_OK, result("2", "李娜娜"));
		assertEquals("李娜娜", name(list, 4));
	}

	/**
	 * Builds the result extra under "addrBean", the key that both the add result and the modify
	 * result use.
	 */
	private static Intent result(String id, String name) {
		AddressBean bean = new AddressBean();
		bean.setId(id);
		bean.setReceiverName(name);
		bean.setProvince("北京市");
		bean.setCity("北京市");
		bean.setArea("东城区");
		bean.setAddress("东长安街1号");
		bean.setPhone("13700137000");
		return new Intent().putExtra("addrBean", bean);
	}

	private static String name(ListView list, int row) {
		// Each call builds a new row from the adapter with no convertView, independent of the
		// list's layout.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.rece_addr_name)).getText().toString();
	}
}
