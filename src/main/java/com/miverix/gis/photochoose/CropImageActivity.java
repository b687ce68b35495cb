/*
 * Decodes the chosen image at reduced size and keeps it unchanged in source. Every rotation
 * rebuilds the single displayed crop in cropped from source. save writes whatever cropped holds at
 * that moment, so the file always matches what is on screen.
 */
package com.miverix.gis.photochoose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.miverix.gis.R;
import com.miverix.gis.util.Constant;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：读入 extra "path" 指向的图片，可向右旋转，保存时裁出居中的正方形（边长不超过 OUT_SIZE），
 * 写成 JPEG 文件，以 RESULT_OK 和 extra "path"（新文件路径）返回；取消时返回 RESULT_CANCELED。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CropImageActivity";
	/** 读入图片时的最大边长 */
	private static final int MAX_SOURCE = 1280;
	/** 裁剪结果的最大边长 */
	private static final int OUT_SIZE = 640;

	private ImageView gl_modify_avatar_image;
	private Bitmap source;
	private Bitmap cropped;
	/**
	 * Always 0, 90, 180 or 270, because each rotate press adds 90 modulo 360.
	 */
	private int rotation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gl_modify_avatar);
		gl_modify_avatar_image = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(this);

		String path = getIntent().getStringExtra("path");
		// A missing extra and an undecodable file both end the activity as cancelled before any
		// crop exists.
		source = path == null ? null : decode(path);
		if (source == null) {
			ToastUtils.show(getApplicationContext(), "找不到该图片");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		showCrop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotation = (rotation + 90) % 360;
			showCrop();
			break;
		case R.id.gl_modify_avatar_save:
			save();
			break;
		default:
			break;
		}
	}

	/** 按当前旋转角度裁出居中正方形并显示 */
	private void showCrop() {
		// Example: a 2000x1500 source gives side 1500 and scale 640/1500, about 0.427. The square
		// starts at x 250, y 0 and comes out 640x640. A source whose short side is 640 or less
		// keeps scale 1.
		int side = Math.min(source.getWidth(), source.getHeight());
		float scale = side > OUT_SIZE ? (float) OUT_SIZE / side : 1f;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
				side, side, matrix, true);
		gl_modify_avatar_image.setImageBitmap(result);
		// createBitmap can hand back source itself when nothing changes, so the previous crop is
		// recycled only when it is neither the new result nor source.
		if (cropped != null && cropped != result && cropped != source) {
			cropped.recycle();
		}
		cropped = result;
	}

	private void save() {
		File dir = new File(Constant.IMAGE_PATH);
		// If the image directory cannot be created, the file goes to the app cache directory
		// instead; the timestamped name keeps earlier crops from being overwritten.
		if (!dir.exists() && !dir.mkdirs()) {
			dir = getCacheDir();
		}
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closing in finally releases the file even when compress throws, and any error
				// then takes the failure branch.
				out.close();
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "save: " + e);
			ToastUtils.show(getApplicationContext(), "图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** 按 MAX_SOURCE 缩小读入，避免大图占用过多内存 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode reports non-positive sizes for an unreadable file, which turns into
		// a null result.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample size while the halved longest edge still reaches MAX_SOURCE. For a
		// 4000x3000 image, 4000/2 = 2000 ≥ 1280, so sample becomes 2; then 4000/4 = 1000 < 1280
		// stops the loop, and the image decodes at about 2000x1500.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SOURCE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
