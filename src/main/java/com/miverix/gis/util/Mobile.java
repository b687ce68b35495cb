package com.miverix.gis.util;

import android.os.Environment;

/**
 * 设备状态。
 */
public class Mobile {

	/** 外部存储（SD 卡）是否已挂载可写 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
