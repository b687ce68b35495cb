/*
 * A LinearLayout whose onTouchEvent always returns true. Any touch that reaches it and is not
 * taken by a child is consumed, so it never falls through to the views beneath.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 加载中盖在内容上的一层：显示时吃掉所有触摸，下面的控件点不到
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
