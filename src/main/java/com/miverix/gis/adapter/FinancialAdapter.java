/*
 * Binds financial records to list rows, showing each record's remark, creation time, signed amount
 * and a status label. getView reuses rows through a ViewHolder stored in the view's tag, so row
 * widgets are looked up only when a row is first inflated. The status text comes from GetState,
 * which combines the record's state with its service state.
 */
package com.miverix.gis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.entity.FinancialModelList;

import java.util.ArrayList;

public class FinancialAdapter extends BaseAdapter {

	private ArrayList<FinancialModelList> arrayList;
	private LayoutInflater inflater;
	private Context context;

	public FinancialAdapter(Context context,
			ArrayList<FinancialModelList> arrayList) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		// A null list is shown as an empty list rather than throwing.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return arrayList == null ? 0 : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The record is read before the row is set up because every bound field depends on it,
		// whether the row is new or recycled.
		FinancialModelList bean = arrayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_financial_listview, null);
			holder.tv_towechat = (TextView) convertView
					.findViewById(R.id.tv_towechat);
			holder.tv_towechat_time = (TextView) convertView
					.findViewById(R.id.tv_towechat_time);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_isready = (TextView) convertView.findViewById(R.id.tv_isready);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_towechat.setText(bean.getSremark());
		holder.tv_towechat_time.setText(bean.getCreatetime());
		// The sign depends only on whether the operation type equals "1": for example, type "1"
		// with price 20 shows "+20", and any other type, including null, shows "-20".
		if ("1".equals(bean.getOpeatype())) {
			holder.tv_money.setText("+"+bean.getPrice());
		}else{
			holder.tv_money.setText("-"+bean.getPrice());

		}
		holder.tv_isready.setText(GetState(bean.getState(),bean.getServicestate()));
		
		return convertView;
	}

	/**
	 * Maps states 3, 2, 1 and 8 to fixed labels. Any other state shows the same label as state 1
	 * only when the service state is 1, and otherwise returns an empty string. For example, state
	 * 0 with service state 1 gives the state-1 label, and state 0 with service state 0 leaves the
	 * status blank.
	 */
	private String GetState(int State,int servicestate) {
		String state = "";
		switch (State) {
		case 3:
			state += "打款完成";
			break;
		case 2:
			state += "已退款";
			break;
		case 1:
			state += "成功";
			break;
		case 8:
			state += "待审核";
			break;
		default:
			if (servicestate==1) {
				state += "成功";
			}
			break;
		}
		return state;
	}

	class ViewHolder {
		private TextView tv_towechat, tv_towechat_time, tv_money, tv_isready;

	}

}
