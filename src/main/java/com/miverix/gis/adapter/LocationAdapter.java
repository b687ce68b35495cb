/*
 * Adapts a list of LocationBean to rows for the province, city and district pickers, keeping each
 * row's two text views in a ViewHolder tag.
 */
package com.miverix.gis.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.LocationBean;

/**
 * 省、市、区下拉框的适配器：每行显示名称，编码放在隐藏的 pcode 中。
 */
public class LocationAdapter extends BaseAdapter {
	private Context context;
	private List<LocationBean> beans;

	public LocationAdapter(Context context, List<LocationBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// beans must not be null, since its size is read directly.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_locationlist, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.location);
			holder.pcodeTV = (TextView) convertView.findViewById(R.id.pcode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocationBean bean = beans.get(position);
		holder.nameTV.setText(bean.getName());
		// Each bind writes both the name and the code into the row, so a tapped row's pcode view
		// holds the code of its current bean.
		holder.pcodeTV.setText(bean.getPcode());
		return convertView;
	}

	static class ViewHolder {
		TextView nameTV;
		TextView pcodeTV;
	}
}
