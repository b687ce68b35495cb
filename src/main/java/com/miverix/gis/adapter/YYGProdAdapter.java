/*
 * Lists cart entries in a list view, each row showing the goods name and the entry count followed
 * by 人次; row views are looked up once and kept in a tagged ViewHolder for reuse.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.ShopCart;

import java.util.List;

/**
 * Rows of a one-yuan order being confirmed: goods name and the number of entries bought.
 */
public class YYGProdAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCart> carts;

	public YYGProdAdapter(Context context, List<ShopCart> carts) {
		this.context = context;
		this.carts = carts;
	}

	@Override
	public int getCount() {
		// A null cart list shows as empty instead of failing.
		return carts == null ? 0 : carts.size();
	}

	@Override
	public Object getItem(int position) {
		return carts.get(position);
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
			convertView = View.inflate(context, R.layout.item_yy_list, null);
			holder.yygname = (TextView) convertView.findViewById(R.id.yygname);
			holder.yygcount = (TextView) convertView.findViewById(R.id.yygcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCart cart = carts.get(position);
		holder.yygname.setText(cart.getGoods_name());
		// The number is concatenated as is, e.g. 3 shows as 3人次.
		holder.yygcount.setText(cart.getGoods_number() + "人次");
		return convertView;
	}

	/**
	 * Caches the two text views of an inflated row as its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView yygname;
		private TextView yygcount;
	}
}
