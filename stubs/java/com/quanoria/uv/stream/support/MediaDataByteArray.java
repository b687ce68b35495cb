// Stands in for the media library's com.quanoria.uv.stream.support.MediaDataByteArray: a frame held in a byte array.
package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.MediaData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaDataByteArray extends MediaData {

	/** Where the body lies: length bytes of array from offset. */
	public static class Payload {
		public final byte[] array;
		public final int offset;
		public final int length;

		public Payload(byte[] array, int offset, int length) {
			this.array = array;
			this.offset = offset;
			this.length = length;
		}
	}

	public final Payload payload;

	public MediaDataByteArray(long rtime, long timestamp, boolean absolute, byte[] array, int offset, int length) {
		super(rtime, timestamp, absolute);
		this.payload = new Payload(array, offset, length);
	}

	@Override
	public int size() {
		return payload.length;
	}

	@Override
	public int tag() {
		return payload.length > 0 ? payload.array[payload.offset] & 0xFF : -1;
	}

	@Override
	public void write(OutputStream os, int offset, int length) throws IOException {
		if (offset < 0 || length < 0 || offset + length > payload.length) {
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + " of " + payload.length);
		}
		os.write(payload.array, payload.offset + offset, length);
	}

	@Override
	public InputStream read() {
		return new ByteArrayInputStream(payload.array, payload.offset, payload.length);
	}
}
