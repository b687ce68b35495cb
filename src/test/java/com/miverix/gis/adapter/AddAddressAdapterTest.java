/*
 * Exercises the per-row buttons of the address-management list: edit, delete with its confirm
 * dialog, and set default. setUp opens ManageAddressActivity and waits until the user's two seeded
 * addresses are listed, so every test starts from two rows. The row helper rebuilds a row from the
 * adapter, and delete drives the dialog before the caller checks the result.
 */
package com.miverix.gis.adapter;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.AppTesting;
import com.miverix.gis.activity.ManageAddressActivity;
import com.miverix.gis.activity.ModifyAddressActivity;
import com.miverix.gis.entity.AddressBean;

@RunWith(RobolectricTestRunner.class)
public class AddAddressAdapterTest {
	private ManageAddressActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
		activity = Robolectric.buildActivity(ManageAddressActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.addr_list_show);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
	}

	@Test
	public void editOpensModifyScreenWithTheAddress() {
		// Editing row 1 starts ModifyAddressActivity for a result, with request code 2 and that
		// row's AddressBean as addrbean.
		row(1).findViewById(R.id.address_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ModifyAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(2, edit.requestCode);
		assertEquals("李娜", ((AddressBean) edit.intent.getSerializableExtra("addrbean")).getReceiverName());
	}

	@Test
	public void deleteConfirmsAndRefusesTheLastAddress() throws Exception {
		delete(1);
		// The confirmed delete completes on the server reply, leaving one row and showing the
		// add-new-address button.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add_new_addr).getVisibility());

		delete(0);
		// Deleting the only remaining row is refused at once, without waiting, and the count is
		// unchanged.
		assertEquals("不能删除最后一条地址", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());

		// A fresh screen loads from the stub store, which shows that the first delete was kept and
		// the refused one was not applied.
		ManageAddressActivity again = Robolectric.buildActivity(ManageAddressActivity.class).setup().get();
		ListView reloaded = (ListView) again.findViewById(R.id.addr_list_show);
		waitFor(() -> reloaded.getAdapter() != null);
		assertEquals(1, reloaded.getCount());
	}

	@Test
	public void setDefaultMarksThatRowAlone() throws Exception {
		// Row 0 starts out as the default.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.rece_addr_fault).getVisibility());
		row(1).findViewById(R.id.address_default).performClick();
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// After row 1 is set as default, only it shows the mark. Rows are rebuilt from the
		// adapter, so this reads the updated data.
		assertEquals(View.GONE, row(0).findViewById(R.id.rece_addr_fault).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.rece_addr_fault).getVisibility());
	}

	private void delete(int position) {
		row(position).findViewById(R.id.address_delete).performClick();
		// The delete button opens a confirm dialog. The helper checks its message, confirms it and
		// checks that it closed, so callers see only the outcome.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您确认要删除吗？", ((TextView) dialog.findViewById(R.id.mesText)).getText().toString());
		dialog.findViewById(R.id.backups_confirm).performClick();
		assertTrue(!dialog.isShowing());
	}

	private View row(int position) {
		// Passing no convertView builds a new row each time, so clicks and reads reach the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}
}
