/*
 * Checks that the about screen shows its version text and top-bar title and that the top-bar back
 * image finishes the activity. It uses neither the stub server nor a signed-in user.
 */
package com.miverix.gis.activity;

import android.widget.TextView;

import com.miverix.gis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void showsVersionAndBackCloses() {
		AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本号: 1.0", ((TextView) activity.findViewById(R.id.versionnum)).getText().toString());
		assertEquals("关于我们", ((TextView) activity.findViewById(R.id.topbar_tv)).getText().toString());
		activity.findViewById(R.id.set_return_image).performClick();
		assertTrue(activity.isFinishing());
	}
}
