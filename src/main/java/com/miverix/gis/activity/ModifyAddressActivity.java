/*
 * Edits one existing shipping address. onCreate fills the text fields from the AddressBean passed
 * as the "addrbean" extra, then loads provinces from a local SQLite area table into a cascade of
 * spinners. Choosing a province loads its cities and choosing a city loads its districts, each
 * list headed by a placeholder at position 0 that clears the chosen value. When a bean was passed,
 * each level's listener preselects the stored name, so province, city and district are restored in
 * turn. Submit checks all six values, posts an "editaddress" request, and on code "200" returns a
 * rebuilt AddressBean under "addrBean" with RESULT_OK before finishing.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.adapter.LocationAdapter;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.entity.LocationBean;
import com.miverix.gis.util.DBManager;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ModifyAddressActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView title_txt;
	private ImageView set_back_img;
	private TextView submitBtn;
	private EditText modify_receive_name;
	private EditText modify_receive_phone;
	private Spinner spinnerProvince;
	private Spinner spinnerCity;
	private Spinner spinnerDistrict;
	private EditText modify_receive_detail;

	private String receiverName;
	private String receiverPhone;
	private String addrId;
	private String addrProvince;
	private String addrCity;
	private String addrDistrict;
	private String addrDetail;

	private List<LocationBean> provinceBeans;
	private List<LocationBean> cityBeans;
	private List<LocationBean> districtBeans;
	private LocationAdapter provinceAdapter;
	private LocationAdapter cityAdapter;
	private LocationAdapter districtAdapter;

	private String weid;
	private ProgressDialog proDialog;
	private AddressBean addressBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		weid = SharedPreFerencesUtil.getString("weid");
		proDialog = new ProgressDialog(this);
		findViewById();
		setListener();
		changeTitleData("修改收货地址");
		// getIntentData must run before spinnerShow, because spinnerShow and the spinner listeners
		// read addressBean to preselect the stored province, city and district.
		getIntentData();
		spinnerShow();
	}

	private void getIntentData() {
		addressBean = (AddressBean) this.getIntent().getSerializableExtra(
				"addrbean");
		if (addressBean != null) {
			modify_receive_name.setText(addressBean.getReceiverName());
			modify_receive_phone.setText(addressBean.getPhone());
			modify_receive_detail.setText(addressBean.getAddress());
			// Without a passed bean, addrId stays null and is still sent as addressid.
			addrId = addressBean.getId();
		}
	}

	public static void setSpinnerItemSelectedByValue(Spinner spinner,
			String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		// The loop starts at 1 so the placeholder at index 0 is never matched; with no match, the
		// spinner keeps its current selection.
		for (int i = 1; i < k; i++) {
			if (value.equals(((LocationBean) apsAdapter.getItem(i)).getName())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	private void spinnerShow() {
		// Rows whose parentid is '0' form the top level of the area table, so they are listed as
		// provinces.
		provinceBeans = getDataFromDB("select * from area where parentid='0'");
		LocationBean bean = new LocationBean();
		bean.setName("--省份--");
		// The placeholder makes real provinces start at position 1, which the listeners rely on
		// when they treat position 0 as "nothing chosen".
		provinceBeans.add(0, bean);
		provinceAdapter = new LocationAdapter(this, provinceBeans);
		spinnerProvince.setAdapter(provinceAdapter);
		// The listener is attached before preselection, so selecting the stored province also
		// drives loading of its cities.
		spinnerProvince.setOnItemSelectedListener(spinnerProvinceSelected);
		if (addressBean != null) {
			setSpinnerItemSelectedByValue(spinnerProvince, addressBean
					.getProvince());
		}
	}

	private void findViewById() {
		submitBtn = (TextView) findViewById(R.id.modify_submit_new_addr);
		modify_receive_name = (EditText) findViewById(R.id.modify_receive_name);
		modify_receive_phone = (EditText) findViewById(R.id.modify_receive_phone);
		modify_receive_detail = (EditText) findViewById(R.id.modify_receive_detail);
		spinnerProvince = (Spinner) findViewById(R.id.modify_receive_province);
		spinnerCity = (Spinner) findViewById(R.id.modify_receive_city);
		spinnerDistrict = (Spinner) findViewById(R.id.modify_receive_district);
	}

	private void setListener() {
		submitBtn.setOnClickListener(this);
	}

	public void changeTitleData(String title) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			this.finish();
			break;
		case R.id.modify_submit_new_addr:
			modifyAddr();
			break;
		default:
			break;
		}
	}

	private void modifyAddr() {
		receiverName = modify_receive_name.getText().toString().trim();
		receiverPhone = modify_receive_phone.getText().toString().trim();
		addrDetail = modify_receive_detail.getText().toString().trim();

		// Province, city and district come from the spinner listeners rather than from widgets
		// read here; the first empty value shows its message and no request is sent.
		if (TextUtils.isEmpty(receiverName)) {
			ToastUtils.show(this, "请填写姓名");
		} else if (TextUtils.isEmpty(receiverPhone)) {
			ToastUtils.show(this, "请填写电话号码");
		} else if (TextUtils.isEmpty(addrProvince)) {
			ToastUtils.show(this, "请选择省份");
		} else if (TextUtils.isEmpty(addrCity)) {
			ToastUtils.show(this, "请选择城市");
		} else if (TextUtils.isEmpty(addrDistrict)) {
			ToastUtils.show(this, "请选择地区");
		} else if (TextUtils.isEmpty(addrDetail)) {
			ToastUtils.show(this, "请填写详细地址");
		} else {
			reqAddAddr();
		}
	}

	private void reqAddAddr() {
		// With no stored weid, a message is shown and no request is made.
		if (!TextUtils.isEmpty(weid)) {
			RequestParams rp = new RequestParams();
			rp.put("action", "editaddress");
			rp.put("weid", weid);
			rp.put("receivename", receiverName);
			rp.put("phone", receiverPhone);
			rp.put("province", addrProvince);
			rp.put("city", addrCity);
			rp.put("area", addrDistrict);
			rp.put("address", addrDetail);
			rp.put("addressid", addrId);

			RestClient.post("http://api.example/service/api.ashx", rp, context,
					mModifyAddressHandler);
		} else {
			ToastUtils.show(this, "您还不是创客");
		}
	}

	private AsyncHttpResponseHandler mModifyAddressHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtils.show(ModifyAddressActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			try {
				JSONObject jo = JSON.parseObject(content);
				String code = jo.getString("code");
				if (!TextUtils.isEmpty(code) && "200".equals(code)) {
					// The returned bean is built from the local form values, not from the server
					// response, so it has the current date as creation time; it keeps its default mark.
					AddressBean addrBean = new AddressBean();
					// The id is copied from the passed bean so the caller can find the entry to
					// replace by comparing ids.
					addrBean.setId(addrId);
					addrBean.setWeid(weid);
					addrBean.setProvince(addrProvince);
					addrBean.setCity(addrCity);
					addrBean.setArea(addrDistrict);
					addrBean.setAddress(addrDetail);
					addrBean.setReceiverName(receiverName);
					addrBean.setPhone(receiverPhone);
					addrBean.setCreatTime(Utils.getCurrDate());
					addrBean.setIsDelete(false);
					addrBean.setIsDefault(addressBean != null && addressBean.isIsDefault());
					addrBean.setChecked(true);

					ToastUtils.show(ModifyAddressActivity.this, "修改地址成功");
					Intent intent = new Intent();
					intent.putExtra("addrBean", addrBean);
					// The result key "addrBean" is the one the caller reads back.
					setResult(Activity.RESULT_OK, intent);
					ModifyAddressActivity.this.finish();
				} else {
					// On any code other than "200" the screen stays open so the user can retry.
					ToastUtils.show(ModifyAddressActivity.this, "修改地址失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	private AdapterView.OnItemSelectedListener spinnerProvinceSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Fresh lists are built on every selection, so entries from a previously chosen
			// province are never reused.
			cityBeans = new ArrayList<LocationBean>();
			districtBeans = new ArrayList<LocationBean>();
			if (position > 0) {
				addrProvince = ((LocationBean) adapterView
						.getItemAtPosition(position)).getName();
				// The province's pcode is used as the parentid when querying its cities.
				String code = ((LocationBean) adapterView
						.getItemAtPosition(position)).getPcode();
				cityBeans = getDataFromDB("select * from area where parentid=?",
						code);
				LocationBean bean = new LocationBean();
				bean.setName("--城市--");
				cityBeans.add(0, bean);

				cityAdapter = new LocationAdapter(ModifyAddressActivity.this, cityBeans);
				spinnerCity.setAdapter(cityAdapter);
				spinnerCity.setOnItemSelectedListener(spinnerCitySelected);
				// This preselection runs after every province change, so the stored city name is
				// looked up in the new list too; if it is not there, the city spinner stays on its
				// placeholder.
				if (addressBean != null) {
					setSpinnerItemSelectedByValue(spinnerCity, addressBean
							.getCity());
				}
			} else {
				// Choosing the placeholder clears the province and resets both lower spinners to
				// placeholder-only lists.
				addrProvince = null;
				LocationBean bean = new LocationBean();
				bean.setName("--城市--");
				cityBeans.add(0, bean);
				cityAdapter = new LocationAdapter(ModifyAddressActivity.this, cityBeans);
				spinnerCity.setAdapter(cityAdapter);
				spinnerCity.setOnItemSelectedListener(spinnerCitySelected);
				LocationBean bean2 = new LocationBean();
				bean2.setName("--地区--");
				districtBeans.add(0, bean2);

				districtAdapter = new LocationAdapter(ModifyAddressActivity.this, districtBeans);
				spinnerDistrict.setAdapter(districtAdapter);
				spinnerDistrict.setOnItemSelectedListener(spinnerDistrictSelected);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private AdapterView.OnItemSelectedListener spinnerCitySelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The district list is rebuilt for every city selection, in the same way as the city
			// list above.
			districtBeans = new ArrayList<LocationBean>();
			if (position > 0) {
				addrCity = ((LocationBean) adapterView
						.getItemAtPosition(position)).getName();

				String code = ((LocationBean) adapterView
						.getItemAtPosition(position)).getPcode();
				districtBeans = getDataFromDB("select * from area where parentid=?",
						code);
				LocationBean bean = new LocationBean();
				bean.setName("--地区--");
				districtBeans.add(0, bean);
				LocationAdapter districtAdapter = new LocationAdapter(ModifyAddressActivity.this,
						districtBeans);
				spinnerDistrict.setAdapter(districtAdapter);
				spinnerDistrict.setOnItemSelectedListener(spinnerDistrictSelected);
				if (addressBean != null) {
					// The stored district is preselected by name, which sets addrDistrict through
					// spinnerDistrictSelected.
					setSpinnerItemSelectedByValue(spinnerDistrict, addressBean
							.getArea());
				}
			} else {
				LocationBean bean = new LocationBean();
				bean.setName("--地区--");
				districtBeans.add(0, bean);
				// Choosing the city placeholder clears the city and leaves districts with only
				// their placeholder, so submit is blocked until a city is chosen again.
				addrCity = null;

				districtAdapter = new LocationAdapter(ModifyAddressActivity.this, districtBeans);
				spinnerDistrict.setAdapter(districtAdapter);
				spinnerDistrict.setOnItemSelectedListener(spinnerDistrictSelected);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private AdapterView.OnItemSelectedListener spinnerDistrictSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Position 0 is the placeholder, so addrDistrict becomes null and submit reports a
			// missing district.
			if (position > 0) {
				addrDistrict = ((LocationBean) adapterView
						.getItemAtPosition(position)).getName();
			} else {
				addrDistrict = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	/**
	 * Each call opens the database through DBManager, binds args to the ? placeholders in sql, and
	 * closes the database afterward. Each row's "code" becomes the bean's pcode and its "name" the
	 * bean's name. If the query throws, the list holds whatever rows were read before the error,
	 * possibly none. The returned list is a mutable ArrayList, so callers can insert their
	 * placeholder at index 0.
	 */
	private List<LocationBean> getDataFromDB(String sql, String... args) {
		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		List<LocationBean> provinces = new ArrayList<LocationBean>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				LocationBean province = new LocationBean();
				province.setName(name);
				province.setPcode(code);
				provinces.add(province);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return provinces;
	}
}
