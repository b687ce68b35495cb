package com.miverix.gis.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、数字和时间工具。服务器时间格式为 "yyyy-MM-dd HH:mm:ss"（也接受 '/' 分隔和 'T'）。
 */
public class StringUtil {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 非空的数字，可带小数部分，例如 8 或 8.8 */
	public static boolean isNum(String str) {
		return str != null && str.matches("[0-9]+(\\.[0-9]+)?");
	}

	/** 保留两位小数，例如 10 → "10.00" */
	public static String parseNumber(double number) {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
	}

	public static String intToString(int number) {
		return String.valueOf(number);
	}

	/**
	 * 一元购揭晓倒计时：揭晓时间为结束时间 endtime 之后 times 秒，返回距服务器时间 serverTime 还剩的秒数
	 * （已过或时间无法解析时为 0 或负数）。
	 */
	public static long timeDifference(String endtime, String serverTime, int times) {
		try {
			long announce = parseTime(endtime) + times * 1000L;
			return (announce - parseTime(serverTime)) / 1000L;
		} catch (ParseException e) {
			LogUtils.e("StringUtil", "timeDifference: " + e.getMessage());
			return 0;
		}
	}

	/**
	 * 一元购揭晓时间（结束时间 endtime 之后 times 秒），格式 "yyyy-MM-dd HH:mm:ss"；无法解析时原样返回 endtime。
	 */
	public static String timeAnnounce(String endtime, int times) {
		try {
			long announce = parseTime(endtime) + times * 1000L;
			return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(announce));
		} catch (ParseException e) {
			LogUtils.e("StringUtil", "timeAnnounce: " + e.getMessage());
			return endtime;
		}
	}

	/**
	 * start 与 serverTime 之差（毫秒），start 在后时为正；无法解析时为 0。
	 */
	public static long timeMinus(String start, String serverTime) {
		try {
			return parseTime(start) - parseTime(serverTime);
		} catch (ParseException e) {
			LogUtils.e("StringUtil", "timeMinus: " + e.getMessage());
			return 0;
		}
	}

	private static long parseTime(String time) throws ParseException {
		if (time == null) {
			throw new ParseException("null time", 0);
		}
		String t = time.trim().replace('/', '-').replace('T', ' ');
		int dot = t.indexOf('.');
		if (dot > 0) {
			t = t.substring(0, dot);
		}
		if (t.length() == 16) {
			t = t + ":00";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
		format.setLenient(false);
		return format.parse(t).getTime();
	}
}
