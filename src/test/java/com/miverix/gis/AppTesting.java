/*
 * Helpers shared by the Robolectric tests. serveAndSignIn gives each test the stub server in its
 * seed state and writes the seeded user's fields into shared preferences as a login would. waitFor
 * drives the main looper while real background threads finish their work. pickPicture and
 * answerPay feed results straight to an activity in place of the system gallery and of WeChat's
 * pay answer. Tests call serveAndSignIn in @Before, before they build any activity.
 */
package com.miverix.gis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.wxapi.WXPayEntryActivity;

import server.StubServer;

/** Shared by the tests: the stub server with its seed, the seeded user signed in, and waiting for replies. */
public class AppTesting {
	/** The signed-in user of stubs/server/seed.json (张伟, maker level 2), whose two addresses it also holds. */
	public static final String WEID = "10086";

	/** Starts the stub server, puts its state back to the seed and signs in WEID as the login would. */
	public static void serveAndSignIn() throws Exception {
		StubServer.start();
		// The reset runs on every call, so each test begins from the seed data whatever the test
		// before it wrote.
		StubServer.reset();
		JSONObject user = StubServer.user(WEID);
		// Each pair is a preference key and the field of the user record it is read from. Here
		// every key equals its field, and every value is stored as a string.
		String[][] prefs = { { "weid", "weid" }, { "xuehao", "xuehao" }, { "userlevel", "userlevel" }, { "userid", "userid" },
				{ "token", "token" }, { "nickname", "nickname" }, { "room_num", "room_num" }, { "headimgurl", "headimgurl" } };
		for (String[] p : prefs) SharedPreFerencesUtil.SharedPrefrence(RuntimeEnvironment.getApplication(), p[0], user.getString(p[1]));
	}

	/** Runs the main looper until done holds, failing after fifteen seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Idling once before the first check runs work already posted to the main thread, so a
		// condition met at once passes without sleeping.
		shadowOf(getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			// On timeout the failure message carries the latest toast text, to show what the
			// screen last reported.
			assertTrue("timed out; the last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			// The sleep gives background threads time to run. Work they post to the main looper
			// runs only at the next idle.
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}

	/** Taps the add cell (the last) of a picture grid, picks the gallery in the dialog and hands back a JPEG of that colour. */
	public static void pickPicture(Activity activity, int gridId, int color) throws Exception {
		GridView grid = (GridView) activity.findViewById(gridId);
		// The last cell is taken to be the add cell, and its image view gets the click. Passing a
		// null convertView makes the adapter build a fresh cell view.
		grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.supplier_licence_img).performClick();
		// The confirm button of the dialog is the gallery choice. The intent it starts is read
		// back so the result below can be matched to that request.
		ShadowDialog.getLatestDialog().findViewById(R.id.backups_confirm).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		File file = new File(activity.getCacheDir(), color + ".jpg");
		// A 40x30 bitmap filled with the colour is saved as a JPEG in the cache dir, named after
		// the colour, so different colours give different files.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Lets WeChat's answer to the pay that payer started reach the app: its pay entry opens, then payer is back on top. */
	public static void answerPay(ActivityController<?> payer) throws InterruptedException {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda hand the started intent out. The wait ends at the
		// first activity the app starts, which must be the pay entry.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
		// Building the entry with that intent delivers the pay answer. Pausing and then resuming
		// the payer gives it the resume it would get on coming back to the foreground.
		Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
		payer.pause().resume();
	}
}
