/*
 * Collects a new shipping address and posts it to the server. The province, city and district
 * spinners cascade: each selection queries the local area table, using the chosen row's code as
 * parentid, and rebuilds the next spinner with a placeholder at index 0, so position 0 means
 * nothing is chosen. The selection listeners keep the chosen names in addrProvince, addrCity and
 * addrDistrict. addNewAddr checks these fields and the typed fields, and reqAddAddr sends them. On
 * a "200" reply the handler builds an AddressBean and returns it to the caller as the result under
 * the key "addrBean".
 */
package com.miverix.gis.activity;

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

/**
 * 新增地址
 * 
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText add_receive_name, add_receive_phone, add_receive_detail;
	private Spinner spinnerProvince, spinnerCity, spinnerDistrict;
	private TextView submitBtn;
	private TextView title_txt;
	private ImageView set_back_img;

	/**
	 * Each list holds a placeholder at index 0 followed by rows from the area table, and a new
	 * adapter is built whenever a list is replaced.
	 */
	private List<LocationBean> provinceBeans, cityBeans, districtBeans;
	private LocationAdapter provinceAdapter, cityAdapter, districtAdapter;
	/**
	 * weid is read once in onCreate from shared preferences; if it is empty, reqAddAddr sends
	 * nothing.
	 */
	private String weid, receiverName, receiverPhone, addrDetail;
	/**
	 * These hold names, not codes, of the current selections; each is null while its spinner sits
	 * on the placeholder, and addNewAddr treats that as missing.
	 */
	private String addrProvince, addrCity, addrDistrict;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		this.weid = SharedPreFerencesUtil.getString("weid");
		this.proDialog = new ProgressDialog(this);
		findViewById();
		setListener();
		changeTitleData("新增收货地址");
		// Must run after findViewById because it sets the adapter on spinnerProvince; the city and
		// district spinners get adapters only from the selection listeners.
		spinnerShow();
	}

	private void spinnerShow() {
		// Top-level provinces are the rows whose parentid is '0'.
		provinceBeans = getDataFromDB("select * from area where parentid='0'");
		LocationBean locationBean = new LocationBean();
		locationBean.setName("--省份--");
		// The placeholder has no code; it sits at position 0, which the listener reads as no
		// province chosen.
		provinceBeans.add(0, locationBean);
		provinceAdapter = new LocationAdapter(this, provinceBeans);
		spinnerProvince.setAdapter(provinceAdapter);
		spinnerProvince.setOnItemSelectedListener(spinnerProvinceSelected);
	}

	private void findViewById() {
		submitBtn = (TextView) findViewById(R.id.submit_new_addr); // 提交地址

		add_receive_name = (EditText) findViewById(R.id.add_receive_name);
		add_receive_phone = (EditText) findViewById(R.id.add_receive_phone);
		add_receive_detail = (EditText) findViewById(R.id.add_receive_detail);
		spinnerProvince = (Spinner) findViewById(R.id.add_receive_province);
		spinnerCity = (Spinner) findViewById(R.id.add_receive_city);
		spinnerDistrict = (Spinner) findViewById(R.id.add_receive_district);
	}

	private void setListener() {
		submitBtn.setOnClickListener(this);
	}

	/**
	 * 修改顶部栏数据，注意：要放在setContentView之后
	 * 
	 * @param title
	 *            中间顶层标题
	 */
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
		case R.id.submit_new_addr:
			addNewAddr();
			break;
		case R.id.set_return_image:
			finish();
			break;
		}

	}

	private void addNewAddr() {
		// Values are trimmed before the checks, so input made only of spaces counts as empty.
		this.receiverName = add_receive_name.getText().toString().trim();
		this.receiverPhone = add_receive_phone.getText().toString().trim();
		this.addrDetail = add_receive_detail.getText().toString().trim();
		// Checks run in screen order and stop at the first missing field with a single toast; the
		// request goes out only when all six values are present.
		if (TextUtils.isEmpty(receiverName)) {
			ToastUtils.show(this, "请填写姓名");
			return;
		}
		if (TextUtils.isEmpty(receiverPhone)) {
			ToastUtils.show(this, "请填写电话号码");
			return;
		}
		if (TextUtils.isEmpty(addrProvince)) {
			ToastUtils.show(this, "请选择省份");
			return;
		}
		if (TextUtils.isEmpty(addrCity)) {
			ToastUtils.show(this, "请选择城市");
			return;
		}
		if (TextUtils.isEmpty(addrDistrict)) {
			ToastUtils.show(this, "请选择地区");
			return;
		}
		if (TextUtils.isEmpty(addrDetail)) {
			ToastUtils.show(this, "请填写详细地址");
			return;
		}

		reqAddAddr();
	}

	private AdapterView.OnItemSelectedListener spinnerProvinceSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Both child lists are replaced on every province change, so a city or district list
			// from an earlier province never carries over.
			cityBeans = new ArrayList<LocationBean>();
			districtBeans = new ArrayList<LocationBean>();
			if(position>0){
				addrProvince = ((LocationBean) parent.getItemAtPosition(position)).getName();
				// The province's code becomes the parentid of the city query: a province with code
				// X lists the rows where parentid='X'.
				String provinceCode = ((LocationBean) parent
						.getItemAtPosition(position)).getPcode();
				String sql = "select * from area where parentid='"
						+ provinceCode + "'";
				cityBeans = getDataFromDB(sql);
				LocationBean locationBean = new LocationBean();
				locationBean.setName("--城市--");
				cityBeans.add(0, locationBean);
				cityAdapter = new LocationAdapter(AddAddressActivity.this,
						cityBeans);
				spinnerCity.setAdapter(cityAdapter);
				spinnerCity.setOnItemSelectedListener(spinnerCitySelected);
			}else{
				// Back on the placeholder, the province is cleared and both child spinners are
				// reset to a lone placeholder, so no city or district from the old province can be
				// picked.
				addrProvince = null;
				LocationBean locationBean = new LocationBean();
				locationBean.setName("--城市--");
				cityBeans.add(0, locationBean);
				cityAdapter = new LocationAdapter(AddAddressActivity.this,
						cityBeans);
				spinnerCity.setAdapter(cityAdapter);
				spinnerCity.setOnItemSelectedListener(spinnerCitySelected);
				LocationBean locationBean_ = new LocationBean();
				locationBean_.setName("--地区--");
				districtBeans.add(0, locationBean_);
				districtAdapter = new LocationAdapter(AddAddressActivity.this,
						districtBeans);
				spinnerDistrict.setAdapter(districtAdapter);
				spinnerDistrict.setOnItemSelectedListener(spinnerDistrictSelected);
				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	};

	private AdapterView.OnItemSelectedListener spinnerCitySelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The district list is rebuilt on every city change, in the same way the province
			// listener rebuilds the city list.
			districtBeans = new ArrayList<LocationBean>();
			if(position>0){
				addrCity = ((LocationBean) parent.getItemAtPosition(position))
						.getName();
				String cityCode = ((LocationBean) parent.getItemAtPosition(position))
						.getPcode();
				String sql = "select * from area where parentid='" + cityCode + "'";
				districtBeans = getDataFromDB(sql);
				LocationBean locationBean = new LocationBean();
				locationBean.setName("--地区--");
				districtBeans.add(0, locationBean);
				LocationAdapter districtAdapter = new LocationAdapter(
						AddAddressActivity.this, districtBeans);
				spinnerDistrict.setAdapter(districtAdapter);
				spinnerDistrict.setOnItemSelectedListener(spinnerDistrictSelected);
			}else{
				LocationBean locationBean_2 = new LocationBean();
				locationBean_2.setName("--地区--");
				districtBeans.add(0, locationBean_2);
				// Clearing the city makes addNewAddr reject the form until a real city is chosen
				// again.
				addrCity = null;
				districtAdapter = new LocationAdapter(AddAddressActivity.this,
						districtBeans);
				spinnerDistrict.setAdapter(districtAdapter);
				spinnerDistrict.setOnItemSelectedListener(spinnerDistrictSelected);
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener spinnerDistrictSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only a real district above the placeholder sets addrDistrict; returning to position
			// 0 clears it.
			if(position>0){
				addrDistrict = ((LocationBean) parent.getItemAtPosition(position))
						.getName();
			}else{
				addrDistrict = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void reqAddAddr() {
		// Without a weid no request is sent and the user only sees a toast.
		if (!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "addaddress");
			params.put("weid", weid);
			params.put("receivename", receiverName);
			params.put("phone", receiverPhone);
			// The server receives names, not area codes, for province, city and area.
			params.put("province", addrProvince);
			params.put("city", addrCity);
			params.put("area", addrDistrict);
			params.put("address", addrDetail);
			RestClient.post("http://api.example/service/api.ashx", params, context,
					mAddAddressHandler);
		} else {
			ToastUtils.show(this, "您还不是创客");
			return;
		}

	}

	private AsyncHttpResponseHandler mAddAddressHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			// The progress dialog appears when the request starts; onFailure dismisses it, and so
			// does the finally block in onSuccess.
			ToastUtils.showDialog(proDialog);
		};

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(AddAddressActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			super.onSuccess(arg0, arg1);
			try {
				JSONObject addrObj = JSON.parseObject(arg1);
				String statuscode = addrObj.getString("code");
				// Only code "200" counts as success; any other code leaves the screen open with no
				// message, while finally still dismisses the dialog.
				if (!TextUtils.isEmpty(statuscode) && "200".equals(statuscode)) {
					// The server-assigned id is combined with the form values held locally, not
					// with fields echoed back in the reply.
					String newAddrID = addrObj.getString("addressID");
					AddressBean target = new AddressBean();
					target.setId(newAddrID);
					target.setWeid(weid);
					target.setProvince(addrProvince);
					target.setCity(addrCity);
					target.setArea(addrDistrict);
					target.setAddress(addrDetail);
					target.setReceiverName(receiverName);
					target.setPhone(receiverPhone);
					target.setCreatTime(Utils.getCurrDate());
					target.setIsDelete(false);
					target.setIsDefault(false);
					// The new address is handed back marked as checked, and as neither default nor
					// deleted.
					target.setChecked(true);
					ToastUtils.show(AddAddressActivity.this, "新增地址成功");
					Intent intent = new Intent();
					// putExtra accepts this object only because AddressBean is Serializable or
					// Parcelable.
					intent.putExtra("addrBean", target);
					setResult(RESULT_OK, intent);
					AddAddressActivity.this.finish();
				}
			} catch (Exception e) {
				// A body that fails to parse, or lacks the expected fields, is logged here, and
				// the dialog is still dismissed.
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	// 从数据库中读数据，更新省、城市、地区数据
	private List<LocationBean> getDataFromDB(String sql) {
		// Each call opens the database afresh and closes it before returning, so no handle stays
		// open between spinner changes.
		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		List<LocationBean> tempLst = new ArrayList<LocationBean>();
		try {
			// On a query error the exception is logged and the rows read so far are returned,
			// possibly none; callers always add a placeholder, so a spinner is never left without
			// items.
			Cursor cursor = db.rawQuery(sql, null);

			String code = "", name = "";

			while (cursor.moveToNext()) {
				code = cursor.getString(cursor.getColumnIndex("code"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				LocationBean bean = new LocationBean();
				bean.setName(name);
				// The area row's code is stored as pcode so it can serve as the parentid of the
				// next level's query.
				bean.setPcode(code);
				tempLst.add(bean);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		db.close();
		return tempLst;
	}
}
