/*
 * Adapts a list of Bean discount options for a spinner, one text row per option, using only the
 * bean's discount string.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.Bean;

import java.util.List;

/**
 * Spinner of the discount choices offered to a supplier; each row shows the discount text.
 */
public class SupDiscAdapter extends BaseAdapter {

	private Context context;
	private List<Bean> discountBeans;

	public SupDiscAdapter(Context context, List<Bean> discountBeans) {
		this.context = context;
		this.discountBeans = discountBeans;
	}

	@Override
	public int getCount() {
		return discountBeans == null ? 0 : discountBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return discountBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast straight to TextView; this holds because every row made here
		// is the root of spinner_item_s, itself cast to TextView when inflated.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) View.inflate(context, R.layout.spinner_item_s, null);
		}
		// Only the text is shown; discountNum is not read here.
		textView.setText(discountBeans.get(position).getDiscount());
		return textView;
	}
}
