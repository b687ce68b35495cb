// Stands in for the media library's com.quanoria.uv.fformat.Flv: writes the FLV file header and tag framing.
package com.quanoria.uv.fformat;

import java.io.IOException;
import java.io.OutputStream;

public final class Flv {
	/** Bytes of a tag header: type, size (3), timestamp (3 + 1 extended), stream id (3). */
	public static final int TAG_HEADER_SIZE = 11;

	private Flv() {
	}

	public static class Header {
		public final boolean audio;
		public final boolean video;

		public Header(boolean audio, boolean video) {
			this.audio = audio;
			this.video = video;
		}
	}

	/** "FLV", version 1, flags (4 audio, 1 video), header size 9, then PreviousTagSize0 = 0. */
	public static void writeHeader(OutputStream os, Header header) throws IOException {
		os.write('F');
		os.write('L');
		os.write('V');
		os.write(1);
		os.write((header.audio ? 0x04 : 0) | (header.video ? 0x01 : 0));
		writeU32(os, 9);
		writeU32(os, 0);
	}

	/** type (8 audio, 9 video, 18 script data), body size, timestamp in ms (low 24 bits, then bits 24-31), stream id 0. */
	public static void writeTagHeader(OutputStream os, int type, long timestamp, int size) throws IOException {
		os.write(type & 0x1F);
		writeU24(os, size);
		writeU24(os, (int) (timestamp & 0xFFFFFF));
		os.write((int) ((timestamp >> 24) & 0xFF));
		writeU24(os, 0);
	}

	/** PreviousTagSize: the tag's header and body sizes together. */
	public static void writeTagTrailer(OutputStream os, int size) throws IOException {
		writeU32(os, TAG_HEADER_SIZE + size);
	}

	private static void writeU24(OutputStream os, int v) throws IOException {
		os.write((v >> 16) & 0xFF);
		os.write((v >> 8) & 0xFF);
		os.write(v & 0xFF);
	}

	private static void writeU32(OutputStream os, int v) throws IOException {
		os.write((v >>> 24) & 0xFF);
		writeU24(os, v);
	}
}
