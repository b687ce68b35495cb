/*
 * Floats heart images from the bottom center to the top. Each addHeart call adds an ImageView
 * holding one of the HEARTS drawables and plays a 500 ms fade-and-grow entry. A 3000 ms move along
 * a cubic Bézier curve follows, with a random end point and random control points, fading out as
 * it climbs. The view is removed when the whole sequence ends. Heart size is fixed once in init,
 * and every call draws new random points, so repeated hearts take different paths.
 */
package com.miverix.gis.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miverix.gis.R;

import java.util.Random;

/**
 * 点赞的飘心：每颗心从底部中间出现，沿随机的贝塞尔曲线飘到顶部并淡出
 */
public class PeriscopeLayout extends RelativeLayout {
	/**
	 * Every heart is laid out at the size measured from HEARTS[0] in init, whatever sizes the
	 * other drawables have.
	 */
	private static final int[] HEARTS = { R.drawable.icon_zan_1, R.drawable.icon_zan_2,
			R.drawable.icon_zan_3, R.drawable.icon_zan_4, R.drawable.icon_zan_5, R.drawable.icon_zan_6,
			R.drawable.icon_zan_7, R.drawable.icon_zan_8, R.drawable.icon_zan_9, R.drawable.icon_zan_10,
			R.drawable.icon_zan_11 };

	private final Random random = new Random();
	private int dWidth;
	private int dHeight;

	public PeriscopeLayout(Context context) {
		super(context);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Drawable d = getResources().getDrawable(HEARTS[0]);
		float density = getResources().getDisplayMetrics().density;
		// Falls back to 24 dp when the drawable reports no intrinsic size, as a color drawable
		// does with -1; at density 2 that gives 48 px.
		dWidth = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (24 * density);
		dHeight = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (24 * density);
	}

	/**
	 * 飘一颗随机颜色的心
	 *
	 * @return 这颗心的颜色序号，传给 addHeart(int) 可以飘出同样颜色的心
	 */
	public int addHeart() {
		// nextInt excludes its bound, so index runs from 0 to HEARTS.length - 1.
		int index = random.nextInt(HEARTS.length);
		addHeart(index);
		return index;
	}

	/** 飘一颗指定颜色序号的心，序号超出范围时取模 */
	public void addHeart(int index) {
		// The double modulo also maps negative values. With 11 hearts, index -1 gives ((-1 % 11) +
		// 11) % 11 = 10, and 23 gives 1.
		int i = ((index % HEARTS.length) + HEARTS.length) % HEARTS.length;
		final ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(HEARTS[i]);
		LayoutParams lp = new LayoutParams(dWidth, dHeight);
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		// The rules place the heart at bottom center; the path animator later works in
		// translations from this laid-out spot.
		addView(imageView, lp);

		Animator animator = getAnimator(imageView);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing each finished heart keeps the layout from filling up with invisible
				// views.
				removeView(imageView);
			}
		});
		animator.start();
	}

	private Animator getAnimator(View target) {
		// 先放大出现，再沿曲线上飘
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(500);
		enter.setInterpolator(new LinearInterpolator());
		enter.playTogether(alpha, scaleX, scaleY);

		AnimatorSet set = new AnimatorSet();
		// The path animator is built now, so its points use the layout size at the moment of the
		// call; it starts only after the 500 ms entry.
		set.playSequentially(enter, getBezierAnimator(target));
		set.setTarget(target);
		return set;
	}

	private ValueAnimator getBezierAnimator(final View target) {
		// Clamping to the heart size keeps the random bounds positive before the first layout,
		// when getWidth and getHeight are still 0.
		int width = Math.max(getWidth(), dWidth);
		int height = Math.max(getHeight(), dHeight);
		// Example: in a 400×800 layout with 48×48 hearts, start is (176, 752) and end's x is drawn
		// from 0..351 on the top edge.
		PointF start = new PointF((width - dWidth) / 2f, height - dHeight);
		PointF end = new PointF(random.nextInt(Math.max(1, width - dWidth)), 0);
		// p1's y falls in the lower half (400..799 in the example) and p2's in the upper half
		// (0..399), so the curve bends randomly on its way up. Math.max(1, …) keeps each nextInt
		// bound positive.
		PointF p1 = new PointF(random.nextInt(Math.max(1, width)), random.nextInt(Math.max(1, height / 2)) + height / 2f);
		PointF p2 = new PointF(random.nextInt(Math.max(1, width)), random.nextInt(Math.max(1, height / 2)));
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(p1, p2), start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				// 布局把心放在底部中间，这里换成相对那个位置的偏移
				target.setTranslationX(p.x - target.getLeft());
				target.setTranslationY(p.y - target.getTop());
				// Alpha is 1 minus the interpolated fraction, so it falls from 1 right after the
				// entry to 0 as the heart reaches end.
				target.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(3000);
		return animator;
	}

	/** 三次贝塞尔曲线估值器，两个控制点随机 */
	private static class BezierEvaluator implements TypeEvaluator<PointF> {
		private final PointF p1;
		private final PointF p2;

		BezierEvaluator(PointF p1, PointF p2) {
			this.p1 = p1;
			this.p2 = p2;
		}

		@Override
		public PointF evaluate(float t, PointF p0, PointF p3) {
			// Cubic Bézier B(t) = u³p0 + 3tu²p1 + 3t²u·p2 + t³p3 with u = 1 - t. t = 0 returns
			// start, t = 1 returns end, and at t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
			float u = 1 - t;
			PointF p = new PointF();
			p.x = p0.x * u * u * u + 3 * p1.x * t * u * u + 3 * p2.x * t * t * u + p3.x * t * t * t;
			p.y = p0.y * u * u * u + 3 * p1.y * t * u * u + 3 * p2.y * t * t * u + p3.y * t * t * t;
			return p;
		}
	}
}
