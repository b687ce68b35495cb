/*
 * Fills grid cells for YiYuanMSBean items, setting name, image, a price line and a struck-through
 * original price, then picking one of three panels by the bean's state. For state 2 it takes the
 * gap between the bean's start time and the server time from StringUtil.timeMinus and shifts it
 * onto the device clock reading captured in the constructor. The result goes to the cell's
 * CustomDigitalClock as an end time, and when the clock reports the end, its listener switches the
 * cell to the state 1 panel. A non-positive gap shows that panel straight away. Cells are recycled
 * through a ViewHolder in the view tag.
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

public class YiYuanMSgridAda extends BaseAdapter {

	private List<YiYuanMSBean> yiYuanMSBeans;

	private Context context;

	/**
	 * Single server time string that every row's start time is compared against, fixed at
	 * construction.
	 */
	private String serverTime;

	/**
	 * Device time in milliseconds taken in the constructor, used as the local moment that
	 * serverTime is paired with.
	 */
	private long receivedAt;

	public YiYuanMSgridAda(Context context, List<YiYuanMSBean> yiYuanMSBeans,
			String serverTime) {

		this.yiYuanMSBeans = yiYuanMSBeans;
		this.serverTime = serverTime;
		this.context = context;
		this.receivedAt = System.currentTimeMillis();
	}

	@Override
	public int getCount() {
		// A null list reports zero items; the other methods index the list directly.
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

		final YiYuanMSBean yiYuanMSBean = yiYuanMSBeans.get(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.yiyuanms_grid_item,
					null);
			// 获取每个易元购商品参与状态
			holder.yiyuan_one_ll = (LinearLayout) convertView
					.findViewById(R.id.yiyuan_one_ll);
			holder.yiyuan_two_ll = (LinearLayout) convertView
					.findViewById(R.id.yiyuan_two_ll);
			holder.yiyuan_three_ll = (LinearLayout) convertView
					.findViewById(R.id.yiyuan_three_ll);

			holder.dt_gridview_item_tv_pic = (SmartImageView) convertView
					.findViewById(R.id.dt_gridview_item_tv_pic);
			holder.yiyuanms_name_txt = (TextView) convertView
					.findViewById(R.id.yiyuanms_name_txt);
			holder.remainTime = (CustomDigitalClock) convertView
					.findViewById(R.id.remainTime);
			holder.old_price_txt = (TextView) convertView
					.findViewById(R.id.old_price_txt);
			holder.miao_money_txt = (TextView) convertView
					.findViewById(R.id.miao_money_txt);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.yiyuanms_name_txt.setText(yiYuanMSBean
				.getProductName());

        holder.dt_gridview_item_tv_pic.setImageUrl(yiYuanMSBean.getProductImage(),
                R.drawable.defaut_image, R.drawable.defaut_image);

		holder.miao_money_txt.setText("秒杀价¥ "
				+ yiYuanMSBean.getMiaoMoney());

		holder.old_price_txt.setText(" ¥ " + yiYuanMSBean.getProductPrice());
		// setFlags replaces the paint's whole flag set with the strike-through flag alone; it runs
		// on every bind, so reused cells keep the line.
		holder.old_price_txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
		switch (yiYuanMSBean.getState()) {
		case 1:
			holder.yiyuan_one_ll.setVisibility(View.VISIBLE);
			holder.yiyuan_two_ll.setVisibility(View.GONE);
			holder.yiyuan_three_ll.setVisibility(View.GONE);
			break;
		case 2:
			holder.yiyuan_one_ll.setVisibility(View.GONE);
			holder.yiyuan_two_ll.setVisibility(View.VISIBLE);
			holder.yiyuan_three_ll.setVisibility(View.GONE);
			String startTime = yiYuanMSBean.getStarttime();
			// The gap is measured from serverTime fixed at construction, so adding receivedAt
			// below yields the same absolute end time no matter how late the row is bound.
			long result = StringUtil.timeMinus(startTime, serverTime);
			if (result > 0) {
				// Adds the offset to the device clock when the response came, e.g. 60000 ms left
				// at local time T ends at T + 60000, so the countdown does not depend on the device
				// clock agreeing with the server.
				result=result+receivedAt;
				holder.remainTime.setEndTime(result);
				// The listener captures the holder rather than the position, so it acts on
				// whatever item the recycled cell shows when the clock ends, which is why timeEnd
				// checks visibility first.
				final ViewHolder clockHolder = holder;
				// Each bind of a state-2 row gives the clock a fresh end time and a new listener.
				holder.remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

					@Override
					public void timeEnd() {
						// Ignored once the recycled row shows a state without the countdown.
						if (clockHolder.yiyuan_two_ll.getVisibility() != View.VISIBLE) {
							return;
						}
						clockHolder.yiyuan_one_ll.setVisibility(View.VISIBLE);
						clockHolder.yiyuan_two_ll.setVisibility(View.GONE);
						clockHolder.yiyuan_three_ll.setVisibility(View.GONE);
					}

					@Override
					public void remainFiveMinutes() {
					}
				});
			} else {
				// A start time at or before the server time means the wait is already over, so the
				// cell shows the state 1 panel directly, the same result timeEnd gives.
				holder.yiyuan_one_ll.setVisibility(View.VISIBLE);
				holder.yiyuan_two_ll.setVisibility(View.GONE);
				holder.yiyuan_three_ll.setVisibility(View.GONE);
			}

			break;
		case 3:
			// If an earlier state-2 bind left a listener on this reused clock, its timeEnd returns
			// early because the state-2 panel is now hidden.
			holder.yiyuan_one_ll.setVisibility(View.GONE);
			holder.yiyuan_two_ll.setVisibility(View.GONE);
			holder.yiyuan_three_ll.setVisibility(View.VISIBLE);
			break;
		}

		return convertView;
	}

	/**
	 * Caches the panels, countdown clock and text views of one cell.
	 */
	class ViewHolder {
		private LinearLayout yiyuan_one_ll;

		private LinearLayout yiyuan_two_ll;

		private LinearLayout yiyuan_three_ll;

		private SmartImageView dt_gridview_item_tv_pic;

		private TextView yiyuanms_name_txt;

		private CustomDigitalClock remainTime;

		private TextView old_price_txt;

		private TextView miao_money_txt;

	}

}
