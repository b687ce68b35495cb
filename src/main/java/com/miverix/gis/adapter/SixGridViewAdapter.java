/*
 * Fills a grid with picture-and-title cells. For each cell, the bean supplies the background
 * drawable, the title and a color resource for the title text, and views are reused through a
 * tag-held holder.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.SixBean;

import java.util.List;

/**
 *  六宫格适配器
 */
public class SixGridViewAdapter extends BaseAdapter{
	
	private List<SixBean> sixBeans;
	private Context context;
	
	public SixGridViewAdapter(Context context,List<SixBean> sixBeans) {
		this.sixBeans = sixBeans;
		this.context = context;
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing and never calls getItem or
		// getView.
		return sixBeans==null?0:sixBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return sixBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder= new ViewHolder();
			convertView = View.inflate(context, R.layout.six_gridview_item, null);
			viewHolder.dt_gridview_item_tv_pic= (ImageView)convertView.findViewById(R.id.dt_gridview_item_tv_pic);
			viewHolder.dt_gridview_item_tv_name= (TextView) convertView.findViewById(R.id.dt_gridview_item_tv_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		SixBean sixBean = sixBeans.get(position);
		viewHolder.dt_gridview_item_tv_pic.setBackgroundResource(sixBean.getImage());
		viewHolder.dt_gridview_item_tv_name.setText(sixBean.getTitle());
		// getColor expects a resource id, so SixBean's color must name a color resource rather
		// than hold a color value.
		viewHolder.dt_gridview_item_tv_name.setTextColor(context.getResources().getColor(sixBean.getColor()));
		return convertView;
	}
	
	
	/**
	 * Holds the cell's picture and title views between binds.
	 */
	class ViewHolder{
		private ImageView dt_gridview_item_tv_pic;
		private TextView dt_gridview_item_tv_name;
	}

}
