/*
 * Stand-in for the vendor library com.nsdk.EnDate (the encoder the app uses for weid values,
 * login request fields and pay-link parameters). The vendor code is not available; this is a
 * small reversible encoding of its own, shared with the stub server:
 *   EN(s) = Base64 (URL-safe alphabet '-' '_', with '=' padding, no line breaks) of the UTF-8
 *           bytes of s, each XORed with the bytes of KEY in turn.
 *   DE(s) = the reverse; '@' is read as '=' (callers put '@' for '=' in URLs).
 * Neither returns null: EN(null) and DE(null) give "", and DE of text that is not in this
 * format gives "".
 */
package com.nsdk;

import java.nio.charset.Charset;

import android.content.Context;
import android.util.Base64;

public class EnDate {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "nsdk-gis".getBytes(UTF8);
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String EN(String text, Context context) {
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(xor(text.getBytes(UTF8)), FLAGS);
	}

	public static String DE(String text, Context context) {
		if (text == null) {
			return "";
		}
		String s = text.trim().replace('@', '=');
		try {
			return new String(xor(Base64.decode(s, FLAGS)), UTF8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
