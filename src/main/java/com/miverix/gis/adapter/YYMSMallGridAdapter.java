/*
 * Binds timed-sale beans to mall grid cells: picture, name, sale price, struck-through original
 * price and sold/total count. The bean's state picks one of three panels through showPanel. A
 * not-started item gets a countdown built from its start time minus the server time, less the time
 * elapsed since the adapter was built; when it runs out the cell switches to the on-sale panel,
 * and if the start has already passed the cell shows on sale straight away.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanMSBean;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.widget.CustomDigitalClock;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * Mall list of timed-sale items. State 1 is on sale, 2 not started yet (a countdown to the start
 * time, measured against the server time of the response), 3 sold out.
 */
public class YYMSMallGridAdapter extends BaseAdapter {

	private List<YiYuanMSBean> yiYuanMSBeans;
	private Context context;
	private String serverTime;
	/**
	 * Device time at construction, taken as the moment serverTime was current on the device.
	 */
	private final long receivedAt = System.currentTimeMillis();

	public YYMSMallGridAdapter(Context context, List<YiYuanMSBean> yiYuanMSBeans,
			String serverTime) {
		this.context = context;
		this.yiYuanMSBeans = yiYuanMSBeans;
		this.serverTime = serverTime;
	}

	@Override
	public int getCount() {
		return yiYuanMSBeans == null ? 0 : yiYuanMSBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return yiYuanMSBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YiYuanMSBean bean = yiYuanMSBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mall_yy_ms_griditem, null);
			holder.yiyuan_one_ll = (LinearLayout) convertView.findViewById(R.id.yiyuan_one_ll);
			holder.yiyuan_two_ll = (LinearLayout) convertView.findViewById(R.id.yiyuan_two_ll);
			holder.yiyuan_three_ll = (LinearLayout) convertView.findViewById(R.id.yiyuan_three_ll);
			holder.dt_gridview_item_tv_pic = (SmartImageView) convertView
					.findViewById(R.id.dt_gridview_item_tv_pic);
			holder.yiyuanms_name_txt = (TextView) convertView.findViewById(R.id.yiyuanms_name_txt);
			holder.remainTime = (CustomDigitalClock) convertView.findViewById(R.id.remainTime);
			holder.old_price_txt = (TextView) convertView.findViewById(R.id.old_price_txt);
			holder.miao_money_txt = (TextView) convertView.findViewById(R.id.miao_money_txt);
			holder.yiyuan_grid_item_sum = (TextView) convertView.findViewById(R.id.yiyuan_grid_item_sum);
			// Set once at inflation; the flag stays with the view through reuse.
			holder.old_price_txt.setPaintFlags(holder.old_price_txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.yiyuanms_name_txt.setText(bean.getProductName());
		holder.dt_gridview_item_tv_pic.setImageUrl(bean.getProductImage(),
				R.drawable.defaut_image, R.drawable.defaut_image);
		holder.miao_money_txt.setText("秒杀价\u00a5 " + bean.getMiaoMoney());
		holder.old_price_txt.setText(" \u00a5 " + bean.getProductPrice());
		// e.g. 12 sold of 50 shows 已抢12/50.
		holder.yiyuan_grid_item_sum.setText("已抢" + bean.getSalerCount() + "/" + bean.getProCount());
		int state = bean.getState();
		// A recycled row drops the countdown listener of its former item.
		holder.remainTime.setClockListener(null);
		if (state == 2) {
			// Worked example: a start 60000 ms after serverTime, drawn 15000 ms after
			// construction, leaves 45000 ms, so the clock ends 45000 ms from now; had 70000 ms
			// passed, result would be -10000 and the row would show on sale.
			long result = StringUtil.timeMinus(bean.getStarttime(), serverTime)
					- (System.currentTimeMillis() - receivedAt);
			if (result > 0) {
				// The time left by the server clock, less the time since the response, is added to the device clock.
				holder.remainTime.setEndTime(result + System.currentTimeMillis());
				final ViewHolder clockHolder = holder;
				holder.remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

					@Override
					public void timeEnd() {
						showPanel(clockHolder, 1);
					}

					@Override
					public void remainFiveMinutes() {
					}
				});
			} else {
				// Only the local copy changes; the bean keeps state 2.
				state = 1;
			}
		}
		// Called for every state so a recycled cell never keeps the previous item's panel.
		showPanel(holder, state);
		return convertView;
	}

	/**
	 * Shows the panel of the state: 1 on sale, 2 countdown, 3 sold out (other states as 1).
	 */
	private void showPanel(ViewHolder holder, int state) {
		holder.yiyuan_one_ll.setVisibility(state != 2 && state != 3 ? View.VISIBLE : View.GONE);
		holder.yiyuan_two_ll.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		holder.yiyuan_three_ll.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Views of one inflated cell, kept as its tag; getView refills them on every bind.
	 */
	class ViewHolder {
		private LinearLayout yiyuan_one_ll, yiyuan_two_ll, yiyuan_three_ll;
		private SmartImageView dt_gridview_item_tv_pic;
		private TextView yiyuanms_name_txt, old_price_txt, miao_money_txt, yiyuan_grid_item_sum;
		private CustomDigitalClock remainTime;
	}
}
