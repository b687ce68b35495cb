// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage: what a share sends.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	/** WeChat refuses a thumbnail above 32 KB. */
	private static final int THUMB_LENGTH_LIMIT = 32768;

	/** The content of a message: text, an image, music, a video or a web page. */
	public interface IMediaObject {
		boolean checkArgs();
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Stores the bitmap as JPEG thumbnail bytes. */
	public final void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}

	final boolean checkArgs() {
		// Unlike the SDK, this check ignores title (512) and description (1024) lengths.
		return mediaObject != null && mediaObject.checkArgs()
				&& (thumbData == null || thumbData.length <= THUMB_LENGTH_LIMIT);
	}
}
