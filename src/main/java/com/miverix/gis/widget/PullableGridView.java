/*
 * A GridView whose Pullable answers reuse PullableListView's static edge tests, which accept any
 * AbsListView.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放进 PullToRefreshLayout 的 GridView：到顶部可下拉，到底部可上拉
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// An empty grid counts as being at the top, so a pull-down is allowed.
		return PullableListView.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return PullableListView.atBottom(this);
	}
}
