// Stands in for the media library's com.quanoria.uv.amf.support.ObjectEncoder: writes Java values as AMF0.
package com.quanoria.uv.amf.support;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * AMF0: null → null (05); Number → number (00, IEEE double); Boolean → boolean (01); CharSequence/Character →
 * string (02, u16 length) or long string (0C, u32 length) in UTF-8; Date → date (0B, ms + s16 zone 0);
 * Map → ECMA array (08, u32 count, name/value pairs, end 00 00 09); Collection/Object[] → strict array (0A).
 */
public class ObjectEncoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Writes one value. references, when not null, is an identity map of the maps and arrays written so far in this
	 * message to their AMF0 reference index; a value written before is then written as a reference (07, u16).
	 */
	public void encode(OutputStream os, Object value, Map<Object, Integer> references) throws IOException {
		DataOutputStream out = os instanceof DataOutputStream ? (DataOutputStream) os : new DataOutputStream(os);
		write(out, value, references);
	}

	private void write(DataOutputStream out, Object value, Map<Object, Integer> references) throws IOException {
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
			if (b.length > 0xFFFF) {
				out.writeByte(0x0C);
				out.writeInt(b.length);
			} else {
				out.writeByte(0x02);
				out.writeShort(b.length);
			}
			out.write(b);
		} else if (value instanceof Date) {
			out.writeByte(0x0B);
			out.writeDouble(((Date) value).getTime());
			out.writeShort(0);
		} else if (value instanceof Map || value instanceof Collection || value instanceof Object[]) {
			if (references != null) {
				Integer index = references.get(value);
				if (index != null) {
					out.writeByte(0x07);
					out.writeShort(index);
					return;
				}
				references.put(value, references.size());
			}
			if (value instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) value;
				out.writeByte(0x08);
				out.writeInt(map.size());
				for (Map.Entry<?, ?> e : map.entrySet()) {
					writeName(out, String.valueOf(e.getKey()));
					write(out, e.getValue(), references);
				}
				writeName(out, "");
				out.writeByte(0x09);
			} else {
				Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value;
				out.writeByte(0x0A);
				out.writeInt(items.length);
				for (Object item : items) {
					write(out, item, references);
				}
			}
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
