/*
 * Shows one equal-width tab per entry of Resources.ALLCATE and marks the chosen one through the
 * selected state. Each tab stores its index in its tag. When the bar sits in KTVActivity, a tab
 * click goes to the activity's onGiftChange instead of changing the tab here. Anywhere else,
 * setPage selects the tab directly.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.activity.KTVActivity;
import com.miverix.gis.util.Resources;

/**
 * 礼物分类的标签栏：每个分类（Resources.ALLCATE）一个标签，点标签切换到那一页礼物
 */
public class GiftTypeIndicatorBar extends LinearLayout implements View.OnClickListener {
	private int mCurrent = 0;

	public GiftTypeIndicatorBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public GiftTypeIndicatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 按礼物分类重建标签，第一个选中 */
	public void createCateView() {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < Resources.ALLCATE.size(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.gift_type_indicator_view, this, false);
			tab.setText(Resources.ALLCATE.get(i));
			// The index tag is read back as an Integer in onClick.
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the bar evenly among all tabs.
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			addView(tab, params);
		}
		mCurrent = 0;
		setPage(0);
	}

	/** 选中第 index 个标签 */
	public void setPage(int index) {
		// Out-of-range indexes are ignored, including any call made before createCateView adds
		// tabs.
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		mCurrent = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Clicking the tab that is already selected does nothing.
		if (index == mCurrent) {
			return;
		}
		// 标签和礼物页由直播间一起切换
		if (getContext() instanceof KTVActivity) {
			((KTVActivity) getContext()).onGiftChange(index);
		} else {
			setPage(index);
		}
	}
}
