/*
 * Tests MyContactsActivity. It shows the recommender and one count per team level. The level B row
 * opens ContactShowActivity with level 2. The send-message button opens BrowseAty on the first
 * tap, and a second tap the same day is refused with a toast.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

@RunWith(RobolectricTestRunner.class)
public class MyContactsActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static String text(MyContactsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTeamAndSendsTheMessageOnceADay() throws Exception {
		MyContactsActivity activity = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		// The test waits for the recommender and then reads the level counts without waiting, so
		// they must be filled from the same load.
		waitFor(() -> "李娜".equals(text(activity, R.id.contact_recommend)));
		assertEquals("1", text(activity, R.id.contact_level_A_count));
		assertEquals("1", text(activity, R.id.contact_level_B_count));
		assertEquals("0", text(activity, R.id.contact_level_C_count));

		activity.findViewById(R.id.contact_B_layout).performClick();
		Intent level = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactShowActivity.class.getName(), level.getComponent().getClassName());
		// 0 is only the default for a missing extra; the B row must pass 2.
		assertEquals(2, level.getIntExtra("level", 0));

		activity.findViewById(R.id.sendmessage).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowseAty.class.getName(), send.getComponent().getClassName());
		assertEquals("http://postc.service.example/user/selsmsto.aspx?weid=10086", send.getStringExtra("webviewurl"));
		activity.findViewById(R.id.sendmessage).performClick();
		// This second tap starts no page; the once-a-day toast appears instead.
		waitFor(() -> "消息每天只能发送一次".equals(ShadowToast.getTextOfLatestToast()));
	}
}
