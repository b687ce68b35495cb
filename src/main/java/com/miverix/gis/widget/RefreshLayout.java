/*
 * SwipeRefreshLayout handles the pull-down refresh. This class adds a load-more step.
 * dispatchTouchEvent sees the raw Y of every touch before any child does. On release, and on each
 * scroll callback of the inner list, canLoad checks for an upward drag at the bottom. loadData
 * then shows the footer and calls onLoad. The caller ends the load with setLoading(false), which
 * removes the footer and allows the next load.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.miverix.gis.R;

/**
 * 下拉刷新的 SwipeRefreshLayout，里面的 ListView 滑到底部再向上拉时加载更多（onLoad），
 * 加载中在列表底部显示 listview_footer，setLoading(false) 去掉。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	/**
	 * The smallest upward drag in pixels that counts as a pull-up.
	 */
	private final int mTouchSlop;
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private View mListViewFooter;
	private float mYDown;
	private float mLastY;
	private boolean isLoading = false;

	public interface OnLoadListener {
		void onLoad();
	}

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated once and reused, so the same view is added and removed as the list footer.
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The list is looked up after the first layout, when children exist. Its OnScrollListener
		// is replaced by this layout.
		if (mListView == null) {
			getListView();
		}
	}

	/** 找到里面的 ListView，监听它的滚动 */
	private void getListView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ListView) {
				mListView = (ListView) child;
				mListView.setOnScrollListener(this);
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// isPullUp compares the DOWN position with the latest one. With a slop of 16, a drag
			// from 800 to 780 is 20 and counts.
			mYDown = event.getRawY();
			mLastY = mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = event.getRawY();
			if (canLoad()) {
				loadData();
			}
			break;
		default:
			break;
		}
		// Always forwards the event, so the refresh gesture and the list scrolling keep working.
		return super.dispatchTouchEvent(event);
	}

	/** 到了底部、是向上拉、没有在加载也没有在刷新时可以加载 */
	private boolean canLoad() {
		return isBottom() && !isLoading && isPullUp() && !isRefreshing();
	}

	private boolean isBottom() {
		if (mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0) {
			// True once the adapter's last position is visible, even if that row is only partly
			// shown.
			return mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
		}
		return false;
	}

	private boolean isPullUp() {
		return (mYDown - mLastY) >= mTouchSlop;
	}

	private void loadData() {
		if (mOnLoadListener != null) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	/** 加载中时在列表底部显示加载提示，结束时去掉 */
	public void setLoading(boolean loading) {
		if (mListView == null) {
			getListView();
		}
		// Repeated calls with the same value are ignored, so the footer is never added twice. The
		// flag is still set when no list has been found.
		if (isLoading == loading) {
			return;
		}
		isLoading = loading;
		if (mListView == null) {
			return;
		}
		if (isLoading) {
			mListView.addFooterView(mListViewFooter);
		} else {
			mListView.removeFooterView(mListViewFooter);
			// Zeroing both positions makes isPullUp false until the next touch, so a scroll
			// callback after the footer is removed cannot start a new load from an old drag.
			mYDown = 0;
			mLastY = 0;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 手指拉动中滚到底部也开始加载
		if (canLoad()) {
			loadData();
		}
	}
}
