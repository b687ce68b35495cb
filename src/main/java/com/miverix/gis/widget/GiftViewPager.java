/*
 * Builds one NestedGiftPage per entry of Resources.ALLGIFT. Inside KTVActivity, it reports each
 * page change to the activity's onGiftChange so the tab bar can follow. setAdapterData must run
 * before any page appears; each call clears and rebuilds the list.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.miverix.gis.activity.KTVActivity;
import com.miverix.gis.adapter.ViewPagerListAdapter;
import com.miverix.gis.util.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 礼物分页：每个礼物分类一页 NestedGiftPage，滑动翻页时标签跟着切换
 */
public class GiftViewPager extends ViewPager {
	public List<NestedGiftPage> listNestedGift = new ArrayList<NestedGiftPage>();

	public GiftViewPager(Context context) {
		super(context);
		init();
	}

	public GiftViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Outside KTVActivity, page changes are not reported anywhere.
				if (getContext() instanceof KTVActivity) {
					((KTVActivity) getContext()).onGiftChange(position);
				}
			}
		});
	}

	/** 按 Resources.ALLGIFT 建每一页 */
	public void setAdapterData() {
		listNestedGift.clear();
		for (int i = 0; i < Resources.ALLGIFT.size(); i++) {
			listNestedGift.add(new NestedGiftPage(getContext(), i));
		}
		// The adapter gets a read-only view of the same list, so it sees the rebuilt pages but
		// cannot change them.
		setAdapter(new ViewPagerListAdapter(Collections.<View>unmodifiableList(listNestedGift)));
	}

	public void setPage(int index) {
		// When the item actually changes, setCurrentItem triggers onPageSelected, so this also
		// notifies KTVActivity.
		setCurrentItem(index);
	}
}
