// Stands in for the media library's AMF0 reader (com.quanoria.uv.amf.support): reads AMF0 values back into Java.
package com.quanoria.uv.amf.support;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reverse of ObjectEncoder: number → Double, boolean → Boolean, (long) string → String, object and ECMA array →
 * Map (in order), strict array → List, date → Date, null and undefined → null, reference → the value it names.
 */
public class ObjectDecoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final List<Object> references = new ArrayList<Object>();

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
		case 0x0C:
			return readUtf8(in, in.readInt());
		case 0x03:
			return readProperties(in, new LinkedHashMap<String, Object>());
		case 0x08:
			in.readInt(); // count, a hint only: the pairs run to the end marker
			return readProperties(in, new LinkedHashMap<String, Object>());
		case 0x0A: {
			int n = in.readInt();
			List<Object> list = new ArrayList<Object>(n);
			references.add(list);
			for (int i = 0; i < n; i++) {
				list.add(decode(in));
			}
			return list;
		}
		case 0x0B: {
			double ms = in.readDouble();
			in.readShort();
			return new Date((long) ms);
		}
		case 0x05:
		case 0x06:
			return null;
		case 0x07:
			return references.get(in.readUnsignedShort());
		default:
			throw new IOException("unknown AMF0 marker " + marker);
		}
	}

	private Map<String, Object> readProperties(DataInputStream in, Map<String, Object> map) throws IOException {
		references.add(map);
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
