// Stands in for the media library's com.quanoria.io.ByteArrayOutputStream: writes into a fixed array the caller owns.
package com.quanoria.io;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayOutputStream extends OutputStream {
	private final byte[] dst;
	private int written;

	public ByteArrayOutputStream(byte[] dst) {
		this.dst = dst;
	}

	/** How many bytes are in the array so far. */
	public int getWritten() {
		return written;
	}

	@Override
	public void write(int b) throws IOException {
		if (written >= dst.length) {
			throw new IOException("buffer full (" + dst.length + " bytes)");
		}
		dst[written++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (len > dst.length - written) {
			throw new IOException("buffer full (" + dst.length + " bytes)");
		}
		System.arraycopy(b, off, dst, written, len);
		written += len;
	}
}
