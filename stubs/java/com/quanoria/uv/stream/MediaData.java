// Stands in for the media library's com.quanoria.uv.stream.MediaData: one audio or video frame, its body laid out as
// an FLV tag body (the first byte is the tag byte: sound format, or frame type and codec).
package com.quanoria.uv.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MediaData {
	/** The frame's time relative to the previous frame of its stream (the first frame's: to the streams' start), in ms. */
	public long rtime;
	/** The frame's absolute time in ms, when hasAbsoluteTimestamp(). */
	public long timestamp;
	private final boolean absolute;

	protected MediaData(long rtime, long timestamp, boolean absolute) {
		this.rtime = rtime;
		this.timestamp = timestamp;
		this.absolute = absolute;
	}

	public boolean hasAbsoluteTimestamp() {
		return absolute;
	}

	/** Bytes of the body. */
	public abstract int size();

	/** The first byte of the body. */
	public abstract int tag();

	/** Writes length bytes of the body from offset. */
	public abstract void write(OutputStream os, int offset, int length) throws IOException;

	/** The body from its start. */
	public abstract InputStream read();
}
