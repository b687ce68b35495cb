/*
 * Shows a hidden header, the inflated content and a footer in a vertical LinearLayout, and moves
 * all of them by changing only the header's top margin. onInterceptTouchEvent asks
 * isRefreshViewScroll whether the content sits at its top or bottom edge; if so it records
 * mPullState and takes over the gesture. onTouchEvent then feeds each move's delta to
 * headerPrepareToRefresh or footerPrepareToRefresh, which shift the margin and flip the arrow and
 * label. On release the margin decides between starting a refresh, which calls a notify hook, and
 * snapping back. The caller must end every refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete, because no new pull is accepted while either state is REFRESHING.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miverix.gis.R;

/**
 * 带头部（refresh_header）和底部（refresh_footer）的下拉刷新、上拉加载布局，
 * 里面放一个 AdapterView 或 ScrollView。头部完全拉出松手开始刷新，底部完全拉出松手开始加载。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * The header and footer states use PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING.
	 * mPullState uses only PULL_UP_STATE or PULL_DOWN_STATE.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Raw screen Y of the last handled touch. Raw coordinates are not affected by this layout
	 * shifting its own children as the margin changes.
	 */
	private int mLastMotionY;
	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Written only by isRefreshViewScroll. Its default of 0 equals PULL_UP_STATE.
	 */
	private int mPullState;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);

		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		// The constructor runs before any XML children are added, so the header added here stays
		// child 0.
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The view has not been laid out yet, so it is measured by hand to learn the height used
		// as the hiding offset.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// 头部放在最上面，用负的上边距藏起来
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// For a 60 px header, a margin of -60 puts it exactly above the top edge; a margin of 0
		// shows it fully.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs after the XML children are added, so the footer appended here
		// becomes the last child, below the content.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		// 底部固定高度，放在内容下面，头部上边距继续变小时露出来
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Child 0 is the header and the last child is the footer. Only the first AdapterView or
		// ScrollView is kept; if there is neither, both fields stay null and isRefreshViewScroll
		// always returns false.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
				break;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
				break;
			}
		}
	}

	/**
	 * Measures a view before any layout pass. The width is left unconstrained. The height is exact
	 * when the layout gives a fixed positive height, and otherwise is the content's natural
	 * height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// mLastMotionY is not updated on MOVE here. Once this returns true, the first move
		// onTouchEvent sees is measured from the DOWN position, so the whole distance dragged so
		// far counts.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the gesture is also kept when no child consumed the DOWN, for
		// example when the content is empty. The DOWN branch covers that case.
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// mLastMotionY is reset after every move, so deltaY is the change since the previous
			// event and not since the DOWN.
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is treated like a release. With a 60 px header and a 50 px footer, a
			// pull-down refreshes at margin >= 0, and a pull-up loads at margin <= -110.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					// A pull that was released short of its threshold snaps back to the hidden
					// rest position.
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 内容已到顶部并向下拉，或已到底部并向上拉时，由本控件处理滑动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// While either side is refreshing no gesture is taken, so repeated pulls cannot start a
		// second refresh.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				View child = mAdapterView.getChildAt(0);
				// An adapter view with no children can always be pulled down, but it can never be
				// pulled up.
				if (child == null) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop()) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0) {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				// This compares against this layout's height, and the last adapter position must
				// be on screen.
				if (lastChild.getBottom() <= getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// The ScrollView is at its top when scrollY is 0. It is at its bottom when the content
			// height is no more than this layout's height plus scrollY. A deltaY of 0 never
			// matches.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	/**
	 * The label and arrow change only when the margin crosses 0, which is the point where the
	 * header is fully visible. The state check stops the flip animation from restarting on every
	 * move.
	 */
	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mFlipAnimation);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight
				&& mHeaderState != PULL_TO_REFRESH) {
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mReverseFlipAnimation);
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	/**
	 * The threshold is an absolute margin of the header height plus the footer height, which is
	 * the point where the footer is fully visible.
	 */
	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.clearAnimation();
			mFooterImageView.startAnimation(mFlipAnimation);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterImageView.clearAnimation();
			mFooterImageView.startAnimation(mReverseFlipAnimation);
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** 按手指移动的三成改变头部上边距，返回新的上边距 */
	private int changingHeaderViewTopMargin(int deltaY) {
		// The float result is truncated toward zero, so -60 + 3 * 0.3 = -59.1 becomes -59.
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// 上拉时不超过底部完全露出，下拉时不回到头部之上
		if (deltaY > 0 && mPullState == PULL_UP_STATE
				&& Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE
				&& Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		// The params are reassigned so the layout is redone with the new margin.
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		// The state is set first so isRefreshViewScroll rejects new gestures. The listener is
		// called last, after the header is pinned open and the progress bar is showing.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.clearAnimation();
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		notifyHeaderRefresh();
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// This margin keeps the footer fully shown while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.clearAnimation();
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		notifyFooterRefresh();
	}

	/** 通知头部刷新开始，子类可换成自己的监听 */
	protected void notifyHeaderRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onHeaderRefresh(this);
		}
	}

	/** 通知底部加载开始，子类可换成自己的监听 */
	protected void notifyFooterRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Changes the existing LayoutParams in place and sets them back to trigger a layout.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** 头部刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		// Does not check the current state; calling it at any time hides the header. The arrow was
		// hidden and its animation cleared in headerRefreshing, so the image is set again here.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		// Returning to PULL_TO_REFRESH re-enables pulling in isRefreshViewScroll.
		mHeaderState = PULL_TO_REFRESH;
	}

	/** 头部刷新结束并显示最后更新时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/** 底部加载结束，收起底部 */
	public void onFooterRefreshComplete() {
		// Setting the margin back to minus the header height scrolls the footer out of view again.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	/** 设置头部的最后更新时间，null 时隐藏 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		// One listener receives both header and footer events. With null, a refresh still starts
		// but nobody is told.
		mOnRefreshListener = listener;
	}
}
