/*
 * A focusable bottom sheet for choosing how many of a product to order. The constructor picks the
 * mode once from the product. In one-yuan mode the count is capped at the remaining shares. In
 * spec mode the adapter reports each chosen spec through onSuccess, and showModel recalculates the
 * cap. count starts at 1, and the plus and minus buttons keep it between 1 and maxCount.
 * currentBean decides which bean the two action buttons pass on.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.GoodsInfoOrderModelAdapter;
import com.miverix.gis.entity.GoodsInfoBean;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;
import com.miverix.gis.entity.YiYuanBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情底部弹窗：选规格和数量，左右两个按钮把选中的商品和数量交给监听。
 * 商品带一元购期（yiyuan）时按那一期卖，交出 YiYuanBean，数量不超过剩余份数；
 * 否则在规格（protype）里选，交出 GoodsInfoOrderModelBean。关闭时把选中的规格交给 dismiss 监听。
 */
public class GoodsInfoPopupWindow extends PopupWindow implements View.OnClickListener,
		GoodsInfoOrderModelAdapter.GetModelBean {

	public interface OnClickLeftButtonListener {
		/**
		 * bean is a YiYuanBean, a GoodsInfoOrderModelBean, or null when the product has neither.
		 */
		void onClickLeftListener(Object bean, int count);
	}

	public interface OnClickRightButtonListener {
		void onClickRightListener(Object bean, int count);
	}

	public interface PopupwindowDismissListener {
		void onDismiss(GoodsInfoOrderModelBean bean);
	}

	private OnClickLeftButtonListener clickLeftButtonListener;
	private OnClickRightButtonListener clickRightButtonListener;
	private PopupwindowDismissListener dismissListener;

	private TextView tv_goods_info_order_price;
	private TextView tv_goods_info_order_sum;
	private TextView tv_goods_info_order_spec;
	private TextView tv_goods_info_order_num;

	/** 选中的规格，一元购时为 null */
	private GoodsInfoOrderModelBean modelBean;
	private YiYuanBean yiYuanBean;
	/**
	 * Starts at 1 and never drops below it.
	 */
	private int count = 1;
	/** 最多能买的数量，0 表示不限 */
	private int maxCount = 0;

	public GoodsInfoPopupWindow(Context context, boolean left, boolean right, String leftText,
			String rightText, GoodsInfoBean bean) {
		// The public constructor always allows one-yuan mode.
		this(context, left, right, leftText, rightText, bean, true);
	}

	/**
	 * @param oneYuan
	 *            是否按一元购期卖（商品带 yiyuan 时）
	 */
	protected GoodsInfoPopupWindow(Context context, boolean left, boolean right, String leftText,
			String rightText, GoodsInfoBean bean, boolean oneYuan) {
		// The final argument true makes the popup focusable, so the back key and outside touches
		// can close it.
		super(LayoutInflater.from(context).inflate(R.layout.goods_info_item_four, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		setOutsideTouchable(true);
		// A transparent background is set because the popup reacts to outside touches only when it
		// has a background.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popwin_pop_anim_style);

		ImageView icon = (ImageView) view.findViewById(R.id.iv_goods_info_order_icon);
		tv_goods_info_order_price = (TextView) view.findViewById(R.id.tv_goods_info_order_price);
		tv_goods_info_order_sum = (TextView) view.findViewById(R.id.tv_goods_info_order_sum);
		tv_goods_info_order_spec = (TextView) view.findViewById(R.id.tv_goods_info_order_spec);
		tv_goods_info_order_num = (TextView) view.findViewById(R.id.tv_goods_info_order_num);
		ListView goods_select_lv = (ListView) view.findViewById(R.id.goods_select_lv);
		TextView tv_goods_info_order_model = (TextView) view.findViewById(R.id.tv_goods_info_order_model);
		TextView leftButton = (TextView) view.findViewById(R.id.tv_goods_info_dg);
		TextView rightButton = (TextView) view.findViewById(R.id.tv_goods_info_buy);

		view.findViewById(R.id.iv_goods_info_order_cancle).setOnClickListener(this);
		view.findViewById(R.id.bt_goods_info_order_reduce).setOnClickListener(this);
		view.findViewById(R.id.bt_goods_info_order_add).setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setVisibility(left ? View.VISIBLE : View.GONE);
		rightButton.setVisibility(right ? View.VISIBLE : View.GONE);
		leftButton.setText(leftText);
		rightButton.setText(rightText);

		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.getProductimgurl(), icon);
		}
		// A null bean reaches the last branch, which hides the spec list and leaves no bean
		// selected.
		ArrayList<YiYuanBean> yiyuan = bean == null ? null : bean.getYiyuan();
		ArrayList<GoodsInfoOrderModelBean> protype = bean == null ? null : bean.getProtype();
		if (oneYuan && yiyuan != null && !yiyuan.isEmpty()) {
			// 一元购：只有一种规格，数量不超过本期剩余份数
			yiYuanBean = yiyuan.get(0);
			goods_select_lv.setVisibility(View.GONE);
			tv_goods_info_order_model.setVisibility(View.GONE);
			int remain = yiYuanBean.getProCount() - yiYuanBean.getSalerCount();
			// Example: 100 shares with 100 sold shows "剩余0份" but sets maxCount to 1. maxCount is
			// never 0 here, so the cap always applies.
			maxCount = Math.max(remain, 1);
			tv_goods_info_order_price.setText("￥" + yiYuanBean.getProductPrice());
			tv_goods_info_order_sum.setText("剩余" + remain + "份");
			tv_goods_info_order_spec.setText("已选:默认类型");
		} else if (protype != null && !protype.isEmpty()) {
			// 先用默认规格，列表里的单选控件建好时会再报一次默认项
			modelBean = protype.get(0);
			// The loop keeps the last spec marked default; with none marked, the first spec stays.
			for (GoodsInfoOrderModelBean model : protype) {
				if ("1".equals(model.getIsDefault())) {
					modelBean = model;
				}
			}
			showModel();
			// this is passed as the GetModelBean callback, so later selections arrive in
			// onSuccess.
			goods_select_lv.setAdapter(new GoodsInfoOrderModelAdapter(context, this, protype));
		} else {
			goods_select_lv.setVisibility(View.GONE);
			tv_goods_info_order_model.setVisibility(View.GONE);
		}
		tv_goods_info_order_num.setText(String.valueOf(count));

		// Installed once here. Callers register through setDismissListener, which leaves this
		// wrapper in place. In one-yuan mode the bean it passes on is null.
		super.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss(modelBean);
				}
			}
		});
	}

	/** 显示选中规格的价格、库存和名称，数量不超过库存 */
	private void showModel() {
		tv_goods_info_order_price.setText("￥" + modelBean.getProductPrice());
		tv_goods_info_order_spec.setText("已选:" + modelBean.getProductType());
		// Reset first, so an empty or non-numeric stock means no cap.
		maxCount = 0;
		String stock = modelBean.getProductCount();
		if (!TextUtils.isEmpty(stock)) {
			tv_goods_info_order_sum.setText("库存" + stock + "件");
			try {
				// Example: " 5 " gives 5, while "-3" gives 0, which means no limit.
				maxCount = Math.max(0, Integer.parseInt(stock.trim()));
			} catch (NumberFormatException e) {
				maxCount = 0;
			}
		} else {
			tv_goods_info_order_sum.setText("");
		}
		// Switching to a spec with less stock lowers the count: count 8 with stock 5 becomes 5.
		if (maxCount > 0 && count > maxCount) {
			count = maxCount;
			tv_goods_info_order_num.setText(String.valueOf(count));
		}
	}

	/** 规格列表里选中了一项 */
	@Override
	public void onSuccess(GoodsInfoOrderModelBean bean, int postion) {
		modelBean = bean;
		showModel();
	}

	private Object currentBean() {
		// The one-yuan bean wins when set. Otherwise the spec is returned, which is null when the
		// product has no specs.
		return yiYuanBean != null ? yiYuanBean : modelBean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goods_info_order_cancle:
			dismiss();
			break;
		case R.id.bt_goods_info_order_reduce:
			if (count > 1) {
				count--;
				tv_goods_info_order_num.setText(String.valueOf(count));
			}
			break;
		case R.id.bt_goods_info_order_add:
			// maxCount 0 means there is no upper limit.
			if (maxCount == 0 || count < maxCount) {
				count++;
				tv_goods_info_order_num.setText(String.valueOf(count));
			}
			break;
		case R.id.tv_goods_info_dg:
			if (clickLeftButtonListener != null) {
				clickLeftButtonListener.onClickLeftListener(currentBean(), count);
			}
			break;
		case R.id.tv_goods_info_buy:
			if (clickRightButtonListener != null) {
				clickRightButtonListener.onClickRightListener(currentBean(), count);
			}
			break;
		default:
			break;
		}
	}

	/** 在 v 所在窗口的底部弹出 */
	public void showPopupWindow(View v) {
		// Skips the call when the popup is already showing, so it is never shown twice.
		if (!isShowing()) {
			showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	public void setClickLeftButtonListener(OnClickLeftButtonListener listener) {
		clickLeftButtonListener = listener;
	}

	public void setClickRightButtonListener(OnClickRightButtonListener listener) {
		clickRightButtonListener = listener;
	}

	public void setDismissListener(PopupwindowDismissListener listener) {
		dismissListener = listener;
	}
}
