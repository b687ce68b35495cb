/*
 * Opens one activity under Robolectric as a launch would, then dumps what it shows. The class
 * comes from the activity property, and a bare name is looked up in the app's activity package.
 * Extras come as comma-separated key=value pairs that are split at the first '=', so values may
 * hold more '=', and entries without '=' are skipped. After about three seconds of looper idling
 * it prints every visible non-empty text in view-tree order and draws the decor view into a PNG.
 */
package com.miverix.gis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: with the stub server up, opens an activity under Robolectric (the launcher LoginAty, or the one named by
 * -Dactivity=..., given the string extras of -Dextras=key=value,...), prints the texts its screen shows and writes a PNG
 * of it to target/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start();
		String name = System.getProperty("activity", "LoginAty");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name.contains(".") ? name : "com.miverix.gis.activity." + name);
		Intent intent = new Intent();
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Thirty rounds of 100 ms, each followed by idling, give background requests about three
		// seconds to answer and post their results to the main thread.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		// "(finished)" marks an activity that closed itself during start-up; its screen is still
		// printed and drawn.
		System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(root);
		// Both sizes are kept at least 1 because createBitmap rejects zero, which is what a view
		// never laid out would report.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the simple class name, so a later run for the same activity
		// overwrites it, and the target directory must already exist.
		String png = "target/" + type.getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png);
	}

	private static void printTexts(View v) {
		// A view that is not visible prunes its whole subtree, so text inside hidden containers is
		// never printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
		}
	}
}
