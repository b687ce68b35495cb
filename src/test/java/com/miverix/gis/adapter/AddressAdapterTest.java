/*
 * Checks AddressAdapter's selection mark without a server. Two beans are shown in a bare Activity,
 * position 1 is selected through notifyDataSetChanged(1), and then each row's radio drawable is
 * read back.
 */
package com.miverix.gis.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;

@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest {
	@Test
	public void selectedRowShowsTheMark() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AddressAdapter adapter = new AddressAdapter(activity, Arrays.asList(bean("张伟"), bean("李娜")));
		// The int overload marks that position as selected, and every other row shows unchecked.
		adapter.notifyDataSetChanged(1);
		View first = adapter.getView(0, null, null);
		View second = adapter.getView(1, null, null);
		assertEquals(R.drawable.radiobtn_unchecked, mark(first));
		assertEquals(R.drawable.radiobtn_checked, mark(second));
		assertEquals("李娜", ((TextView) second.findViewById(R.id.recename)).getText().toString());
		// a recycled row takes the state of its new position
		assertEquals(R.drawable.radiobtn_unchecked, mark(adapter.getView(0, second, null)));
	}

	private static int mark(View row) {
		// getCreatedFromResId names the drawable resource the ImageView's picture was made from.
		return shadowOf(((ImageView) row.findViewById(R.id.addrselect)).getDrawable()).getCreatedFromResId();
	}

	private static AddressBean bean(String name) {
		AddressBean bean = new AddressBean();
		bean.setReceiverName(name);
		return bean;
	}
}
