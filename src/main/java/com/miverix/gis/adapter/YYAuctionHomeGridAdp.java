/*
 * Binds auction beans to grid cells whose layout is chosen by the constructor, so the mall
 * subclass reuses the whole binding. Each cell shows picture, name, start and fixed price and the
 * view count, then works out the time left as end time minus the server time that came with the
 * list. A positive result starts the cell's countdown clock, whose listener flips the cell to the
 * ended panel when time runs out; otherwise the ended panel shows at once.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiYuanAuctionBean;
import com.miverix.gis.util.StringUtil;
import com.miverix.gis.widget.CustomDigitalClock;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * Home grid of auctions: picture, name, start price, fixed price and views. A running auction
 * counts down to its end time (measured against the server time of the response); an ended one
 * shows the result panel.
 */
public class YYAuctionHomeGridAdp extends BaseAdapter {

	private List<YiYuanAuctionBean> auctionBeans;
	private Context context;
	private String serverTime;
	/**
	 * Row layout to inflate; the public constructor passes the home layout, and any layout passed
	 * in must hold every view id looked up in getView.
	 */
	private int layoutId;
	/**
	 * Device time at construction, taken as the moment serverTime was current on the device clock.
	 */
	private long receivedAt;

	public YYAuctionHomeGridAdp(Context context, List<YiYuanAuctionBean> auctionBeans,
			String serverTime) {
		this(context, auctionBeans, serverTime, R.layout.home_yy_auction_griditem);
	}

	protected YYAuctionHomeGridAdp(Context context, List<YiYuanAuctionBean> auctionBeans,
			String serverTime, int layoutId) {
		this.context = context;
		this.auctionBeans = auctionBeans;
		this.serverTime = serverTime;
		this.layoutId = layoutId;
		this.receivedAt = System.currentTimeMillis();
	}

	@Override
	public int getCount() {
		return auctionBeans == null ? 0 : auctionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return auctionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YiYuanAuctionBean bean = auctionBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, layoutId, null);
			holder.yiyuan_one_ll = (LinearLayout) convertView.findViewById(R.id.yiyuan_one_ll);
			holder.yiyuan_two_ll = (LinearLayout) convertView.findViewById(R.id.yiyuan_two_ll);
			holder.dt_gridview_item_tv_pic = (SmartImageView) convertView
					.findViewById(R.id.dt_gridview_item_tv_pic);
			holder.yiyuanms_name_txt = (TextView) convertView.findViewById(R.id.yiyuanms_name_txt);
			holder.start_price_txt = (TextView) convertView.findViewById(R.id.start_price_txt);
			holder.miao_money_txt = (TextView) convertView.findViewById(R.id.miao_money_txt);
			holder.yiyuan_grid_item_sum = (TextView) convertView.findViewById(R.id.yiyuan_grid_item_sum);
			holder.remainTime = (CustomDigitalClock) convertView.findViewById(R.id.remainTime);
			holder.yiyuan_see_result_tv = (TextView) convertView.findViewById(R.id.yiyuan_see_result_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dt_gridview_item_tv_pic.setImageUrl(bean.getProductImage(),
				R.drawable.defaut_image, R.drawable.defaut_image);
		holder.yiyuanms_name_txt.setText(bean.getProductName());
		holder.start_price_txt.setText("起拍价\u00a5 " + bean.getStartMoney());
		holder.miao_money_txt.setText("一口价\u00a5 " + bean.getMouthMoney());
		holder.yiyuan_grid_item_sum.setText(bean.getSalerCount() + "次围观");
		// left is added to a millisecond clock reading, so it is taken as milliseconds: e.g. an
		// auction ending 90000 ms after serverTime in an adapter built at device time T gets a
		// clock ending at T + 90000, however late the row is drawn.
		long left = StringUtil.timeMinus(bean.getEndTime(), serverTime);
		if (left > 0) {
			holder.remainTime.setEndTime(left + receivedAt);
			// The anonymous listener can only reach a final local, hence this copy of the holder.
			final ViewHolder clockHolder = holder;
			holder.remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

				@Override
				public void timeEnd() {
					showEnded(clockHolder, true);
				}

				@Override
				public void remainFiveMinutes() {
				}
			});
			// Both panels are set on every bind, since a recycled cell may still show the other
			// state.
			showEnded(holder, false);
		} else {
			showEnded(holder, true);
		}
		return convertView;
	}

	private void showEnded(ViewHolder holder, boolean ended) {
		holder.yiyuan_one_ll.setVisibility(ended ? View.GONE : View.VISIBLE);
		holder.yiyuan_two_ll.setVisibility(ended ? View.VISIBLE : View.GONE);
		// The label is cleared for running auctions so a reused cell does not keep the ended text.
		holder.yiyuan_see_result_tv.setText(ended ? "已结束" : "");
	}

	class ViewHolder {
		private LinearLayout yiyuan_one_ll, yiyuan_two_ll;
		private SmartImageView dt_gridview_item_tv_pic;
		private TextView yiyuanms_name_txt, start_price_txt, miao_money_txt,
				yiyuan_grid_item_sum, yiyuan_see_result_tv;
		private CustomDigitalClock remainTime;
	}
}
