/*
 * Lists the sub-categories of the chosen mall category. A tap starts SearchActivity with the
 * sub-category's id as cid and its name as title. Rows are reused but keep no holder, so the name
 * view is looked up on every bind.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.activity.SearchActivity;
import com.miverix.gis.entity.MallGoodsSubclassificationItemBean;

import java.util.ArrayList;

/**
 * Sub-categories of a mall category, by name. A row handles its own tap and opens the search
 * list of that sub-category (extras cid and title).
 */
public class MallSubclassificationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MallGoodsSubclassificationItemBean> itemBeans;

	public MallSubclassificationAdapter(Context context,
			ArrayList<MallGoodsSubclassificationItemBean> itemBeans) {
		this.context = context;
		this.itemBeans = itemBeans;
	}

	@Override
	public int getCount() {
		return itemBeans == null ? 0 : itemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return itemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mall_content_goods_item, null);
		}
		// Declared final so the click listener below can read this row's bean when it is tapped.
		final MallGoodsSubclassificationItemBean bean = itemBeans.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_goods_content);
		name.setText(bean.getName());
		// The listener is set on every bind, so a recycled row opens its current sub-category.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id and name come from the bean last bound to this row, not from the position
				// it had when the row was created.
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("cid", bean.getId());
				intent.putExtra("title", bean.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
