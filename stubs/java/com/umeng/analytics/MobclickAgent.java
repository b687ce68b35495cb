// Stand-in for the analytics SDK's com.umeng.analytics.MobclickAgent: it sends nothing anywhere and keeps nothing:
// the pages shown and the signed-in profile have no effect here.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onProfileSignIn(String id) {
	}

	public static void onProfileSignOff() {
	}
}
