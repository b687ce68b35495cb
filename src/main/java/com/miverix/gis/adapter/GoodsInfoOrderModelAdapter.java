/*
 * Shows every model bean inside one list row that hosts a single-select checkbox group. Whenever
 * the group reports a selection, the chosen bean and its index are passed to the GetModelBean
 * callback given to the constructor.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miverix.gis.R;
import com.miverix.gis.entity.GoodsInfoOrderModelBean;
import com.miverix.gis.widget.SingleSelectCheckBoxs;

import java.util.ArrayList;

public class GoodsInfoOrderModelAdapter extends BaseAdapter {
	private ArrayList<GoodsInfoOrderModelBean> beans;
	private LayoutInflater inflater;
	private Context context;
	private GetModelBean getModelBean;
	public GoodsInfoOrderModelAdapter(Context context, GetModelBean getModelBean,
			ArrayList<GoodsInfoOrderModelBean> beans) {
		super();
		this.beans = beans;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.getModelBean=getModelBean;
	}

	@Override
	public int getCount() {

		// Exactly one row is shown whenever the list exists, even if it is empty, because that
		// single row displays all beans.
		return beans == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {

		return 0;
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
			convertView = inflater.inflate(
					R.layout.goods_info_item_four_listview, null);
			holder.item_goods_select = (SingleSelectCheckBoxs) convertView
					.findViewById(R.id.item_goods_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, so a recycled row always reports to this
		// adapter's callback.
		holder.item_goods_select.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			
			@Override
			public void onSelect(GoodsInfoOrderModelBean mCurrentSelectTag,int postion) {
				getModelBean.onSuccess(mCurrentSelectTag,postion);
			}
		});
		// The whole list goes to the widget, which builds the selectable choices from it.
		holder.item_goods_select.setData(beans);
		return convertView;
	}

	class ViewHolder {
		private SingleSelectCheckBoxs item_goods_select;

	}
	/**
	 * Receives the selected bean and its position within the list handed to the widget.
	 */
	public interface GetModelBean{
		void onSuccess(GoodsInfoOrderModelBean bean,int postion);
	}
}
