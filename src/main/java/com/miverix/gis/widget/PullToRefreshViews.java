/*
 * Has the same pull behaviour as PullToRefreshView, but overrides the two notify hooks so the
 * header and the footer each report to their own listener. Because both hooks are overridden, a
 * listener given to the inherited setOnRefreshListener is never called on this class.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 和 PullToRefreshView 一样的下拉刷新、上拉加载布局，头部和底部各用一个监听
 */
public class PullToRefreshViews extends PullToRefreshView {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViews view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViews view);
	}

	public PullToRefreshViews(Context context) {
		super(context);
	}

	public PullToRefreshViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	protected void notifyHeaderRefresh() {
		// When this listener is null the header still stays in its refreshing state until
		// onHeaderRefreshComplete is called.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void notifyFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}
}
