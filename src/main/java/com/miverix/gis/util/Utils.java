/*
 * Formats the current time and turns chat text markers into HTML. replaceFaceAndColorBar runs two
 * regex passes in order. Face markers first become img tags pointing at app drawables, and the
 * result is then scanned for color bar markers, which become spans carrying fixed text. unescape
 * forwards to a library routine.
 */
package com.miverix.gis.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：当前时间，聊天内容里的表情和彩条。
 */
public class Utils {

	/** 彩条 "@N@" 的文字，N 从 1 开始 */
	private static final String[] COLOR_BAR_TEXTS = new String[] { "非常好听", "你真棒", "冒个泡", "加油", "啪啪啪", "太强悍了",
			"太感动了", "好", "赞", "真好听" };

	/**
	 * Only one or two digits match, so [face123] is left alone.
	 */
	private static final Pattern FACE = Pattern.compile("\\[face(\\d{1,2})\\]");
	private static final Pattern COLOR_BAR = Pattern.compile("@(\\d{1,2})@");

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * 把聊天内容中的 "[faceN]" 换成表情图片（drawable faceN，N 为 0-27），把 "@N@" 换成彩条
	 * （N 为 1-10）；其他文字不变。
	 */
	public static String replaceFaceAndColorBar(String content) {
		if (content == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = FACE.matcher(content);
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			// Example: [face5] becomes an img for face5.png, while [face30] is out of range and is
			// kept as written.
			String rep = n <= 27 ? "<img class='face' src='file:///android_res/drawable/face" + n + ".png'/>" : m.group();
			// quoteReplacement stops $ or \ in the replacement from being read as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(rep));
		}
		m.appendTail(sb);

		String text = sb.toString();
		sb = new StringBuffer();
		// The second pass runs on the face-replaced text; the img tags it inserted contain no @N@
		// pattern.
		m = COLOR_BAR.matcher(text);
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			// Example: @3@ gives class colorbar3 with the third text, while @0@ and @11@ stay
			// unchanged.
			String rep = (n >= 1 && n <= COLOR_BAR_TEXTS.length) ? "<span class='colorbar colorbar" + n + "'>"
					+ COLOR_BAR_TEXTS[n - 1] + "</span>" : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(rep));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 还原 JavaScript escape() 编码的文字（%XX 和 %uXXXX）。
	 */
	public static String unescape(String src) {
		return im.apollox.utils.Utils.unescape(src);
	}
}
