/*
 * Checks the live-rooms tab of MainActivity against the stub server. The rooms on air fill the
 * grid, tapping one opens KTVActivity with its extras, and asking for more once everything is
 * shown adds nothing and shows a toast.
 */
package com.miverix.gis.fragment;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.GridView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.activity.KTVActivity;
import com.miverix.gis.activity.MainActivity;
import com.quanoria.uv.net.NetConnection;

@RunWith(RobolectricTestRunner.class)
public class StarShopFragmentTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void showsTheRoomsOnAirAndOpensOne() throws Exception {
		// a viewer in 赵敏's room puts it first: most viewers first
		assertTrue(new NetConnection(null).connect("rtmp://chat-host.example/Chat_ggktv/20089", "王强", "tk503b02d", "1", "503"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_starshop).performClick();
		// The rooms fragment is the second fragment once its tab has been chosen.
		StarShopFragment shop = (StarShopFragment) activity.getSupportFragmentManager().getFragments().get(1);
		GridView rooms = (GridView) shop.getView().findViewById(R.id.fragment_dt_gv);
		waitFor(() -> rooms.getCount() == 3);

		rooms.performItemClick(null, 0, 0);
		Intent room = shadowOf(activity).getNextStartedActivity();
		assertEquals(KTVActivity.class.getName(), room.getComponent().getClassName());
		// The first cell is 20089, the room joined above, and its owner's nickname and product id
		// go along with it.
		assertEquals("20089", room.getStringExtra("roomnumber"));
		assertEquals("101", room.getStringExtra("goodsid"));
		assertEquals("赵敏", room.getStringExtra("nickname"));

		// With all three rooms already shown, loading another page shows the all-loaded toast and
		// the count stays at 3.
		shop.onLoadMore(null);
		waitFor(() -> "已获取所有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rooms.getCount());
	}
}
