/*
 * Shows a list of reason strings in a list view, one row per string, inflating a row only when the
 * list view has no recycled one to hand back.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;

import java.util.List;

/**
 * List of report reasons, one line of text each.
 */
public class ReportAdapter extends BaseAdapter {

	private Context context;
	private List<String> reasons;

	public ReportAdapter(Context context, List<String> reasons) {
		this.context = context;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		// A null reasons list shows as an empty list instead of failing.
		return reasons == null ? 0 : reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_report_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		// The text is set on every call, recycled rows included, so a reused row never keeps its
		// old reason.
		title.setText(reasons.get(position));
		return convertView;
	}
}
