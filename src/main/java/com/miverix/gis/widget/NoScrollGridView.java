/*
 * Makes a GridView measure to the height of all its rows, so a surrounding ScrollView handles the
 * scrolling.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：按全部行的高度测量，不自己滚动
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到最大，GridView 就会量出所有行的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The >> 2 keeps the size within the 30 bits a MeasureSpec leaves beside its two mode
		// bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
