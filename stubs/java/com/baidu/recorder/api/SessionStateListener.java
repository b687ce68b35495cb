// Stand-in for the live recorder SDK's com.baidu.recorder.api.SessionStateListener: what the capture session
// reports (0 = done; errors: -1 prepare, -2 connect, -3 disconnect, -4 microphone, -5 camera).
package com.baidu.recorder.api;

public interface SessionStateListener {
	void onSessionPrepared(int code);

	void onSessionStarted(int code);

	void onSessionStopped(int code);

	void onSessionError(int code);
}
