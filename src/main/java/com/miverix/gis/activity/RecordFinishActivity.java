/*
 * Shows the end-of-broadcast summary. Every displayed value comes from intent extras: "headimgurl"
 * for the avatar, "nickname" for the name, "allcount" for the viewer count, "allzan" for the like
 * count and "time" for the duration. The only action is the finish button, which closes the page.
 * getData posts to GETROOMINFO with empty parameters and a handler that overrides no callbacks.
 */
package com.miverix.gis.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 直播结束页面
 * 
 */
public class RecordFinishActivity extends BaseActivity {
	private CircleImageView civ_user_avatar;
	private TextView tv_user_name, tv_see_number, tv_up_number, tv_time;
	private Button btn_finish;
	/**
	 * ImageLoader is a shared singleton, and it must already be initialised when displayImage runs
	 * in onCreate.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatars are kept in neither memory nor disk cache and are decoded as RGB_565 with no alpha.
	 * default_head_img is shown when the address is empty or loading fails.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(false).showImageOnFail(R.drawable.default_head_img)
			.showImageForEmptyUri(R.drawable.default_head_img).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordfinish);
		civ_user_avatar = (CircleImageView) findViewById(R.id.civ_user_avatar);
		imageLoader.displayImage(getIntent().getStringExtra("headimgurl"), civ_user_avatar, options);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_name.setText(getIntent().getStringExtra("nickname"));
		tv_see_number = (TextView) findViewById(R.id.tv_see_number);
		tv_up_number = (TextView) findViewById(R.id.tv_up_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both counts are displayed exactly as passed in the extras, with no parsing or
		// formatting.
		tv_see_number.setText(getIntent().getStringExtra("allcount"));
		tv_up_number.setText(getIntent().getStringExtra("allzan"));
		// A missing "time" extra is concatenated as the text "null" after the label.
		tv_time.setText("直播时长:" + getIntent().getStringExtra("time"));

	}

	/**
	 * It relies on the context field inherited from BaseActivity and sends no room identifier in
	 * its parameters.
	 */
	void getData() {
		RequestParams params = new RequestParams();
		RestClient.post(UrlUtil.GETROOMINFO, params, context, new AsyncHttpResponseHandler() {
		});
	}
}
