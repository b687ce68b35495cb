/*
 * Shows a centered popup listing one round's participation numbers. The constructor flattens a
 * list of UserblistBean or LuckListBean into index-aligned number and winner-flag lists. A grid
 * adapter reads those lists, painting winning numbers red and the others dark gray, and a header
 * shows the title and a count line. Either close control dismisses the window, and the dismiss
 * listener forwards the close to the optional callback.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.LuckListBean;
import com.miverix.gis.entity.UserblistBean;

import java.util.ArrayList;

/**
 * 一元购查看号码的弹窗：列出一期里的参与号码（元素是 UserblistBean 或 LuckListBean），
 * 中奖号码标红。关闭时通知 GoodsInfoYYGPopupWindowDismiss。
 */
public class GoodsInfoYYGPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface GoodsInfoYYGPopupWindowDismiss {
		void onDissmis();
	}

	/**
	 * May be null; the dismiss listener checks it before calling onDissmis.
	 */
	private final GoodsInfoYYGPopupWindowDismiss dismiss;

	/**
	 * @param list
	 *            号码列表，元素是 UserblistBean 或 LuckListBean
	 * @param isLuckList
	 *            是否是获奖者的号码（标签不据此区分：支付结果页传本人号码时也为 true）
	 * @param dismiss
	 *            关闭时的回调，可以为 null
	 * @param title
	 *            标题，一般是商品名
	 */
	public GoodsInfoYYGPopupWindow(Context context, ArrayList<?> list, boolean isLuckList,
			GoodsInfoYYGPopupWindowDismiss dismiss, String title) {
		// The popup is focusable, full width and as tall as its content.
		super(LayoutInflater.from(context).inflate(R.layout.goods_info_yyg_check_num, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.dismiss = dismiss;
		View view = getContentView();
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popwin_pop_anim_style);

		// numbers and lucky are filled together, so element i of each comes from the same bean;
		// getView relies on that pairing.
		final ArrayList<String> numbers = new ArrayList<String>();
		final ArrayList<Boolean> lucky = new ArrayList<Boolean>();
		// A null list gives an empty grid and a count of 0. Elements of any other type are skipped
		// and not counted, so the count is the number of recognised beans.
		if (list != null) {
			for (Object o : list) {
				if (o instanceof UserblistBean) {
					numbers.add(((UserblistBean) o).getLuckyNum());
					lucky.add(((UserblistBean) o).isIslucky());
				} else if (o instanceof LuckListBean) {
					numbers.add(((LuckListBean) o).getLuckyNum());
					lucky.add(((LuckListBean) o).isIslucky());
				}
			}
		}
		((TextView) view.findViewById(R.id.tv_goods_info_yyg_check_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_goods_info_yyg_check_count)).setText(
				"本期共参与" + numbers.size() + "人次");
		GridView grid = (GridView) view.findViewById(R.id.gr_goods_info_yyg_gr);
		final LayoutInflater inflater = LayoutInflater.from(context);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return numbers.size();
			}

			@Override
			public Object getItem(int position) {
				return numbers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused and a new one is inflated only when none is offered.
				// Text and color are set on every call, so a reused cell never keeps the previous
				// position's red.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_goods_yyg_lucky_num, parent, false);
				}
				TextView num = (TextView) convertView.findViewById(R.id.tv_lucky_num);
				num.setText(numbers.get(position));
				num.setTextColor(lucky.get(position) ? Color.RED : Color.DKGRAY);
				return convertView;
			}
		});
		// Both the cancel icon and the bottom text go to onClick, which only dismisses.
		view.findViewById(R.id.iv_goods_info_yyg_check_cancle).setOnClickListener(this);
		view.findViewById(R.id.tv_goods_info_yyg_check_click).setOnClickListener(this);

		// Runs on every dismissal, whether it comes from onClick, an outside touch or the back
		// key.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (GoodsInfoYYGPopupWindow.this.dismiss != null) {
					GoodsInfoYYGPopupWindow.this.dismiss.onDissmis();
				}
			}
		});
	}

	/** 在 v 所在窗口的中间弹出 */
	public void showPopupWindow(View v) {
		// Does nothing while the popup is already showing.
		if (!isShowing()) {
			showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
