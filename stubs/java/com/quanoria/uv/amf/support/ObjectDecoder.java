// Stands in for the media library's AMF0 reader (com.quanoria.uv.amf.support): reads AMF0 values back into Java.
package com.quanoria.uv.amf.support;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reverse of ObjectEncoder: number → Double, boolean → Boolean, string → String, ECMA array → Map (in order),
 * null and undefined → null.
 */
public class ObjectDecoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Whether another value follows before the end of this input. */
	public boolean hasMore(DataInputStream in) throws IOException {
		return in.available() > 0;
	}

	public Object decode(DataInputStream in) throws IOException {
		int marker = in.read();
		switch (marker) {
		case -1:
			throw new EOFException();
		case 0x00:
			return in.readDouble();
		case 0x01:
			return in.readUnsignedByte() != 0;
		case 0x02:
			return readUtf8(in, in.readUnsignedShort());
		case 0x08:
			in.readInt(); // count, a hint only: the pairs run to the end marker
			return readProperties(in, new LinkedHashMap<String, Object>());
		case 0x05:
		case 0x06:
			return null;
		default:
			throw new IOException("unknown AMF0 marker " + marker);
		}
	}

	private Map<String, Object> readProperties(DataInputStream in, Map<String, Object> map) throws IOException {
		while (true) {
			String name = readUtf8(in, in.readUnsignedShort());
			if (name.length() == 0) {
				int end = in.readUnsignedByte();
				if (end != 0x09) {
					throw new IOException("bad AMF0 object end " + end);
				}
				return map;
			}
			map.put(name, decode(in));
		}
	}

	private static String readUtf8(DataInputStream in, int length) throws IOException {
		byte[] b = new byte[length];
		in.readFully(b);
		return new String(b, UTF8);
	}
}
