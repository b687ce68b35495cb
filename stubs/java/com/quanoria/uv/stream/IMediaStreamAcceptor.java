// Stands in for the media library's com.quanoria.uv.stream.IMediaStreamAcceptor: what takes a stream's frames.
package com.quanoria.uv.stream;

public interface IMediaStreamAcceptor {
	void onAudioData(MediaData data);

	void onVideoData(MediaData data);

	/** A data message of the stream (e.g. a Notification). */
	void onNotify(Object notification);

	/** The stream ended. */
	void release();
}
