// Stand-in for the analytics SDK's com.umeng.analytics.MobclickAgent: it sends nothing anywhere; it only keeps,
// in memory, the page being shown and the signed-in profile, as the SDK tracks them between uploads.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private static String resumedPage;
	private static String profileId;

	private MobclickAgent() {
	}

	public static synchronized void onResume(Context context) {
		resumedPage = context.getClass().getName();
	}

	public static synchronized void onPause(Context context) {
		if (context.getClass().getName().equals(resumedPage)) {
			resumedPage = null;
		}
	}

	public static synchronized void onProfileSignIn(String id) {
		profileId = id;
	}

	public static synchronized void onProfileSignOff() {
		profileId = null;
	}
}
