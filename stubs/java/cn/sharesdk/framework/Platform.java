// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. Sharing to QQ or QZone is an outside service, so
// share() answers in its place: a moment later, on the main thread, the listener hears the share done (with the
// shared values), or an error when there is nothing to share.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	/** What a share sends. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}
	}

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always ends in onComplete or onError; onCancel is never called here, while ShareSDK calls it
	 * when the user backs out of the share.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final HashMap<String, Object> res = new HashMap<String, Object>(params.values);
		final boolean empty = TextUtils.isEmpty((String) res.get("title")) && TextUtils.isEmpty((String) res.get("text"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (empty) {
					l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}
}
