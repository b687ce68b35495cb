/*
 * Shows a fixed list of setting entries, pairing each title with the icon at the same index and
 * inflating a fresh row for every call to getView.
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

public class SetListViewAdapter extends BaseAdapter {
	String[] titles = {"更换模板","背景音乐","自定义分享","查看留言","微信分享"};
	int[] imgs = {R.drawable.setting1, R.drawable.setting2,R.drawable.setting3, R.drawable.setting4,R.drawable.settings6};

	private Context mContext;
	
	/**
	 * The arrays passed in replace the defaults. imgs must have at least as many entries as
	 * titles, because the row count comes from titles.
	 */
	public SetListViewAdapter(Context mContext,String titles[], int imgs[]) {
		this.mContext = mContext;
		this.titles=titles;
		this.imgs=imgs;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title = titles[position];
		// A new row is inflated on every call, and convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.setting_listitem, null);
		ImageView setting_list_img = (ImageView) view.findViewById(R.id.setting_list_img);
		TextView setting_list_tv = (TextView) view.findViewById(R.id.setting_list_tv);
		
		setting_list_img.setImageResource(imgs[position]);
		setting_list_tv.setText(title);
		return view;
	}

}
