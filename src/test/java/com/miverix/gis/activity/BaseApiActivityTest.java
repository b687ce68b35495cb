/*
 * Checks that BaseApiActivity moves API callbacks to the main thread. A subclass records, for each
 * success or failure, whether it ran on the main looper. onComplete and onFailure are called from
 * a plain thread. Nothing is heard until the main looper is idled, and then both calls arrive in
 * call order on the main thread.
 */
package com.miverix.gis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;

@RunWith(RobolectricTestRunner.class)
public class BaseApiActivityTest {
	/**
	 * Must be public and static so Robolectric can build it as an activity on its own.
	 */
	public static class Screen extends BaseApiActivity {
		final List<String> heard = new ArrayList<String>();

		@Override
		public void onCallApiSuccess(AbstractHttpRequest request, Object result) {
			heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + result);
		}

		@Override
		public void onCallApiFailure(AbstractHttpRequest request, BaseException e) {
			heard.add((Looper.myLooper() == Looper.getMainLooper()) + " failed");
		}
	}

	@Test
	public void answersFromANetworkThreadComeBackOnTheUiThread() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		Thread network = new Thread(() -> {
			screen.onComplete(null, "done");
			screen.onFailure(null, new BaseException());
		});
		network.start();
		network.join();
		// An empty list after join shows the callbacks were posted rather than run on the calling
		// thread.
		assertTrue(screen.heard.isEmpty());
		shadowOf(getMainLooper()).idle();
		assertEquals("[true done, true failed]", screen.heard.toString());
	}
}
