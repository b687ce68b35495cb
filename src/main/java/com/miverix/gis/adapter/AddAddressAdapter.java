/*
 * List adapter for a user's saved addresses, with edit, delete and set-default actions on each
 * row. Its context is cast to ManageAddressActivity, so it only works inside that activity. Delete
 * and set-default post the action, weid and address id to the service. Before posting, they record
 * the clicked row in index. The matching handler then reads index when the response arrives and
 * updates the local list. Nothing is posted when weid is empty. One progress dialog and one
 * confirmation dialog are created per adapter and reused for every request.
 */
package com.miverix.gis.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.activity.ManageAddressActivity;
import com.miverix.gis.activity.ModifyAddressActivity;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class AddAddressAdapter extends BaseAdapter {
	private Context context;
	private List<AddressBean> beans;
	/**
	 * Identifier sent with every request; null or empty suppresses the delete and set-default
	 * requests.
	 */
	private String weid;
	/**
	 * Position targeted by the latest request, -1 before any; handlers read it when the response
	 * arrives, so it reflects the last row clicked.
	 */
	private int index = -1;
	/**
	 * Selection position stored by notifyDataSetChanged(int) or setSelect and returned by
	 * getSelect.
	 */
	private int select = -1;

	private ProgressDialog proDialog;
	private Dialog dialog;

	public AddAddressAdapter(Context context, List<AddressBean> beans, String weid) {
		this.context = context;
		this.beans = beans;
		this.weid = weid;

		// Both dialogs are built once here and reused for every request and every confirmation.
		proDialog = new ProgressDialog(context);
		dialog = new Dialog(context, R.style.FullHeightDialog);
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when there is none to recycle; its child views are cached in the
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_add_address, null);
			holder.receNameTV = (TextView) convertView.findViewById(R.id.rece_addr_name);
			holder.recePhoneTV = (TextView) convertView.findViewById(R.id.rece_addr_phone);
			holder.receProvinceTV = (TextView) convertView.findViewById(R.id.rece_addr_province);
			holder.receCityTV = (TextView) convertView.findViewById(R.id.rece_addr_city);
			holder.receAreaTV = (TextView) convertView.findViewById(R.id.rece_addr_area);
			holder.receDetailTV = (TextView) convertView.findViewById(R.id.rece_addr_detail);
			holder.receDefault = (TextView) convertView.findViewById(R.id.rece_addr_fault);
			holder.receAddressEdit = (TextView) convertView.findViewById(R.id.address_edit);
			holder.receAddressDelete = (TextView) convertView.findViewById(R.id.address_delete);
			holder.receAddressDefault = (TextView) convertView.findViewById(R.id.address_default);
			holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.item_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddressBean addressBean = beans.get(position);

		holder.receNameTV.setText(addressBean.getReceiverName());
		holder.recePhoneTV.setText(addressBean.getPhone());
		holder.receProvinceTV.setText(addressBean.getProvince());
		holder.receCityTV.setText(addressBean.getCity());
		holder.receAreaTV.setText(addressBean.getArea());
		holder.receDetailTV.setText(addressBean.getAddress());

		// Both branches set visibility and background explicitly, because a recycled row may still
		// show the default style of another address.
		if (addressBean.isIsDefault()) {
			holder.receDefault.setVisibility(View.VISIBLE);
			holder.containerLayout.setBackgroundResource(R.color.graymemberwait);
		} else {
			holder.receDefault.setVisibility(View.GONE);
			holder.containerLayout.setBackgroundResource(R.color.white);
		}

		// Listeners are reattached on every bind so that the captured bean and position match the
		// row currently shown.
		holder.receAddressEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ModifyAddressActivity.class);
				intent.putExtra("addrbean", addressBean);

				((ManageAddressActivity) context).startActivityForResult(intent, 2);
			}
		});

		holder.receAddressDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirm(addressBean.getId(), position);
			}
		});

		holder.receAddressDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDefaultAddress(addressBean.getId(), position);
			}
		});

		return convertView;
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

	public void setSelect(int select) {
		this.select = select;
	}

	public static class ViewHolder {
		private TextView receNameTV;
		private TextView recePhoneTV;
		private TextView receProvinceTV;
		private TextView receCityTV;
		private TextView receAreaTV;
		private TextView receDetailTV;
		private TextView receDefault;
		private TextView receAddressEdit;
		private TextView receAddressDelete;
		private TextView receAddressDefault;
		private LinearLayout containerLayout;
	}

	/**
	 * The confirm button refuses to delete when only one address remains; otherwise it starts the
	 * delete. Either button dismisses the dialog.
	 */
	private void showConfirm(final String addrId, final int position) {
		final View view = LayoutInflater.from(context).inflate(R.layout.shop_cart_delete_dialog, null);
		TextView messageTV = (TextView) view.findViewById(R.id.mesText);
		messageTV.setText("您确认要删除吗？");
		view.findViewById(R.id.backups_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at confirm time against the current list size, so a list of one address
				// can never be emptied from here.
				if (1 == beans.size()) {
					ToastUtils.show(context, "不能删除最后一条地址");
				} else {
					deleteAddress(addrId, position);
				}
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.backups_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();

		WindowManager m = ((ManageAddressActivity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		// Window size is applied after show(), set to 80% of screen width and 30% of height; for
		// example, a 1080×1920 display gives 864×576.
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		p.height = (int) (d.getHeight() * 0.3);
		dialog.getWindow().setAttributes(p);
	}

	private void deleteAddress(String addrId, int position) {
		if (!TextUtils.isEmpty(weid)) {
			// Set before posting so mDelAddressHandler knows which row to remove.
			index = position;
			RequestParams params = new RequestParams();
			params.put("action", "deladdress");
			params.put("weid", weid);
			params.put("addressid", addrId);

			RestClient.post("http://api.example/service/api.ashx", params, context, mDelAddressHandler);
		}
	}

	private void setDefaultAddress(String addrId, int position) {
		if (!TextUtils.isEmpty(weid)) {
			// Set before posting so mSetDefaultAddressHandler knows which row to mark.
			index = position;
			RequestParams params = new RequestParams();
			params.put("action", "setaddress");
			params.put("weid", weid);
			params.put("addressid", addrId);

			RestClient.post("http://api.example/service/api.ashx", params, context, mSetDefaultAddressHandler);
		}
	}

	/**
	 * Removes the row locally only when the response code is "200" and a position was recorded;
	 * any other reply shows a failure toast.
	 */
	private AsyncHttpResponseHandler mDelAddressHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtils.show(context, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			try {
				JSONObject jsonObject = JSON.parseObject(content);
				String code = jsonObject.getString("code");
				// isEmpty guards against a missing code before the string compare; index -1 means
				// no row was recorded.
				if (!TextUtils.isEmpty(code) && "200".equals(code) && -1 != index) {
					beans.remove(index);
					notifyDataSetChanged();
					((ManageAddressActivity) context).setBtnVisiable(beans.size() < 5);
					ToastUtils.show(context, "删除成功");
				} else {
					ToastUtils.show(context, "删除失败");
				}
			} catch (Exception e) {
				// Parse errors are only logged, and finally still closes the progress dialog.
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	private AsyncHttpResponseHandler mSetDefaultAddressHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtils.show(context, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			try {
				JSONObject jsonObject = JSON.parseObject(content);
				String code = jsonObject.getString("code");
				if (!TextUtils.isEmpty(code) && "200".equals(code) && -1 != index) {
					// Clears every flag before setting the clicked row, so exactly one address is
					// marked default locally.
					for (AddressBean bean : beans) {
						bean.setIsDefault(false);
					}
					beans.get(index).setIsDefault(true);
					notifyDataSetChanged();
					ToastUtils.show(context, "设置成功");
				} else {
					ToastUtils.show(context, "设置失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};
}
