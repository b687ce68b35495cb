/*
 * Shows one payment result row per PayResultYyBean, comparing the paid count with the count
 * actually bought to pick full success, partial success or failure. Each outcome sets its own
 * status image, link text color and the visibility of the link and the failure strip. The success
 * and partial outcomes attach a click handler that forwards the bean's ids and a built title to
 * the ListItemOnClickListener registered through setListener. Rows are recycled through a
 * ViewHolder in the view tag, so each branch sets those shared views itself.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.PayResultYyBean;

import java.util.List;

public class YyPayResultAdapter extends BaseAdapter {

	private List<PayResultYyBean> beans;

	private Context context;

	/**
	 * Set only through setListener; the click handlers call it without a null check, so
	 * setListener must run before a user can tap a link.
	 */
	private ListItemOnClickListener itemOnClickListener;
	
	public YyPayResultAdapter(Context context, List<PayResultYyBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// Unlike the grid adapters, a null list is not treated as empty here, so beans must be
		// non-null.
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PayResultYyBean bean=beans.get(position);
		
		// Both counts arrive as strings and must hold plain integers, or parseInt throws
		// NumberFormatException while the row is bound.
		final int paySum=Integer.parseInt(bean.getPayPrice());
		final int realCount=Integer.parseInt(bean.getRealPrice());
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.payresult_yy_item,
					null);
			holder.payresult_title = (TextView) convertView
					.findViewById(R.id.payresult_title);
			holder.payresult_see_tv = (TextView) convertView
					.findViewById(R.id.payresult_see_tv);
			holder.payresult_count_tv = (TextView) convertView
					.findViewById(R.id.payresult_count_tv);
			holder.payresult_tip_tv = (TextView) convertView
					.findViewById(R.id.payresult_tip_tv);
			holder.payresult_fail_tv = (TextView) convertView
					.findViewById(R.id.payresult_fail_tv);
			holder.payresult_img = (ImageView) convertView
					.findViewById(R.id.payresult_img);
			holder.payresult_fail_ll = (LinearLayout) convertView
					.findViewById(R.id.payresult_fail_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The term number goes in a bracketed prefix before the product name; the same string is
		// rebuilt in both click handlers.
		holder.payresult_title
				.setText("(第"
						+ bean.getTermid()
						+ "期)"
						+ bean.getProductName());
		holder.payresult_count_tv.setText(bean.getPayPrice() + "人次");
		// 设置部分字体颜色
		String remainString = holder.payresult_count_tv.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(
				remainString);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.payresult_red));
		// Colors everything except the two-character suffix, that is the count itself: pay price
		// 12 gives a four-character string with characters 0 to 2 colored.
		builder.setSpan(redSpan, 0, remainString.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.payresult_count_tv.setText(builder);

		// 全部成功 隐藏一段有颜色的字//
		if (paySum == realCount) {
			holder.payresult_see_tv.setText("查看夺宝号");
            holder.payresult_see_tv.setVisibility(View.VISIBLE);
			holder.payresult_see_tv.setTextColor(context.getResources()
					.getColor(R.color.yiyuan_sum_tv_blue));

			holder.payresult_img.setBackgroundResource(R.drawable.pay_all);

			holder.payresult_fail_ll.setVisibility(View.GONE);
			// A new listener is created on each bind and closes over this row's bean, so a
			// recycled cell reports its current item.
			holder.payresult_see_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemOnClickListener.onItemClick(bean.getYYGId(),bean.getWeid(),"(第"
							+ bean.getTermid()
							+ "期)"
							+ bean.getProductName());
					
				}
			});
		} else if (paySum > realCount&&realCount>0) // 一半成功
		{
            // Partial success needs some but not all bought, e.g. paySum 10 and realCount 4 show 6
            // failed and 4 succeeded; INVISIBLE rather than GONE keeps the link's space in the
            // layout.
            holder.payresult_see_tv.setVisibility(View.INVISIBLE);
			holder.payresult_fail_tv.setText((paySum-realCount) + "人次购买失败");
			holder.payresult_tip_tv.setText("提示:" + realCount
					+ "人次购买成功(查看夺宝号)");
			holder.payresult_see_tv.setTextColor(context.getResources()
					.getColor(R.color.yiyuan_sum_tv_blue));
			holder.payresult_fail_ll.setVisibility(View.VISIBLE);
			holder.payresult_img.setBackgroundResource(R.drawable.pay_half);
			// In this branch the tip text, not the see link, carries the click handler.
			holder.payresult_tip_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemOnClickListener.onItemClick(bean.getYYGId(),bean.getWeid(),"(第"
							+ bean.getTermid()
							+ "期)"
							+ bean.getProductName());
					
				}
			});
		} else {
			// Failure covers every other case, including realCount 0 and realCount greater than
			// paySum.
			holder.payresult_see_tv.setText("支付失败");
			holder.payresult_see_tv.setTextColor(context.getResources()
					.getColor(R.color.payresult_red));
			holder.payresult_fail_ll.setVisibility(View.GONE);
            holder.payresult_see_tv.setVisibility(View.VISIBLE);
			holder.payresult_img.setBackgroundResource(R.drawable.pay_fail);
			// Clearing the listener means a recycled cell that last showed a success no longer
			// forwards clicks for that earlier bean.
			holder.payresult_see_tv.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Static holder caching the row's text views, failure strip and status image.
	 */
	public static class ViewHolder {

		private TextView payresult_title;
		private TextView payresult_see_tv;
		private TextView payresult_count_tv;
		private TextView payresult_tip_tv;
		private TextView payresult_fail_tv;
		private LinearLayout payresult_fail_ll;

		private ImageView payresult_img;

	}

	/**
	 * Replaces any earlier listener; must be called before rows can be clicked.
	 */
	public void setListener(ListItemOnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	public interface ListItemOnClickListener {

		/**
		 * Receives the bean's YYGId and Weid strings and the bracketed title shown on the row.
		 */
		public abstract void onItemClick(String yygId, String wxId, String title);

	}
}
