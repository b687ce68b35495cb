/*
 * Moves a header, a middle pullable child and a footer together by one offset. dispatchTouchEvent
 * turns finger movement, divided by a growing resistance, into pullDownY (positive) or pullUpY
 * (negative), and onLayout stacks the three views at that offset. A state machine updated through
 * changeState drives the header and footer icons and texts. Releasing past the header or footer
 * height fires onRefresh or onLoadMore, and mBackRunnable springs the offset back on the main
 * thread. refreshFinish shows the result and, a second later, moves to DONE and retracts.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.gis.R;

/**
 * 下拉刷新、上拉加载的布局：头部 refresh_head，中间是实现了 Pullable 的子控件，底部 load_more。
 * 下拉超过头部高度松手调用 onRefresh，上拉超过底部高度松手调用 onLoadMore，
 * refreshFinish 结束正在进行的那一个。
 */
public class PullToRefreshLayout extends RelativeLayout {
	/**
	 * Result codes for refreshFinish; any value other than SUCCEED is shown as a failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Only one of refresh or load runs at a time: a new pull-down is refused during LOADING and a
	 * new pull-up during REFRESHING.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	private int state = INIT;
	private OnRefreshListener mListener;

	/** 下拉的距离（正）和上拉的距离（负） */
	private float pullDownY = 0;
	private float pullUpY = 0;
	/**
	 * Y of the previous event; each move's delta is taken from it.
	 */
	private float lastY;
	/** 手指滑动距离与控件移动距离的比例 */
	private float radio = 2;
	/**
	 * Fallback trigger distances in pixels, replaced on the first layout by the header and footer
	 * heights when those are positive.
	 */
	private float refreshDist = 200;
	private float loadmoreDist = 200;
	/**
	 * Set on the first layout so the trigger distances are read only once.
	 */
	private boolean isLayout = false;
	/**
	 * Set when the user drags during REFRESHING or LOADING, and cleared on release only past a
	 * trigger distance. While it stays true, mBackRunnable does not stop at the trigger distance
	 * and keeps retracting.
	 */
	private boolean isTouch = false;
	/** 多点触控时忽略下一次移动 */
	private int mEvents;
	/**
	 * Cleared when a drag crosses back past zero, which hands the rest of the gesture to the other
	 * direction; both are reset on ACTION_DOWN.
	 */
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private View refreshStateImageView;
	private TextView refreshStateTextView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private View loadStateImageView;
	private TextView loadStateTextView;

	/**
	 * The first child that is neither header nor footer; a pull only starts when it implements
	 * Pullable and reports that it can.
	 */
	private View pullableView;

	private Animation rotateAnimation;
	private Animation refreshingAnimation;

