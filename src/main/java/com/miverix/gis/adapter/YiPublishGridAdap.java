/*
 * Binds drawn-term beans to grid cells showing the picture through SmartImageView, the product
 * name and the term number followed by 期. Views are found once per inflated cell and kept in a
 * ViewHolder tag, and every bind resets all three views, so a recycled cell shows only its new
 * bean.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.YiPublishBean;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * Grid of the terms already drawn (已揭晓): picture, name and term number.
 */
public class YiPublishGridAdap extends BaseAdapter {

	private List<YiPublishBean> yiPublishBeans;
	private Context context;

	public YiPublishGridAdap(Context context, List<YiPublishBean> yiPublishBeans) {
		this.context = context;
		this.yiPublishBeans = yiPublishBeans;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid instead of failing.
		return yiPublishBeans == null ? 0 : yiPublishBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return yiPublishBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.yystart_gridnew_item, null);
			holder.dt_gridview_item_tv_pic = (SmartImageView) convertView
					.findViewById(R.id.dt_gridview_item_tv_pic);
			holder.yiyuan_gridnew_nametv = (TextView) convertView
					.findViewById(R.id.yiyuan_gridnew_nametv);
			holder.yiyuan_qishu_tv = (TextView) convertView
					.findViewById(R.id.yiyuan_qishu_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YiPublishBean bean = yiPublishBeans.get(position);
		holder.dt_gridview_item_tv_pic.setImageUrl(bean.getProductImage(),
				R.drawable.defaut_image, R.drawable.defaut_image);
		holder.yiyuan_gridnew_nametv.setText(bean.getProductName());
		// e.g. term id 105 shows as 105期.
		holder.yiyuan_qishu_tv.setText(bean.getTermid() + "期");
		return convertView;
	}

	/**
	 * Holds the three views of one inflated cell, stored as its tag so reuse skips findViewById.
	 */
	class ViewHolder {
		private SmartImageView dt_gridview_item_tv_pic;
		private TextView yiyuan_gridnew_nametv;
		private TextView yiyuan_qishu_tv;
	}
}
