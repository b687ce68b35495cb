package com.miverix.gis.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.os.Environment;

/**
 * 常量。
 */
public class Constant {

	/** 拍照图片的保存目录 */
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/gis/image/";

	/** 举报理由 */
	public static final List<String> reportBeans = Collections.unmodifiableList(Arrays.asList("色情低俗", "政治敏感",
			"广告骚扰", "诈骗信息", "侮辱谩骂", "侵权盗用", "其他"));
}
