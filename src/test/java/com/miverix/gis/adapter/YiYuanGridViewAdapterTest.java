/*
 * Checks that YiYuanGridViewAdapter switches a recycled row's panels to the state of its new item
 * rather than keeping the old ones: state 1 shows yiyuan_one_ll, and state 2 hides it and shows
 * yiyuan_two_ll.
 */
package com.miverix.gis.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.view.View;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanBean;

@RunWith(RobolectricTestRunner.class)
public class YiYuanGridViewAdapterTest {
	@Test
	public void recycledRowShowsThePanelOfItsNewTerm() {
		YiYuanBean running = new YiYuanBean(), drawn = new YiYuanBean();
		running.setState(1);
		running.setProCount(100);
		drawn.setState(2);
		YiYuanGridViewAdapter adapter = new YiYuanGridViewAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(running, drawn), new Handler());
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.yiyuan_one_ll).getVisibility());
		// The row from position 0 is passed back as convertView, so any visibility left over from
		// the running item would show up in the assertions that follow.
		adapter.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.yiyuan_one_ll).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.yiyuan_two_ll).getVisibility());
	}
}
