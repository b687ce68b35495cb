package com.miverix.gis.util;

/**
 * 偏好读写，与 SharedPreFerencesUtil 使用同一个存储。
 */
public class PreferenceUtil {

	/** 未设置时返回 "" */
	public static String getString(String key) {
		return SharedPreFerencesUtil.prefs(null).getString(key, "");
	}

	public static int getInt(String key, int defValue) {
		return SharedPreFerencesUtil.prefs(null).getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		SharedPreFerencesUtil.prefs(null).edit().putInt(key, value).commit();
	}
}
