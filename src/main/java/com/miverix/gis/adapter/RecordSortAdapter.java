/*
 * Feeds a list of category beans to a list view, one text row per bean, drawing the row at
 * selectItem on white with orange text and every other row on gray with gray text. Callers set the
 * selection and then redraw; nothing in the adapter changes the selection by itself.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.ZhuTuiShangPinSortBean;

import java.util.List;

/**
 * Category list of the goods picker; the selected row is drawn highlighted.
 */
public class RecordSortAdapter extends BaseAdapter {

	private List<ZhuTuiShangPinSortBean> sorts;
	private Context context;
	/**
	 * Starts at 0, so the first category is highlighted until setSelectItem is called; an index
	 * outside the list highlights no row.
	 */
	private int selectItem = 0;

	public RecordSortAdapter(List<ZhuTuiShangPinSortBean> sorts, Context context) {
		this.sorts = sorts;
		this.context = context;
	}

	/**
	 * Marks the selected row; call notifyDataSetChanged to redraw.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem and getView
		// are not reached.
		return sorts == null ? 0 : sorts.size();
	}

	@Override
	public Object getItem(int position) {
		return sorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_record_sorts, null);
		}
		TextView tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
		tv_sort.setText(sorts.get(position).getName());
		// Both branches set the colours, since a recycled row may carry the highlight.
		if (position == selectItem) {
			convertView.setBackgroundResource(R.color.white);
			tv_sort.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			convertView.setBackgroundResource(R.color.gray_f0);
			tv_sort.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
		return convertView;
	}
}
