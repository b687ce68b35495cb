// Stand-in for the player's tv.danmaku.ijk.media.widget.VideoView: a renderer. It decodes and shows nothing; it
// keeps the video address and whether it is playing, and hides the buffering indicator once playback starts, as
// the player does when the first frames arrive.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class VideoView extends SurfaceView {
	private String path;
	private boolean playing;
	private View bufferingIndicator;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaBufferingIndicator(View indicator) {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.GONE);
		}
		bufferingIndicator = indicator;
	}

	public void setVideoPath(String path) {
		this.path = path;
		playing = false;
		if (bufferingIndicator != null && !TextUtils.isEmpty(path)) {
			bufferingIndicator.setVisibility(View.VISIBLE);
		}
	}

	public void start() {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		playing = true;
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.GONE);
		}
	}

	public void stopPlayback() {
		playing = false;
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.GONE);
		}
	}
}
