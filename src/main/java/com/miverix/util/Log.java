package com.miverix.util;

/**
 * 日志输出，转给 android.util.Log。
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
