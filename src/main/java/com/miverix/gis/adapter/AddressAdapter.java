package com.miverix.gis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;

import java.util.List;

/**
 * Lists addresses for selection and shows a checked radio image only on the row whose position
 * equals select. notifyDataSetChanged(int) stores a new selection and redraws; setSelect only
 * stores it.
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<AddressBean> beans;

	/**
	 * -1 matches no position, so every row starts unchecked.
	 */
	private int select = -1;

	public AddressAdapter(Context context, List<AddressBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		// The view is inflated only when none is recycled; its child views are cached in the tag
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_addresslist,
					null);
			holder.radioBtnIV = (ImageView) convertView
					.findViewById(R.id.addrselect);
			holder.receNameTV = (TextView) convertView
					.findViewById(R.id.recename);
			holder.recePhoneTV = (TextView) convertView
					.findViewById(R.id.recephone);
			holder.receProvinceTV = (TextView) convertView
					.findViewById(R.id.receprovince);
			holder.receCityTV = (TextView) convertView
					.findViewById(R.id.rececity);
			holder.receAreaTV = (TextView) convertView
					.findViewById(R.id.recearea);
			holder.receDetailTV = (TextView) convertView
					.findViewById(R.id.recedetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AddressBean addressBean = beans.get(position);
		// The radio image is set on every bind, because a recycled row may still show another
		// row's checked state.
		holder.radioBtnIV.setImageResource(select == position ? R.drawable.radiobtn_checked : R.drawable.radiobtn_unchecked);
		holder.receNameTV.setText(addressBean.getReceiverName());
		holder.recePhoneTV.setText(addressBean.getPhone());
		holder.receProvinceTV.setText(addressBean.getProvince());
		holder.receCityTV.setText(addressBean.getCity());
		holder.receAreaTV.setText(addressBean.getArea());
		holder.receDetailTV.setText(addressBean.getAddress());

		return convertView;
	}

	public static class ViewHolder {
		private ImageView radioBtnIV;
		private TextView receNameTV;
		private TextView recePhoneTV;
		private TextView receProvinceTV;
		private TextView receCityTV;
		private TextView receAreaTV;
		private TextView receDetailTV;
	}

	/**
	 * Stores the selection, then redraws all rows.
	 */
	public void notifyDataSetChanged(int select) {
		this.select = select;
		super.notifyDataSetChanged();
	}

	public int getSelect() {
		return select;
	}

	/**
	 * Stores without redrawing; the rows update on the next notifyDataSetChanged.
	 */
	public void setSelect(int select) {
		this.select = select;
	}
}
