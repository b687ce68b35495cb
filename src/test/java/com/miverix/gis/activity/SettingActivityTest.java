/*
 * Checks the settings screen for a signed-in user. Each row is clicked and the started activity's
 * class is read, which also removes it from the started-activity queue. Changing account must
 * clear the stored login and close both settings and the main tabs. A user whose xuehao is "0"
 * sees neither the profile row nor the certification row.
 */
package com.miverix.gis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.miverix.gis.AppTesting;
import com.miverix.gis.R;
import com.miverix.gis.util.SharedPreFerencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	private static String opened(SettingActivity activity, int row) {
		activity.findViewById(row).performClick();
		// getNextStartedActivity consumes the intent, so consecutive calls each see only the
		// screen their own click opened.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndChangeAccountSignsOut() {
		// The main tabs are built first so that changing account has an open main screen to
		// finish.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(ManageAddressActivity.class.getName(), opened(activity, R.id.edit_address));
		assertEquals(ModifyProfileActivity.class.getName(), opened(activity, R.id.edit_profile));
		assertEquals(AboutUsActivity.class.getName(), opened(activity, R.id.edit_aboutus));
		assertEquals(BrowseAty.class.getName(), opened(activity, R.id.relayout_certification));

		assertEquals(LoginAty.class.getName(), opened(activity, R.id.edit_changeaccount));
		// Signing out leaves weid and token as empty strings.
		assertEquals("", SharedPreFerencesUtil.getString("weid"));
		assertEquals("", SharedPreFerencesUtil.getString("token"));
		assertTrue(activity.isFinishing() && main.isFinishing());
	}

	@Test
	public void aNonMakerHasNoProfileRow() {
		// This preference is written before the screen is built, since the row visibility is
		// checked right after setup.
		SharedPreFerencesUtil.putString("xuehao", "0");
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.edit_profile).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.relayout_certification).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_address).getVisibility());
	}
}
