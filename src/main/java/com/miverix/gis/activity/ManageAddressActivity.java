/*
 * Shows the user's shipping addresses and keeps the list in step with the add screen. onCreate
 * reads the stored weid, wires the title bar and add button, then posts a "getaddress" request.
 * The handler parses the JSON "address" array into addressList, binds it to a new
 * AddAddressAdapter, and hides the add button at five or more entries. Tapping add starts
 * AddAddressActivity for a result, and onActivityResult merges the returned bean into addressList
 * and refreshes the adapter and button. addressList and adapter stay null until a successful
 * response, so results that arrive earlier are ignored.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.adapter.AddAddressAdapter;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ManageAddressActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView addrNote;
	private ListView addrListView;
	private TextView title_txt;
	private ImageView set_back_img;
	private TextView addBtn;
	private List<AddressBean> addressList;
	private AddAddressAdapter adapter;
	private String weid;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_address);
		// When weid is empty, getAddressList sends nothing and the list stays unpopulated.
		weid = SharedPreFerencesUtil.getString("weid");
		proDialog = new ProgressDialog(this);
		findViewById();
		setListener();
		changeTitleData("我的收货地址");
		getAddressList();
	}

	private void findViewById() {
		addrNote = (TextView) findViewById(R.id.address_note);
		String note = "最多可填写5个收货地址";
		SpannableStringBuilder ssb = new SpannableStringBuilder(note);
		ForegroundColorSpan fcs = new ForegroundColorSpan(0xfff59350);
		// The span runs from index 5 to 7, the length of the five-character prefix plus two, so
		// only the "5个" part is coloured.
		ssb.setSpan(fcs, "最多可填写".length(), "最多可填写".length() + 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		addrNote.setText(ssb);
		addrListView = (ListView) findViewById(R.id.addr_list_show);
		addBtn = (TextView) findViewById(R.id.add_new_addr);
	}

	private void setListener() {
		addBtn.setOnClickListener(this);
	}

	public void changeTitleData(String title) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	private void getAddressList() {
		if (!TextUtils.isEmpty(weid)) {
			RequestParams rp = new RequestParams();
			rp.put("action", "getaddress");
			rp.put("weid", weid);
			// The response handler below does the remaining work: this call only queues the
			// request.
			RestClient.post("http://api.example/service/api.ashx", rp, context, mGetAddressHandler);
		}
	}

	private AsyncHttpResponseHandler mGetAddressHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			// The progress dialog opened here is closed on failure and in the finally block of
			// onSuccess, so it is dismissed on every completion path.
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtils.show(ManageAddressActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			try {
				// Malformed JSON or a missing "address" field throws into the catch below, and a
				// code other than "200" is skipped silently; in both cases the current list and
				// adapter stay as they were.
				JSONObject jo = JSON.parseObject(content);
				String code = jo.getString("code");
				if (!TextUtils.isEmpty(code) && "200".equals(code)) {
					addressList = JSON.parseArray(jo.getString("address"),
							AddressBean.class);
					// This limit of five matches the note text built in findViewById.
					if (addressList.size() >= 5) {
						addBtn.setVisibility(View.GONE);
					} else {
						addBtn.setVisibility(View.VISIBLE);
					}
					adapter = new AddAddressAdapter(ManageAddressActivity.this,
							addressList, weid);
					addrListView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	/**
	 * These request codes select the branch taken in onActivityResult.
	 */
	private static final int REQUESTCODE_ADD_ADDR = 1;
	private static final int REQUESTCODE_MODIFY_ADDR = 2;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.set_return_image:
			this.finish();
			break;
		case R.id.add_new_addr:
			cls = AddAddressActivity.class;
			break;
		default:
			break;
		}
		// Only the add button sets cls; the back button finishes the activity and leaves cls null,
		// so no activity is started.
		if (cls != null) {
			intent.setClass(this, cls);
			startActivityForResult(intent, REQUESTCODE_ADD_ADDR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so data is only read when an address was
		// actually returned.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_ADD_ADDR:
				AddressBean addAddrBean = (AddressBean) data
						.getSerializableExtra("addrBean");
				if (addressList != null) {
					LogUtils.v("addr", addAddrBean.toString());
					// Inserting at index 0 puts the new address first; for example, four entries
					// become five and the add button is hidden.
					addressList.add(0, addAddrBean);
					adapter.notifyDataSetChanged();
					setBtnVisiable(addressList.size() < 5);
				}
				break;
			case REQUESTCODE_MODIFY_ADDR:
				AddressBean modyAddrBean = (AddressBean) data
						.getSerializableExtra("addrBean");
				if (addressList != null) {
					LogUtils.v("addrmodify", modyAddrBean.toString());
					// Entries are matched by trimmed id and the first match is replaced; if none
					// matches, the list is unchanged, but the adapter is still refreshed.
					for (int i = 0; i < addressList.size(); i++) {
						if (modyAddrBean.getId().trim()
								.equals(addressList.get(i).getId().trim())) {
							addressList.set(i, modyAddrBean);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					setBtnVisiable(addressList.size() >= 5 ? false : true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * true shows the add button; false removes it from the layout (GONE) rather than just hiding
	 * it.
	 */
	public void setBtnVisiable(boolean isVisiable) {
		if (isVisiable) {
			addBtn.setVisibility(View.VISIBLE);
		} else {
			addBtn.setVisibility(View.GONE);
		}
	}

}
