// Stands in for the media library's com.quanoria.uv.core.tag.VideoTags: reads the first byte of an FLV video tag
// body (high nibble frame type, low nibble codec id).
package com.quanoria.uv.core.tag;

public final class VideoTags {

	private VideoTags() {
	}

	/** 2 Sorenson H.263, 3 screen video, 4 VP6, 5 VP6 alpha, 6 screen video 2, 7 AVC. */
	public static int codecId(int tag) {
		return tag & 0x0F;
	}

	/** 1 key frame, 2 inter frame, 3 disposable inter frame, 4 generated key frame, 5 info/command frame. */
	public static int frameType(int tag) {
		return (tag >> 4) & 0x0F;
	}
}
