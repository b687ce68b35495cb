// Stand-in for the live recorder SDK's com.baidu.recorder.api.LiveSession: a device (camera, microphone and RTMP
// push). It captures and sends nothing and has no preview, flash or focus to drive; it keeps the session's zoom and
// streaming and reports prepared, started and stopped through its listener a moment later on the main thread, as
// the device reports from its own thread.
package com.baidu.recorder.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

public class LiveSession {
	private static final int MAX_ZOOM = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int videoWidth;
	private final int videoHeight;
	private SessionStateListener listener;
	private boolean prepared;
	private boolean destroyed;
	private String streamingUrl;
	private int zoom;

	/**
	 * fps, bitrate and cameraId are ignored; the SDK's session sets up its encoder and opens that
	 * camera with them.
	 */
	public LiveSession(Context context, int width, int height, int fps, int bitrate, int cameraId) {
		this.videoWidth = width;
		this.videoHeight = height;
	}

	public void setStateListener(SessionStateListener listener) {
		this.listener = listener;
	}

	public void bindPreviewDisplay(SurfaceHolder holder) {
	}

	/** Opens the camera and microphone; onSessionPrepared(0) follows, or onSessionError(-1) once destroyed. */
	public void prepareSessionAsync() {
		if (destroyed) {
			report(ERROR, -1);
			return;
		}
		prepared = true;
		report(PREPARED, 0);
	}

	/** Starts pushing to the RTMP address; false when not prepared, already pushing or without an address. */
	public boolean startRtmpSession(String url) {
		if (!prepared || streamingUrl != null || TextUtils.isEmpty(url)) {
			return false;
		}
		streamingUrl = url;
		report(STARTED, 0);
		return true;
	}

	/** Stops pushing; false when not pushing. */
	public boolean stopRtmpSession() {
		if (streamingUrl == null) {
			return false;
		}
		streamingUrl = null;
		report(STOPPED, 0);
		return true;
	}

	public void destroyRtmpSession() {
		streamingUrl = null;
		prepared = false;
		destroyed = true;
		// A destroyed session reports nothing more.
		listener = null;
	}

	/** The camera gives the size asked for. */
	public int getAdaptedVideoWidth() {
		return videoWidth;
	}

	public int getAdaptedVideoHeight() {
		return videoHeight;
	}

	public void toggleFlash(boolean on) {
	}

	/** The device has a front and a back camera. */
	public boolean canSwitchCamera() {
		return prepared;
	}

	/**
	 * Only resets zoom; cameraId is ignored, while the SDK's session moves capture to that camera.
	 */
	public void switchCamera(int cameraId) {
		zoom = 0;
	}

	public boolean zoomInCamera() {
		if (!prepared || zoom >= MAX_ZOOM) {
			return false;
		}
		zoom++;
		return true;
	}

	public boolean zoomOutCamera() {
		if (!prepared || zoom <= 0) {
			return false;
		}
		zoom--;
		return true;
	}

	public void cancelZoomCamera() {
		zoom = 0;
	}

	public void focusToPosition(int x, int y) {
	}

	public void startPreview() {
	}

	public void stopPreview() {
	}

	private static final int PREPARED = 0;
	private static final int STARTED = 1;
	private static final int STOPPED = 2;
	private static final int ERROR = 3;

	private void report(final int event, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SessionStateListener l = listener;
				if (l == null) {
					return;
				}
				switch (event) {
				case PREPARED:
					l.onSessionPrepared(code);
					break;
				case STARTED:
					l.onSessionStarted(code);
					break;
				case STOPPED:
					l.onSessionStopped(code);
					break;
				default:
					l.onSessionError(code);
					break;
				}
			}
		});
	}
}
