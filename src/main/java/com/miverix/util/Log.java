/*
 * Passes the tag and message to LogUtils.e unchanged and adds nothing of its own.
 */
package com.miverix.util;

/**
 * 日志输出，转给 LogUtils（随其调试开关）。
 */
public class Log {

	public static void e(String tag, String msg) {
		com.miverix.gis.util.LogUtils.e(tag, msg);
	}
}
