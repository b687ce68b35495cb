/*
 * Horizontal white bar of three equally weighted tabs separated by thin grey lines, with the first
 * (product) tab selected at the start. mCurrent holds the selected tab. A click on another tab
 * moves the selection and reports its index, 0 to 2, to the listener. setSelected(int) moves the
 * selection without reporting it.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.miverix.gis.R;

import im.apollox.utils.Utils;

public class TabBar extends LinearLayout implements View.OnClickListener{

	private View mCurrent;
	public TabButton mProductBtn;
	public TabButton mChatBtn;
	public TabButton mActiveOrJoinBtn;
	
	private int peoplenum = 0;
	public TabBar(Context context) {
		this(context, null);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(HORIZONTAL);
		this.setBackgroundColor(Color.WHITE);
		mProductBtn = newTab(R.string.live_product, true);
		newSeporateLine(context);
		mChatBtn = newTab(R.string.live_chat, false);
		newSeporateLine(context);
		mActiveOrJoinBtn = newTab(R.string.live_joinck, false);
		
	}
	
	public void setUnreadnum(int num){
		mChatBtn.setUnreadnum(num);
	}
	
	public void newSeporateLine(Context context){
		View view = new View(context);
		// Separators are 1dp wide and 20dp tall, centred vertically between the tabs.
		LayoutParams lParams = new LayoutParams(Utils.dp2px(1), Utils.dp2px(20));
		lParams.gravity = Gravity.CENTER_VERTICAL;
		view.setBackgroundColor(0xFFECECEC);
		addView(view, lParams);
	}
	
	private TabButton newTab(int title, boolean selected){
		TabButton view = new TabButton(getContext(), title);
		view.setOnClickListener(this);
		// Zero width with weight 1 gives each tab an equal share of the space left after the fixed
		// 1dp separators.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		addView(view, params);
		
		if(selected){
			view.setSelected(true);
			mCurrent = view;
		}
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Clicking the already selected tab does nothing and sends no callback.
		if(v != mCurrent){
			mCurrent.setSelected(false);
			mCurrent = v;
			mCurrent.setSelected(true);
			
			if(mListener != null){
				if(v == mProductBtn){
					mListener.onBoxSelected(0);
				}else if(v == mChatBtn){
					mListener.onBoxSelected(1);
				}else if(v == mActiveOrJoinBtn){
					mListener.onBoxSelected(2);
				}
			}
		}
	}
	
	public void setOnTabClickListener(OnTabClickListener listener){
		mListener = listener;
	}
	
	public void setSelected(int index){
		mCurrent.setSelected(false);
		
		// An index outside 0 to 2 leaves mCurrent unchanged, so the same tab is deselected and
		// then selected again.
		switch (index) {
		case 0:
			mCurrent = mProductBtn;
			break;
		case 1:
			mCurrent = mChatBtn;
			break;
		case 2:
			mCurrent = mActiveOrJoinBtn;
        default:
			break;
		}
		
		mCurrent.setSelected(true);
	}
	
	public OnTabClickListener mListener;
	
	public interface OnTabClickListener{
		public void onBoxSelected(int index);
	}
}
