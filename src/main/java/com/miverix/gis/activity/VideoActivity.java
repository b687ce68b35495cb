/*
 * Plays the intro video from a fixed address and opens the login screen once, on whichever comes
 * first: completion, an error, the enter button or back. The playback position is saved in onPause
 * and restored in onResume.
 */
package com.miverix.gis.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import com.miverix.gis.R;
import com.miverix.gis.util.LogUtils;

/**
 * 介绍视频：播放完毕、播放出错、点击进入按钮或按返回键时转到登录页。
 */
public class VideoActivity extends BaseActivity {

	private static final String INTRO_URL = "http://media.example/video/intro.mp4";

	private VideoView video_view;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		video_view = (VideoView) findViewById(R.id.video_view);
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				goLogin();
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.e("VideoActivity", "intro video error " + what + "/" + extra);
				goLogin();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		video_view.setVideoURI(Uri.parse(INTRO_URL));
		video_view.start();
	}

	/** 进入按钮（布局中 android:onClick） */
	public void onWelcome(View view) {
		goLogin();
	}

	@Override
	public void onBackPressed() {
		goLogin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		position = video_view.getCurrentPosition();
		video_view.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A position of 0, as on the first start, skips the seek, since onCreate already started
		// playback.
		if (position > 0) {
			video_view.seekTo(position);
			video_view.start();
		}
	}

	private void goLogin() {
		// Several triggers can fire together. Once finish has run, later calls return here, so
		// login opens only once.
		if (isFinishing()) {
			return;
		}
		video_view.stopPlayback();
		startActivity(new Intent(context, LoginAty.class));
		finish();
	}
}
