package com.miverix.gis.util;

import android.util.Log;

/**
 * 日志工具。
 */
public class LogUtils {

	/** 关闭后不再输出日志 */
	public static boolean isDebug = true;

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
