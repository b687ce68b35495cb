/*
 * Binds YiYuanBean items into grid cells using one of two layouts, chosen by the flag passed to
 * the constructor. Flag 2 shows image, term number and name, while flag 3 adds total, remaining
 * and joined counts with a progress bar. getView inflates the layout for the flag once per new
 * cell and caches its child views in a holder stored as the view tag. On reuse it reads that
 * holder back before filling it from the bean at the position. The flag is fixed for the adapter's
 * life, so every cell tag holds the same holder type.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanBean;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class YiStartGridAdapter extends BaseAdapter {

	private List<YiYuanBean> yiYuanBeans;

	private Context context;

	/**
	 * Chooses layout and holder: 2 selects ViewHolder1 and the smaller item layout, 3 selects
	 * ViewHolder and the layout with counts and progress; it never changes after construction,
	 * which is what lets getTag be cast to a single type.
	 */
	private int flag;

	public YiStartGridAdapter(Context context, List<YiYuanBean> yiYuanBeans,
			int flag) {

		this.yiYuanBeans = yiYuanBeans;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still index the list directly, so they
		// need it non-null whenever the count is above zero.
		return yiYuanBeans == null ? 0 : yiYuanBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return yiYuanBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final YiYuanBean yiYuanBean = yiYuanBeans.get(position);

		// Only the holder matching the flag is ever created and filled; the other stays null.
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		if (convertView == null) {

			if (flag == 2) {
				holder1 = new ViewHolder1();
				convertView = View.inflate(context,
						R.layout.yystart_gridnew_item, null);// 最新已出
				holder1.dt_gridview_item_tv_pic = (SmartImageView) convertView
						.findViewById(R.id.dt_gridview_item_tv_pic);
				holder1.yiyuan_gridnew_nametv = (TextView) convertView
						.findViewById(R.id.yiyuan_gridnew_nametv);
				holder1.yiyuan_qishu_tv = (TextView) convertView
						.findViewById(R.id.yiyuan_qishu_tv);

				convertView.setTag(holder1);
			} else if (flag == 3) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.yystart_gridhot_item, null);// 热门一元参与
				holder.yiyuan_gridnew_nametv = (TextView) convertView
						.findViewById(R.id.yiyuan_gridnew_nametv);
				holder.yiyuan_qishu_tv = (TextView) convertView
						.findViewById(R.id.yiyuan_qishu_tv);

				holder.dt_gridview_item_tv_pic = (com.loopj.android.image.SmartImageView) convertView
						.findViewById(R.id.dt_gridview_item_tv_pic);
				holder.yiyuan_grid_item_sum = (TextView) convertView
						.findViewById(R.id.yiyuan_grid_item_sum);
				holder.yiyuan_grid_item_remain = (TextView) convertView
						.findViewById(R.id.yiyuan_grid_item_remain);
				holder.yiyuan_grid_item_already = (TextView) convertView
						.findViewById(R.id.yiyuan_grid_item_alread);
				holder.yiyuan_progress = (ProgressBar) convertView
						.findViewById(R.id.yiyuan_progress);

				convertView.setTag(holder);
			}

		} else {
			// The cast relies on the tag having been set by this same adapter with the same flag.
			if (flag == 2) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else if (flag == 3) {
				holder = (ViewHolder) convertView.getTag();
			}

		}

		switch (flag) {
		case 2:

			// The same default drawable is passed for both placeholder resources, so loading and
			// failed images look alike.
			holder1.dt_gridview_item_tv_pic.setImageUrl(yiYuanBean.getProductImage(),
                R.drawable.defaut_image, R.drawable.defaut_image);

			holder1.yiyuan_qishu_tv.setText(yiYuanBean.getTermid() + "期");

			holder1.yiyuan_gridnew_nametv
					.setText(yiYuanBean.getProductName());

			break;
		case 3:

			final int sum = yiYuanBean.getProCount();

			// Remaining places are total minus sold, e.g. proCount 100 and salerCount 30 give
			// remain 70.
			final int remain = sum - yiYuanBean.getSalerCount();

            holder.dt_gridview_item_tv_pic.setImageUrl(yiYuanBean.getProductImage(),
                    R.drawable.defaut_image, R.drawable.defaut_image);

			holder.yiyuan_grid_item_sum.setText("总需：" + sum + "人次");

			holder.yiyuan_grid_item_remain.setText("剩余"
					+ (remain));

			holder.yiyuan_grid_item_already.setText(yiYuanBean.getSalerCount() + "人已参与");

			holder.yiyuan_gridnew_nametv
					.setText(yiYuanBean.getProductName());

			// Progress is the sold share in whole percent by integer division: sum 100 with remain
			// 70 gives 30*100/100 = 30, and sum 7 with 2 sold gives 200/7, truncated to 28; sum is
			// the divisor, so it must be non-zero.
			holder.yiyuan_progress.setProgress((sum - remain) * 100 / sum);

			holder.yiyuan_qishu_tv.setText(yiYuanBean.getTermid() + "期");

			// The span is built from the text just set, so offset 2 skips the two-character prefix
			// and colors only the number; remain 70 gives a four-character string whose characters
			// 2 to 4 get the color.
			String remainString1 = holder.yiyuan_grid_item_remain.getText()
					.toString();
			SpannableStringBuilder builder1 = new SpannableStringBuilder(
					remainString1);
			ForegroundColorSpan redSpan1 = new ForegroundColorSpan(context
					.getResources().getColor(R.color.yiyuan_sum_tv_blue));
			builder1.setSpan(redSpan1, 2, remainString1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.yiyuan_grid_item_remain.setText(builder1);
			break;
		}

		return convertView;
	}

	/**
	 * Holder for flag 3 cells, caching every view of the count layout so reuse avoids
	 * findViewById.
	 */
	class ViewHolder {
		private SmartImageView dt_gridview_item_tv_pic;

		private TextView yiyuan_gridnew_nametv;

		private TextView yiyuan_qishu_tv;

		private ProgressBar yiyuan_progress;

		private TextView yiyuan_grid_item_remain;

		private TextView yiyuan_grid_item_already;

		private TextView yiyuan_grid_item_sum;

	}

	/**
	 * Holder for flag 2 cells, with only image, name and term views.
	 */
	class ViewHolder1 {
		private SmartImageView dt_gridview_item_tv_pic;

		private TextView yiyuan_gridnew_nametv;

		private TextView yiyuan_qishu_tv;

	}

}
