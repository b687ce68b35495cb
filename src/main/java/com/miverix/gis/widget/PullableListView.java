/*
 * A ListView that answers Pullable through two static edge tests. PullableGridView shares these
 * tests.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可放进 PullToRefreshLayout 的 ListView：到顶部可下拉，到底部可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		return atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return atBottom(this);
	}

	/** 列表到了顶部（没有数据也可以下拉刷新） */
	static boolean atTop(AbsListView list) {
		// With no items the list counts as being at the top but never at the bottom.
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// first can be null before the first layout, and then the answer is false.
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	/** 列表到了底部 */
	static boolean atBottom(AbsListView list) {
		if (list.getCount() == 0 || list.getLastVisiblePosition() != list.getCount() - 1) {
			return false;
		}
		// getChildAt indexes only the on-screen children. If positions 10 to 14 are visible, the
		// last item is child 4.
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		// The last item's bottom must lie inside the padding, so a partly hidden last row does not
		// count.
		return last != null && last.getBottom() <= list.getMeasuredHeight() - list.getPaddingBottom();
	}
}