	/**
	 * The spring-back loop and the one-second result delay both run on the main looper, which also
	 * lets ACTION_DOWN cancel the spring-back.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 松手后头部或底部回弹，刷新中停在头部高度处 */
	private final Runnable mBackRunnable = new Runnable() {
		@Override
		public void run() {
			// Speed grows with the pulled distance: at 0 it is 8 px per tick, and at half the
			// measured height tan(π/4) = 1 gives 13 px.
			float speed = 8 + 5 * (float) Math.tan(Math.PI / 2 / getMeasuredHeight()
					* (pullDownY + Math.abs(pullUpY)));
			boolean done = false;
			if (!isTouch) {
				// While an operation runs and no finger is dragging, the loop ends once the offset
				// comes down to the trigger distance, keeping the header or footer in view.
				if (state == REFRESHING && pullDownY <= refreshDist) {
					pullDownY = refreshDist;
					done = true;
				} else if (state == LOADING && -pullUpY <= loadmoreDist) {
					pullUpY = -loadmoreDist;
					done = true;
				}
			}
			// Only one direction moves per tick, and pullDownY takes priority.
			if (pullDownY > 0) {
				pullDownY -= speed;
			} else if (pullUpY < 0) {
				pullUpY += speed;
			}
			// Overshoot past zero is clamped. The arrow's flip is cleared and, unless work is in
			// progress, the texts return to INIT.
			if (pullDownY < 0) {
				pullDownY = 0;
				pullView.clearAnimation();
				if (state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
				done = true;
			}
			if (pullUpY > 0) {
				pullUpY = 0;
				pullUpView.clearAnimation();
				if (state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
				done = true;
			}
			if (pullDownY == 0 && pullUpY == 0) {
				done = true;
			}
			// requestLayout lets onLayout apply the new offset; the loop reposts every 5 ms until
			// done.
			requestLayout();
			if (!done) {
				mHandler.postDelayed(this, 5);
			}
		}
	};

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// rotateAnimation flips the arrow in the RELEASE_TO_* states and refreshingAnimation spins
		// the progress icon; linear interpolation keeps the spin at a constant speed.
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		refreshingAnimation.setInterpolator(lir);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// 布局里只放可拉动的子控件即可，头部和底部没有时在这里加上
		if (findViewById(R.id.head_view) == null) {
			addView(inflater.inflate(R.layout.refresh_head, this, false), 0);
		}
		if (findViewById(R.id.loadmore_view) == null) {
			addView(inflater.inflate(R.layout.load_more, this, false));
		}
		refreshView = findViewById(R.id.head_view);
		loadmoreView = findViewById(R.id.loadmore_view);
		// Children are scanned in order, and the first one that is not the header or footer
		// becomes the pullable view.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != refreshView && child != loadmoreView) {
				pullableView = child;
				break;
			}
		}
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = refreshView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
		// changeState returns early until the header is found, so this is the first call that
		// actually sets the texts and icons.
		changeState(INIT);
	}

	/**
	 * 结束正在进行的刷新或加载，显示结果一秒后收起
	 *
	 * @param result
	 *            SUCCEED(0) 成功，其他失败
	 */
	public void refreshFinish(int result) {
		// Only the operation in progress is finished: its spinner is hidden and the result icon
		// and text take its place.
		if (state == LOADING) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.VISIBLE);
			if (result == SUCCEED) {
				loadStateTextView.setText(R.string.load_succeed);
				((ImageView) loadStateImageView).setImageResource(R.drawable.load_succeed);
			} else {
				loadStateTextView.setText(R.string.load_fail);
				((ImageView) loadStateImageView).setImageResource(R.drawable.load_failed);
			}
		} else if (state == REFRESHING) {
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			refreshStateImageView.setVisibility(View.VISIBLE);
			if (result == SUCCEED) {
				refreshStateTextView.setText(R.string.refresh_succeed);
				((ImageView) refreshStateImageView).setImageResource(R.drawable.refresh_succeed);
			} else {
				refreshStateTextView.setText(R.string.refresh_fail);
				((ImageView) refreshStateImageView).setImageResource(R.drawable.refresh_failed);
			}
		} else {
			// 没有在刷新或加载，直接收起
			changeState(INIT);
			pullDownY = 0;
			pullUpY = 0;
			requestLayout();
			return;
		}
		// After a second of showing the result, DONE keeps those views as they are and hide starts
		// the retraction; a new drag during that time returns the state to INIT.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeState(DONE);
				hide();
			}
		}, 1000);
	}

	private void hide() {
		// Removing before posting keeps a single spring-back loop running.
		mHandler.removeCallbacks(mBackRunnable);
		mHandler.post(mBackRunnable);
	}

	private void changeState(int to) {
		state = to;
		// Before onFinishInflate the views are null; the state is still recorded.
		if (refreshView == null) {
			return;
		}
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.startAnimation(rotateAnimation);
			break;
		case REFRESHING:
			pullView.clearAnimation();
			refreshingView.setVisibility(View.VISIBLE);
			pullView.setVisibility(View.INVISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(rotateAnimation);
			break;
		case LOADING:
			pullUpView.clearAnimation();
			loadingView.setVisibility(View.VISIBLE);
			pullUpView.setVisibility(View.INVISIBLE);
			loadingView.startAnimation(refreshingAnimation);
			loadStateTextView.setText(R.string.loading);
			break;
		// DONE changes no views, so the result text and icon stay visible while retracting.
		case DONE:
			break;
		}
	}

	private boolean childCanPullDown() {
		// A child that is not Pullable can never start a pull.
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean childCanPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture stops any spring-back so the finger takes over at the current offset,
			// and both directions are enabled again.
			lastY = ev.getY();
			mHandler.removeCallbacks(mBackRunnable);
			mEvents = 0;
			canPullDown = true;
			canPullUp = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A second pointer going down or up makes the next move skip its delta, so a jump in
			// the reported y between pointers is not counted.
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0) {
				// With radio at its resting value of 2, a 100 px finger move adds 50 px of pull.
				float dy = (ev.getY() - lastY) / radio;
				// A pull already under way continues whatever the child reports; a new pull-down
				// needs the child at its top, the direction enabled and no load running.
				if (pullDownY > 0 || (childCanPullDown() && canPullDown && state != LOADING)) {
					// 下拉，刷新时不能上拉
					pullDownY = pullDownY + dy;
					// Dragging back past zero ends the pull-down and hands the rest of the gesture
					// to pull-up.
					if (pullDownY < 0) {
						pullDownY = 0;
						canPullDown = false;
						canPullUp = true;
					}
					// Pull is capped at the layout's measured height.
					if (pullDownY > getMeasuredHeight()) {
						pullDownY = getMeasuredHeight();
					}
					if (state == REFRESHING) {
						isTouch = true;
					}
				} else if (pullUpY < 0 || (childCanPullUp() && canPullUp && state != REFRESHING)) {
					pullUpY = pullUpY + dy;
					if (pullUpY > 0) {
						pullUpY = 0;
						canPullDown = true;
						canPullUp = false;
					}
					if (pullUpY < -getMeasuredHeight()) {
						pullUpY = -getMeasuredHeight();
					}
					if (state == LOADING) {
						isTouch = true;
					}
				} else {
					canPullDown = true;
					canPullUp = true;
				}
			} else {
				mEvents = 0;
			}
			// lastY is updated even on a skipped move, so the next delta starts here. Resistance
			// then grows with pull: with a measured height of 1000 and 500 px pulled, tan(π/4) = 1
			// and radio becomes 4.
			lastY = ev.getY();
			// 拉得越远越难拉
			radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(1, getMeasuredHeight())
					* (pullDownY + Math.abs(pullUpY))));
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
			}
			if (pullDownY > 0) {
				// Crossing the trigger distance toggles between INIT and RELEASE_TO_REFRESH. DONE
				// also drops back to INIT, so a new pull can begin while the previous result is
				// still retracting.
				if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
					changeState(INIT);
				}
				if (pullDownY >= refreshDist && state == INIT) {
					changeState(RELEASE_TO_REFRESH);
				}
			} else if (pullUpY < 0) {
				if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
					changeState(INIT);
				}
				if (-pullUpY >= loadmoreDist && state == INIT) {
					changeState(RELEASE_TO_LOAD);
				}
			}
			// 正在拉动时不把事件交给子控件，避免误点
			if (pullDownY + Math.abs(pullUpY) > 8) {
				// The action is rewritten before super dispatches the event, so children receive
				// ACTION_CANCEL and drop any pressed state.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past a trigger distance clears isTouch, so the spring-back again stops at
			// that distance.
			if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
				isTouch = false;
			}
			// The state changes before the listener runs, so a refreshFinish call made from inside
			// onRefresh or onLoadMore sees REFRESHING or LOADING.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// The spring-back always starts on release, whether or not an operation began.
			hide();
			break;
		default:
			break;
		}
		// super still dispatches every event, possibly rewritten to a cancel, to the children;
		// returning true keeps this layout receiving the whole gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Without a header or pullable child, the normal RelativeLayout layout is used.
		if (refreshView == null || pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		if (!isLayout) {
			// 头部和底部的高度就是触发刷新和加载的距离
			isLayout = true;
			if (refreshView.getMeasuredHeight() > 0) {
				refreshDist = refreshView.getMeasuredHeight();
			}
			if (loadmoreView.getMeasuredHeight() > 0) {
				loadmoreDist = loadmoreView.getMeasuredHeight();
			}
		}
		// Only one of pullDownY and pullUpY is nonzero at a time. For example, pullDownY 120 puts
		// the header's bottom and the child's top at 120, while pullUpY -80 shifts everything up
		// 80 px so the footer shows below the child.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
				refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight());
		loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(),
				loadmoreView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
	}
}
