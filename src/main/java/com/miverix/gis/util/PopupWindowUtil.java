/*
 * Shows the product-detail popup for either the mall screen or the one-yuan screen, and keeps the
 * most recently created window of each kind so closePopupWindow can dismiss them. Both windows are
 * held in static fields. Every instance, whether obtained from getInstance or from the public
 * constructor, therefore shares and replaces the same two references. Each init call builds a
 * fresh window, shows it at the given view, and only then attaches the button and dismiss
 * listeners.
 */
package com.miverix.gis.util;

import android.content.Context;
import android.view.View;

import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.widget.GoodsInfoPopupWindow;
import com.miverix.gis.widget.GoodsInfoPopupWindowSecond;

/**
 * 商城和一元购商品详情页面的popupWindow的管理类
 */
public class PopupWindowUtil {
	private static PopupWindowUtil util;
	private static GoodsInfoPopupWindow popupWindow;
	private static GoodsInfoPopupWindowSecond popupWindowSecond;

	/**
	 * Lazily creates the shared instance with double-checked locking. The outer null check skips
	 * the lock once the instance exists, and the inner check stops two threads that both passed
	 * the first check from creating two instances.
	 */
	public static PopupWindowUtil getInstance() {

		if (util == null) {
			synchronized (PopupWindowUtil.class) {
				if (util == null) {
					util = new PopupWindowUtil();
				}
			}
		}
		return util;
	}
	public PopupWindowUtil(){}
	/**
	 * 显示商城商品详情popupWindow
	 * 
	 * @param context
	 *            上下文
	 * @param v
	 *            显示的view
	 * @param left
	 *            是否需要显示左边的button
	 * @param right
	 *            是否需要显示右边的button
	 * @param leftText
	 *            左边button上的显示文字
	 * @param rightText
	 *            右边button上的显示文字
	 * @param clickLeftButtonListener
	 *            左边button上的点击事件
	 * @param clickRightButtonListener
	 *            右边button上的点击事件
	 * @param dismissListener
	 *            当前popupWindow的消失事件
	 * @param beans
	 *            商品实体数据
	 */
	public void initPopupWindow(Context context, View v, boolean left,
			boolean right, String leftText, String rightText,
			GoodsInfoPopupWindow.OnClickLeftButtonListener clickLeftButtonListener,
			GoodsInfoPopupWindow.OnClickRightButtonListener clickRightButtonListener,
			GoodsInfoPopupWindow.PopupwindowDismissListener dismissListener, GoodsInfoBean beans) {
		// Replaces the stored mall window without dismissing any earlier one, so closePopupWindow
		// reaches only the latest.
		popupWindow = new GoodsInfoPopupWindow(context, left, right, leftText,
				rightText, beans);
		popupWindow.showPopupWindow(v);
		popupWindow.setClickLeftButtonListener(clickLeftButtonListener);
		popupWindow.setClickRightButtonListener(clickRightButtonListener);
		popupWindow.setDismissListener(dismissListener);
	}
	/**
	 * 显示一元购商品详情popupWindow
	 * 
	 * @param context
	 *            上下文
	 * @param v
	 *            显示的view
	 * @param left
	 *            是否需要显示左边的button
	 * @param right
	 *            是否需要显示右边的button
	 * @param leftText
	 *            左边button上的显示文字
	 * @param rightText
	 *            右边button上的显示文字
	 * @param clickLeftButtonListener
	 *            左边button上的点击事件
	 * @param clickRightButtonListener
	 *            右边button上的点击事件
	 * @param dismissListener
	 *            当前popupWindow的消失事件
	 * @param beans
	 *            商品实体数据
	 */
	public void initYYGPopupWindow(Context context, View v, boolean left,
			boolean right, String leftText, String rightText,
			GoodsInfoPopupWindowSecond.YYGOnClickLeftButtonListener clickLeftButtonListener,
			GoodsInfoPopupWindowSecond.YYGOnClickRightButtonListener clickRightButtonListener,
			GoodsInfoPopupWindowSecond.YYGPopupwindowDismissListener dismissListener, GoodsInfoBean beans) {
		popupWindowSecond = new GoodsInfoPopupWindowSecond(context, left,
				right, leftText, rightText, beans);
		popupWindowSecond.showPopupWindow(v);
		popupWindowSecond.setYygClickRightButtonListener(clickRightButtonListener);
		popupWindowSecond.setYygClickLeftButtonListener(clickLeftButtonListener);
		popupWindowSecond.setYygDismissListener(dismissListener);
	}
    /**
     * 关闭popupWindow
     */
	public void closePopupWindow() {
		// Either window may never have been created, so each is null-checked. The references are
		// never cleared, so a window that was already dismissed gets dismissed again.
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		if(popupWindowSecond!=null){
			popupWindowSecond.dismiss();
		}
	}
}
