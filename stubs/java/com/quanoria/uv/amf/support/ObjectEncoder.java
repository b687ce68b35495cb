// Stands in for the media library's com.quanoria.uv.amf.support.ObjectEncoder: writes Java values as AMF0.
package com.quanoria.uv.amf.support;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * AMF0: null → null (05); Number → number (00, IEEE double); Boolean → boolean (01); CharSequence/Character →
 * string (02, u16 length) in UTF-8; Map → ECMA array (08, u32 count, name/value pairs, end 00 00 09).
 */
public class ObjectEncoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Writes one value. */
	public void encode(OutputStream os, Object value) throws IOException {
		DataOutputStream out = os instanceof DataOutputStream ? (DataOutputStream) os : new DataOutputStream(os);
		write(out, value);
	}

	private void write(DataOutputStream out, Object value) throws IOException {
		if (value == null) {
			out.writeByte(0x05);
		} else if (value instanceof Number) {
			out.writeByte(0x00);
			out.writeDouble(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			out.writeByte(0x01);
			out.writeByte((Boolean) value ? 1 : 0);
		} else if (value instanceof CharSequence || value instanceof Character) {
			byte[] b = value.toString().getBytes(UTF8);
			out.writeByte(0x02);
			out.writeShort(b.length);
			out.write(b);
		} else if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			out.writeByte(0x08);
			out.writeInt(map.size());
			for (Map.Entry<?, ?> e : map.entrySet()) {
				writeName(out, String.valueOf(e.getKey()));
				write(out, e.getValue());
			}
			writeName(out, "");
			out.writeByte(0x09);
		} else {
			throw new IOException("no AMF0 form for " + value.getClass().getName());
		}
	}

	/** A property name: u16 length and UTF-8, with no type marker. */
	private static void writeName(DataOutputStream out, String name) throws IOException {
		byte[] b = name.getBytes(UTF8);
		out.writeShort(b.length);
		out.write(b);
	}
}
