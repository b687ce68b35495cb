/*
 * Binds each recommended room to a grid cell. The cover loads through the shared image loader, the
 * nickname fills the name view, and the goods name fills the view whose id says see_num. Cell
 * views are kept in a ViewHolder tag. The list is held as passed, so the caller's changes appear
 * after notifyDataSetChanged.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.ReDTBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home grid of recommended anchors: cover, nickname and the goods the room shows.
 */
public class RecGridViewAdapter extends BaseAdapter {
	private List<ReDTBean> dtBeans;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RecGridViewAdapter(Context context, List<ReDTBean> dtBeans) {
		this.context = context;
		this.dtBeans = dtBeans;
		imageLoader = ImageLoader.getInstance();
		// The default picture fills the cell while loading, for an empty address and on failure.
		// RGB_565 drops alpha and halves bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaut_image)
				.showImageForEmptyUri(R.drawable.defaut_image)
				.showImageOnFail(R.drawable.defaut_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return dtBeans == null ? 0 : dtBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return dtBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child lookups run only for new cells; recycled cells reuse the views stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.recommend_gridview_item, null);
			viewHolder.dt_gridview_item_tv_pic = (ImageView) convertView
					.findViewById(R.id.dt_gridview_item_tv_pic);
			viewHolder.dt_gridview_item_tv_name = (TextView) convertView
					.findViewById(R.id.dt_gridview_item_tv_name);
			viewHolder.dt_gridview_item_tv_see_num = (TextView) convertView
					.findViewById(R.id.dt_gridview_item_tv_see_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReDTBean bean = dtBeans.get(position);
		// The loader ties each request to its image view, so a recycled cell ends up with the
		// cover of its latest position, not an earlier one.
		imageLoader.displayImage(bean.getImage_url(), viewHolder.dt_gridview_item_tv_pic, options);
		viewHolder.dt_gridview_item_tv_name.setText(bean.getNick_name());
		// getGname fills this view, so the cell shows the room's goods name rather than a count.
		viewHolder.dt_gridview_item_tv_see_num.setText(bean.getGname());
		return convertView;
	}

	class ViewHolder {
		private ImageView dt_gridview_item_tv_pic;
		private TextView dt_gridview_item_tv_name;
		private TextView dt_gridview_item_tv_see_num;
	}
}
