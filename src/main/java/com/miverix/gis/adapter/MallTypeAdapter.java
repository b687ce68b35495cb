/*
 * Shows the mall's top-level category names. The row at the index given to setSelectItem gets a
 * white background and red text; all others get grey with black text.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.MallProsortBean;

import java.util.List;

/**
 * Left-hand category list of the mall; the selected category is drawn highlighted.
 */
public class MallTypeAdapter extends BaseAdapter {

	private Context context;
	private List<MallProsortBean> prosortBeans;
	/**
	 * Starts at 0, so the first category is highlighted before any selection; an index outside the
	 * list highlights nothing.
	 */
	private int selectItem = 0;

	public MallTypeAdapter(Context context, List<MallProsortBean> prosortBeans) {
		this.context = context;
		this.prosortBeans = prosortBeans;
	}

	/**
	 * Marks the selected row; call notifyDataSetChanged to redraw.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return prosortBeans == null ? 0 : prosortBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return prosortBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mall_content_type, null);
		}
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		// The name view is looked up on every bind, because rows keep no holder.
		tv_type.setText(prosortBeans.get(position).getPro_name());
		// Both branches set the colours, since a recycled row may carry the highlight.
		if (position == selectItem) {
			convertView.setBackgroundResource(R.color.white);
			tv_type.setTextColor(context.getResources().getColor(R.color.shop_red));
		} else {
			convertView.setBackgroundResource(R.color.gray_f0);
			tv_type.setTextColor(context.getResources().getColor(R.color.txt_black));
		}
		return convertView;
	}
}
