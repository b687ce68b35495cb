/*
 * Static helpers that read the system display metrics on every call, not the app's own resources,
 * plus a decoder for text encoded by JavaScript escape().
 */
package im.apollox.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸和文字编码工具。
 */
public class Utils {

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/** dp 转像素 */
	public static int dp2px(int dp) {
		// Adding 0.5 before the cast rounds to nearest for non-negative values. For example, 3 dp
		// at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * metrics().density + 0.5f);
	}

	/** 屏幕宽（像素） */
	public static int getWidth() {
		return metrics().widthPixels;
	}

	/** 屏幕高（像素） */
	public static int getHeight() {
		return metrics().heightPixels;
	}

	/**
	 * 还原 JavaScript escape() 编码的文字（%XX 和 %uXXXX）；不完整的转义原样保留。
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%') {
				// The %uXXXX form is tried first. For "%u12" the four-digit check runs past the
				// end, the two-digit check rejects 'u', and the '%' is copied as a plain
				// character.
				if (i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
					sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				if (isHex(src, i + 1, 2)) {
					// For example, "%41" parses 41 as hex 0x41 and appends 'A', and the index
					// moves past all three characters.
					sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start, int count) {
		// The bounds are checked first, so a truncated escape at the end of the string is kept as
		// text instead of throwing.
		if (start + count > s.length()) {
			return false;
		}
		for (int k = start; k < start + count; k++) {
			if (Character.digit(s.charAt(k), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
