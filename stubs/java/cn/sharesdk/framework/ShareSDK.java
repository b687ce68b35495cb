// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the QQ and QZone platforms once initialised.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

public final class ShareSDK {
	private static boolean initialised;

	private ShareSDK() {
	}

	/**
	 * The context is ignored; ShareSDK's initSDK reads the app configuration from it.
	 */
	public static synchronized void initSDK(Context context) {
		initialised = true;
	}

	/** The platform of that name, or null before initSDK or for a platform the app does not use. */
	public static synchronized Platform getPlatform(String name) {
		if (!initialised) {
			return null;
		}
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		return null;
	}
}
