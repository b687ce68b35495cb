/*
 * Shows short messages and shows or hides progress dialogs, doing nothing when the context or
 * dialog is null. TextToast keeps the last toast in a static field, so each call cancels the one
 * still on screen before showing its own. Each show call instead creates an independent toast.
 * Both paths map the duration through toToastLength. The dialog helpers act only when the showing
 * state needs to change, and they log any exception instead of throwing it.
 */
package com.miverix.gis.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示与进度框工具。
 */
public class ToastUtils {

	private static Toast textToast;

	/**
	 * 单例提示：新的提示替换还在显示的上一条。duration 可为 Toast.LENGTH_SHORT/LENGTH_LONG
	 * 或毫秒数（超过 2000 毫秒按长提示显示）。
	 */
	public static void TextToast(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		if (textToast != null) {
			textToast.cancel();
		}
		// Prefers the application context and falls back to the given context when that is null.
		textToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				text, toToastLength(duration));
		textToast.show();
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, toToastLength(duration)).show();
	}

	private static int toToastLength(int duration) {
		// Example: 3500 becomes LENGTH_LONG, 1500 becomes LENGTH_SHORT, and LENGTH_LONG itself
		// stays long. Any other value up to 2000, including 0, maps to short.
		return (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	public static void showDialog(ProgressDialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				// the window may already be gone
				LogUtils.e("ToastUtils", "showDialog: " + e);
			}
		}
	}

	public static void dismissDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				LogUtils.e("ToastUtils", "dismissDialog: " + e);
			}
		}
	}
}
