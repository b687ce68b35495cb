/*
 * Shows a simple menu list in which each row has an icon and a label taken from a More item. The
 * list is replaced with set(), which refreshes the view. Each row is inflated fresh and the bottom
 * divider is hidden on the last row.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;

import java.util.ArrayList;
import java.util.List;

public class MoreListViewAdapter extends BaseAdapter {

	private Context mContext;

	private List<More> mList;

	public MoreListViewAdapter(Context context) {
		super();
		mContext = context;
		mList = new ArrayList<MoreListViewAdapter.More>();
	}

	public void set(List<More> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		final More model = mList.get(pos);

		// convertView is ignored and a new row is inflated on every call. Because of that, a
		// divider hidden for the last row never carries over to another row.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_text_list_item, null);

		ImageView img = (ImageView) view.findViewById(R.id.moreimg);
		TextView txt = (TextView) view.findViewById(R.id.moretxt);

		img.setImageResource(model.mImg);
		txt.setText(model.mText);
		
		// Only the final row hides its divider; with an empty list getView is not called.
		if(pos == mList.size() - 1)
		{
			view.findViewById(R.id.more_item_bottomline).setVisibility(android.view.View.GONE);
		}
		
		return view;
	}

	/**
	 * Plain holder for a row's drawable resource id and its label.
	 */
	public static class More {
		public int mImg;
		public String mText;
	}
}
