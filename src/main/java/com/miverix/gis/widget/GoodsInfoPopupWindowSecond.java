/*
 * Lets callers register YYG-named listeners on a GoodsInfoPopupWindow built with its last
 * constructor flag set to false. Each setter adapts its listener to the parent's matching listener
 * type and forwards the bean and count (or the order bean on dismiss) unchanged.
 */
package com.miverix.gis.widget;

import android.content.Context;

import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;

/**
 * 商城商品详情的规格和数量弹窗：和 GoodsInfoPopupWindow 一样，但只在规格里选，
 * 按钮交出 GoodsInfoOrderModelBean
 */
public class GoodsInfoPopupWindowSecond extends GoodsInfoPopupWindow {

	/**
	 * Invoked with the bean and count the parent passes to its left button listener, once adapted
	 * by setYygClickLeftButtonListener.
	 */
	public interface YYGOnClickLeftButtonListener {
		void onYYGClickLeftListener(Object bean, int count);
	}

	public interface YYGOnClickRightButtonListener {
		void onYYGClickRightListener(Object bean, int count);
	}

	public interface YYGPopupwindowDismissListener {
		void onYYGDismiss(GoodsInfoOrderModelBean bean);
	}

	public GoodsInfoPopupWindowSecond(Context context, boolean left, boolean right, String leftText,
			String rightText, GoodsInfoBean bean) {
		// Every argument is forwarded to the parent except the last, which is fixed to false.
		super(context, left, right, leftText, rightText, bean, false);
	}

	public void setYygClickLeftButtonListener(final YYGOnClickLeftButtonListener listener) {
		// A null listener clears the parent's listener instead of installing a wrapper that would
		// dereference null on the first click.
		setClickLeftButtonListener(listener == null ? null : new OnClickLeftButtonListener() {
			@Override
			public void onClickLeftListener(Object bean, int count) {
				listener.onYYGClickLeftListener(bean, count);
			}
		});
	}

	public void setYygClickRightButtonListener(final YYGOnClickRightButtonListener listener) {
		// Same adaptation as the left button; null clears the right button listener.
		setClickRightButtonListener(listener == null ? null : new OnClickRightButtonListener() {
			@Override
			public void onClickRightListener(Object bean, int count) {
				listener.onYYGClickRightListener(bean, count);
			}
		});
	}

	public void setYygDismissListener(final YYGPopupwindowDismissListener listener) {
		// The parent's dismiss callback hands over a GoodsInfoOrderModelBean, which is passed
		// straight through.
		setDismissListener(listener == null ? null : new PopupwindowDismissListener() {
			@Override
			public void onDismiss(GoodsInfoOrderModelBean bean) {
				listener.onYYGDismiss(bean);
			}
		});
	}
}
