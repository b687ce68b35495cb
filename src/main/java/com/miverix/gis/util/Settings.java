package com.miverix.gis.util;

/**
 * 运行时开关。
 */
public class Settings {

	/** 第一次进入“我的”页面 */
	public static boolean inforFirst = true;

	/** 用户选择退出程序 */
	public static boolean isCloseAll = false;
}
