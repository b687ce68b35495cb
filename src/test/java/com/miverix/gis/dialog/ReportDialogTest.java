/*
 * Shows ReportDialog and checks that it lists seven reasons. It also checks that picking one hands
 * that reason's title to getData and closes the dialog; the anonymous subclass records each title
 * before the real method runs.
 */
package com.miverix.gis.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.R;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {
	@Test
	public void listsTheReasonsAndHandsOnTheChosenOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> reasons = new ArrayList<String>();
		ReportDialog dialog = new ReportDialog(activity, R.style.mydialogstyle) {
			@Override
			public void getData(String title) {
				reasons.add(title);
				super.getData(title);
			}
		};
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		assertEquals(7, list.getAdapter().getCount());
		// The adapter builds the view for position 2 directly, without any layout pass, so that
		// its title text can be read.
		assertEquals("广告骚扰", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title)).getText().toString());
		// Robolectric's performItemClick fires the list's item click listener for that same
		// position.
		shadowOf(list).performItemClick(2);
		assertEquals("[广告骚扰]", reasons.toString());
		assertFalse(dialog.isShowing());
	}
}
