/*
 * Fills grid cells for YiYuanBean items, switching among three panels by the bean's state and
 * writing count, remaining and progress views only for state 1. For state 3 it asks
 * StringUtil.timeDifference for a remaining amount from the bean's end time, server time and
 * times. When that amount is positive it posts a Message to the handler given at construction,
 * with the position in what and the amount in arg1, so the handler's owner can drive the
 * countdown. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.util.StringUtil;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class YiYuanGridViewAdapter extends BaseAdapter {

	int postion;

	private List<YiYuanBean> yiYuanBeans;

	private Context context;

	/**
	 * Receives one message per bind of a state-3 row with a positive remaining amount; getView
	 * uses it without a null check, so it must be supplied whenever state-3 items are present.
	 */
	Handler handler;

	public YiYuanGridViewAdapter(Context context,
			List<YiYuanBean> yiYuanBeans, Handler handler) {

		this.handler = handler;
		this.yiYuanBeans = yiYuanBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero items; the other methods index the list directly.
		return yiYuanBeans == null ? 0 : yiYuanBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return yiYuanBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final YiYuanBean yiYuanBean = yiYuanBeans.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item layout's root layout parameters are not
			// resolved against the grid.
			convertView = View.inflate(context, R.layout.yiyuan_gridview_item,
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
			holder.yiyuan_grid_item_sum = (TextView) convertView
					.findViewById(R.id.yiyuan_grid_item_sum);
			holder.yiyuan_time_tv = (TextView) convertView
					.findViewById(R.id.yiyuan_time_tv);
			holder.yiyuan_grid_item_remain = (TextView) convertView
					.findViewById(R.id.yiyuan_grid_item_remain);
			holder.yiyuan_progress = (ProgressBar) convertView
					.findViewById(R.id.yiyuan_progress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Panel visibility and the handler message are set on every bind, so a recycled view
			// shows the panels of its current item.
			switch (yiYuanBean.getState()) {
			case 1:
				holder.yiyuan_one_ll.setVisibility(View.VISIBLE);
				holder.yiyuan_two_ll.setVisibility(View.GONE);
				holder.yiyuan_three_ll.setVisibility(View.GONE);
				break;
			case 2:
				holder.yiyuan_one_ll.setVisibility(View.GONE);
				holder.yiyuan_two_ll.setVisibility(View.VISIBLE);
				holder.yiyuan_three_ll.setVisibility(View.GONE);
				break;
			case 3:
				holder.yiyuan_one_ll.setVisibility(View.GONE);
				holder.yiyuan_two_ll.setVisibility(View.GONE);
				holder.yiyuan_three_ll.setVisibility(View.VISIBLE);
				final int times = yiYuanBean.getTimes();
				final String endtime = yiYuanBean.getEndtime();
				SimpleDateFormat d = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				d.format(new Date());
				// Only a positive result is forwarded, so a row whose end has already passed posts
				// nothing.
				long result = StringUtil.timeDifference(endtime,
						yiYuanBean.getServerTime(), times);

				if (result > 0) {
					// 将剩余时间交给 handler 处理
					int time = Integer.parseInt(String.valueOf(result));
					Message msg = new Message();
					// what carries the adapter position so the handler can tell which row the
					// amount belongs to; every rebind of the row, such as scrolling it back into
					// view, sends another message.
					msg.what = position;
					msg.arg1 = time;
					handler.sendMessage(msg);

				}

				break;
			}
		// These counts are computed for every state but used only in state 1.
		final int sum = yiYuanBean.getProCount();

		final int remain = sum - yiYuanBean.getSalerCount();

        holder.dt_gridview_item_tv_pic.setImageUrl(yiYuanBean.getProductImage(),
                R.drawable.defaut_image, R.drawable.defaut_image);
		// A second switch on the same state; only state 1 writes the count, remaining and progress
		// views, while states 2 and 3 leave them untouched.
		switch (yiYuanBean.getState()) {

		case 1:

			holder.yiyuan_grid_item_sum.setText("总需：" + sum + "人次");
			holder.yiyuan_grid_item_remain.setText("剩余：" + remain + "人次");
			// Integer percent of places taken, e.g. sum 50 with remain 20 gives 30*100/50 = 60;
			// sum is the divisor, so it must be non-zero.
			holder.yiyuan_progress.setProgress((sum - remain) * 100 / sum);
			String remainString = holder.yiyuan_grid_item_remain.getText()
					.toString();
			SpannableStringBuilder builder = new SpannableStringBuilder(
					remainString);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.yiyuan_sum_tv_blue));
			// The span starts after the three-character prefix and stops before the two-character
			// suffix so only the number is colored; with remain 20 the text is seven characters
			// and characters 3 to 5 get the color.
			builder.setSpan(redSpan, 3, remainString.length() - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.yiyuan_grid_item_remain.setText(builder);
			break;
		case 2:
			break;
		case 3:
			break;
		}

		return convertView;
	}

	/**
	 * Caches the three state panels and the count and progress views of one inflated cell.
	 */
	class ViewHolder {
		private LinearLayout yiyuan_one_ll;

		private LinearLayout yiyuan_two_ll;

		private LinearLayout yiyuan_three_ll;

		private SmartImageView dt_gridview_item_tv_pic;

		private TextView yiyuan_grid_item_sum;

		private TextView yiyuan_grid_item_remain;

		private TextView yiyuan_time_tv;

		private ProgressBar yiyuan_progress;

	}

}
