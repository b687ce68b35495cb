/*
 * Draws the image clipped to a rounded rectangle, with corner radii that default to 5dp and can be
 * set from XML attributes.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miverix.gis.R;

/**
 * 圆角图片：四个角按 roundWidth、roundHeight 裁成圆角
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 默认 5dp 的圆角
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 the default radius is 10 px. roundWidth is the horizontal radius and
		// roundHeight is the vertical radius.
		roundWidth = 5 * density;
		roundHeight = 5 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw from the current size, so resizing needs no extra
		// handling.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
		int save = canvas.save();
		// Only the ImageView's own drawing is clipped. The view background is drawn before onDraw
		// and keeps square corners.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip, so drawing that happens later is not
		// affected.
		canvas.restoreToCount(save);
	}
}
