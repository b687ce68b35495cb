/*
 * Runs the order-submission screen: it shows the product passed in the intent, loads the user's
 * saved shipping addresses from the server, lets the user add an address through cascading region
 * spinners filled from a local SQLite area table, and on submit asks the server for a trade number
 * and then starts WeChat pay. onCreate binds views, reads the order and starts the address
 * request, while clicks and spinner selections fill shared fields (the addr* strings, addressList,
 * adapter) that the HTTP handlers read when replies arrive. Order replies are acted on only when
 * their code is "200" and their sign matches one recomputed with WXPayCommon.getPaySign. The pay
 * outcome returns through the static GisApplication.errCode, which onResume reads.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.adapter.AddressAdapter;
import com.miverix.gis.adapter.LocationAdapter;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.entity.LocationBean;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.util.DBManager;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.NetworkUtil;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.Utils;
import com.miverix.gis.widget.ListViewForScrollView;
import com.miverix.gis.wxapi.WXPayCommon;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set to this activity in onCreate; the handlers and spinner listeners use it for toasts and
	 * adapters.
	 */
	private Context context = null;
	private DBManager dbm;
	private SQLiteDatabase db;

	/**
	 * Nation spinner entries; spinnerShow puts exactly one fixed entry here.
	 */
	private List<LocationBean> data;
	private List<LocationBean> provinceBeans;
	private List<LocationBean> cityBeans;
	private List<LocationBean> districtBeans;
	private LocationAdapter locationAdapter;
	private LocationAdapter provinceAdapter;
	private LocationAdapter cityAdapter;
	private LocationAdapter districtAdapter;
	/**
	 * Region fields are set by the spinner listeners and are null while a placeholder row is
	 * selected; addNewAddr treats null or empty as not chosen, and mAddAddressHandler copies them
	 * into the new AddressBean.
	 */
	private String addrNation;
	private String addrProvince;
	private String addrCity;
	private String addrDistrict;
	private String addrName;
	private String addrPhone;
	private String addrDetail;
	/**
	 * Stays null until an address list is loaded or a first address is added; onClick treats a
	 * null adapter as no address selected.
	 */
	private AddressAdapter adapter;

	private Spinner nationSpinner;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;

	private ListViewForScrollView addrListView;
	private String prodImgUrl;
	private String weid;
	private String prodName;
	private String prodDesc;
	private String prodPrice;
	private String prodCount;
	private String prodType;
	private SmartImageView mProductimg;
	private TextView mProductname;
	private TextView mProductdesc;
	private TextView mProductprice;
	private TextView mProductamount;
	private TextView mAddNewAddr;
	private OrderBean orderBean;
	private TextView submitorderbtn;
	private LinearLayout addressform;
	private TextView addressbtn;
	private TextView title_txt = null;
	private ImageView set_back_img;
	private ProgressDialog proDialog;

	private EditText recvNameET;
	private EditText recvPhoneET;
	private EditText recvDetail;
	private View addressincluded;
	/**
	 * Replaced wholesale by the list parsed in mGetAddressHandler; the index from
	 * adapter.getSelect() is used directly against this list.
	 */
	private List<AddressBean> addressList = new ArrayList<>();
	/**
	 * Written by mGetTradeNoHandler before pay starts, so onResume can pass it to PayResultAty
	 * after the pay screen returns.
	 */
	private String tradenum;
	private AddressBean mAddressBean = null;

	/**
	 * Handles the reply to getTradeNum: shows the progress dialog on start and always dismisses
	 * it, in onFailure or in finally, so parse errors also close it.
	 */
	private AsyncHttpResponseHandler mGetTradeNoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		};

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.dismissDialog(proDialog);
		}

		public void onSuccess(int arg0, String response) {
			super.onSuccess(arg0, response);
			try {
				JSONObject json = JSON.parseObject(response);
				String code = json.getString("code");
				if(!TextUtils.isEmpty(code) && "200".equals(code)) {
					// A missing field makes trim() throw, and a non-numeric state makes parseInt
					// throw; the catch logs it and finally still dismisses the dialog.
					String state = json.getString("state").trim();
					switch (Integer.parseInt(state)) {
					case 0:
						String totalfee = json.getString("totalfee").trim();
						tradenum = json.getString("tradenum").trim();
						String sign = json.getString("sign").trim();
						
						// LinkedHashMap keeps insertion order, so getPaySign sees state, totalfee,
						// tradenum in that order, the same three fields and order
						// mGetOrderNumHandler checks.
						Map<String, String> map = new LinkedHashMap<String, String>();
						map.put("state", state);
						map.put("totalfee", totalfee);
						map.put("tradenum", tradenum);
						// Pay starts only when the server's sign equals the one recomputed
						// locally; tradenum has already been stored in the field either way.
						if (sign.equals(WXPayCommon.getPaySign(map))) {
							if(TextUtils.isEmpty(tradenum)) {
								ToastUtils.show(context, "订单号不存在");
								return;
							}
							
							if(TextUtils.isEmpty(totalfee)) {
								ToastUtils.show(context, "总价格不存在");
								return;
							}
							
							if(TextUtils.isEmpty(prodName)) {
								ToastUtils.show(context, "商品名称不存在");
								return;
							}
							
							// The pay result is not returned here; it arrives later through
							// GisApplication.errCode and is handled in onResume.
							WXPayCommon.getInstance(context).startPay(tradenum, totalfee, prodName, "2", null);
						} else {
							ToastUtils.show(SubmitOrderActivity.this, "获取订单号签名验证不通过");
						}
						break;
					// States 1 to 4 only show a message; a state outside 0 to 4 shows nothing.
					case 1:
						ToastUtils.show(SubmitOrderActivity.this, "类型不正确");
						break;
					case 2:
						ToastUtils.show(SubmitOrderActivity.this, "订单重复");
						break;
					case 3:
						ToastUtils.show(SubmitOrderActivity.this, "商品不存在");
						break;
					case 4:
						ToastUtils.show(SubmitOrderActivity.this, "程序异常");
						break;
					}
				} else {
					ToastUtils.show(SubmitOrderActivity.this, "获取订单失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	/**
	 * Handles the reply to reqAddAddr; on code "200" it builds the new address locally from the
	 * addr* fields as they stand when the reply arrives, not from the sent params, and makes it
	 * the selected entry.
	 */
	private AsyncHttpResponseHandler mAddAddressHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(SubmitOrderActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		public void onSuccess(int arg0, String response) {
			super.onSuccess(arg0, response);
			try {
				JSONObject json = JSON.parseObject(response);
				String code = json.getString("code");

				if (!TextUtils.isEmpty(code) && "200".equals(code)) {
					if (addressList == null) {
						addressList = new ArrayList<>();
					}
					// Unchecks every existing entry so that only the new bean, checked below,
					// appears selected.
					for(AddressBean bean : addressList) {
						bean.setChecked(false);
					}
					
					// The server assigns the id; it is what onClick later sends as addressid.
					String newAddrID = json.getString("addressID");
					AddressBean addrBean = new AddressBean();
					addrBean.setId(newAddrID);
					addrBean.setWeid(weid);
					addrBean.setProvince(addrProvince);
					addrBean.setCity(addrCity);
					addrBean.setArea(addrDistrict);
					addrBean.setAddress(addrDetail);
					addrBean.setReceiverName(addrName);
					addrBean.setPhone(addrPhone);
					addrBean.setCreatTime(Utils.getCurrDate());
					addrBean.setIsDelete(false);
					addrBean.setIsDefault(false);
					addrBean.setChecked(true);

					// Clears the form so the next address starts empty; the spinners keep their
					// selection.
					recvNameET.setText("");
					recvPhoneET.setText("");
					recvDetail.setText("");

					// The address list request may not have finished or may have failed, so the
					// adapter is created here over the same list object that the insert below
					// changes.
					if (adapter == null) {
						adapter = new AddressAdapter(SubmitOrderActivity.this, addressList);
						addrListView.setAdapter(adapter);
					}
					if (addressList != null) {
						LogUtils.v("addr", addrBean.toString());
						// Inserting at index 0 and selecting 0 makes the new address the one
						// submitted by default.
						addressList.add(0, addrBean);
						adapter.setSelect(0);
						adapter.notifyDataSetChanged();

						// The count includes the new entry: with 4 saved plus 1 new, size is 5 and
						// the whole add-address block is hidden; below that only the form
						// collapses.
						if (addressList.size() >= 5) {
							addressincluded.setVisibility(View.GONE);
						} else {
							addressform.setVisibility(View.GONE);
						}
						ToastUtils.show(SubmitOrderActivity.this, "新增地址成功");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	/**
	 * Handles the reply to getAddressList; on code "200" it replaces addressList with the parsed
	 * array and binds a fresh adapter, and any other code leaves the list unchanged.
	 */
	private AsyncHttpResponseHandler mGetAddressHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(SubmitOrderActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		public void onSuccess(int arg0, String response) {
			super.onSuccess(arg0, response);
			try {
				JSONObject json = JSON.parseObject(response);
				String code = json.getString("code");

				if (!TextUtils.isEmpty(code) && "200".equals(code)) {
					// 使用FastJson解析json数据
					addressList = JSON.parseArray(json.getString("address"), AddressBean.class);
					
					// Five or more saved addresses hide the add-address block.
					if (addressList.size() >= 5) {
						addressincluded.setVisibility(View.GONE);
					}
					
					adapter = new AddressAdapter(SubmitOrderActivity.this, addressList);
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
	 * Handles the reply to getOrderNumber; after the same three-field sign check it opens
	 * ConfirmOrderActivity with the order, the chosen address and the trade number.
	 */
	private AsyncHttpResponseHandler mGetOrderNumHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			ToastUtils.show(SubmitOrderActivity.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		public void onSuccess(int arg0, String response) {
			super.onSuccess(arg0, response);
			LogUtils.v("mgetOrderNumHandler", "arg1====>" + response);
			try {
				JSONObject json = JSON.parseObject(response);
				String code = json.getString("code");

				if (!TextUtils.isEmpty(code) && "200".equals(code)) {
					String state = json.getString("state").trim();
					String totalfee = json.getString("totalfee").trim();
					// This local tradenum shadows the field, so this path leaves the value
					// onResume passes to PayResultAty unchanged.
					String tradenum = json.getString("tradenum").trim();
					String sign = json.getString("sign").trim();

					Map<String, String> map = new LinkedHashMap<String, String>();
					map.put("state", state);
					map.put("totalfee", totalfee);
					map.put("tradenum", tradenum);

					if (sign.equals(WXPayCommon.getPaySign(map))) {
						Intent intent = new Intent();
						intent.setClass(SubmitOrderActivity.this, ConfirmOrderActivity.class);
						intent.putExtra("orderbean", orderBean);
                        intent.putExtra("addrbean", mAddressBean);
                        intent.putExtra("tradenum", tradenum);
						startActivity(intent);
					}
				} else {
					ToastUtils.show(SubmitOrderActivity.this, "获取订单失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};
	
	/**
	 * Runs on every return to the screen, including the return from the pay screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// errCode holds the WeChat pay result: -2 cancelled, -1 error, 0 success
		switch (GisApplication.errCode) {
            // Each handled code is reset to 0xff, so the same result is not acted on again at a
            // later resume; any other value, including 0xff, does nothing.
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.show(SubmitOrderActivity.this, "支付错误");
                GisApplication.errCode = 0xff;
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.show(SubmitOrderActivity.this, "支付成功");
                GisApplication.errCode = 0xff;
                // Only success continues to PayResultAty, carrying the tradenum stored by
                // mGetTradeNoHandler; every handled case finishes this screen.
                Intent intent = new Intent(SubmitOrderActivity.this, PayResultAty.class);
                intent.putExtra("tradenum", tradenum);
                startActivity(intent);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.show(context, "取消订单");
                GisApplication.errCode = 0xff;
                finish();
                break;
        }
	}

	/**
	 * Order matters: proDialog must exist before getAddressList, whose handler shows it in
	 * onStart; views must be bound before changeTitleData and setListener; getIntentData must fill
	 * the product fields before setTopView; weid must be read before getAddressList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitorder);
		context = this;
		weid = SharedPreFerencesUtil.getString("weid");
		proDialog = new ProgressDialog(this);
		findViewById();
		changeTitleData("提交订单");
		setListener();
		getIntentData();
		setTopView();
		getAddressList();
		spinnerShow();
	}

	private void setTopView() {
		// The default image is passed for both image arguments.
		mProductimg.setImageUrl(prodImgUrl, R.drawable.defaut_image, R.drawable.defaut_image);
		mProductname.setText(prodName);
		mProductdesc.setText(prodDesc);
		// The price is shown with a yuan sign in front.
		mProductprice.setText("￥" + prodPrice);
		mProductamount.setText(prodCount);
	}

	/**
	 * Requires the launching intent to carry an OrderBean under "submitorderinfo"; without it the
	 * next line throws a NullPointerException.
	 */
	private void getIntentData() {
		orderBean = (OrderBean) getIntent().getSerializableExtra("submitorderinfo");
		prodImgUrl = orderBean.getProdImageUrl();
		prodName = orderBean.getProdName();
		prodDesc = orderBean.getProdDesc();
		prodPrice = orderBean.getProdPrice();
		prodCount = orderBean.getProdCount();
		prodType = orderBean.getProdType();
	}
	
	/**
	 * Builds the nation spinner from one fixed entry; a Spinner reports its initial selection, so
	 * spinnerNationSelected runs for position 0 and fills the province spinner.
	 */
	private void spinnerShow() {
		data = new ArrayList<LocationBean>();
		LocationBean bean1 = new LocationBean();
		bean1.setName("--中国--");
		bean1.setPcode("0");

		data.add(bean1);
		locationAdapter = new LocationAdapter(context, data);
		nationSpinner.setAdapter(locationAdapter);
		nationSpinner.setOnItemSelectedListener(spinnerNationSelected);
	}

	/**
	 * Private no-argument overload that binds every view field used by the listeners and handlers.
	 */
	private void findViewById() {
		submitorderbtn = (TextView) findViewById(R.id.submitorderbtn);
		mProductname = (TextView) findViewById(R.id.submitproductname);
		mProductdesc = (TextView) findViewById(R.id.submitproductdesc);
		mProductprice = (TextView) findViewById(R.id.submitproductprice);
		mProductamount = (TextView) findViewById(R.id.submitproductamount);
		mProductimg = (SmartImageView) findViewById(R.id.productimg);
		addrListView = (ListViewForScrollView) findViewById(R.id.addresslist);
		addressincluded = findViewById(R.id.addressincluded);
		addressform = (LinearLayout) findViewById(R.id.addressform);
		addressbtn = (TextView) findViewById(R.id.addressbtn);
		mAddNewAddr = (TextView) findViewById(R.id.addnewaddr);
		nationSpinner = (Spinner) findViewById(R.id.address_nation);
		provinceSpinner = (Spinner) findViewById(R.id.address_province);
		citySpinner = (Spinner) findViewById(R.id.address_city);
		districtSpinner = (Spinner) findViewById(R.id.address_district);
		recvNameET = (EditText) findViewById(R.id.receivename);
		recvPhoneET = (EditText) findViewById(R.id.receivephone);
		recvDetail = (EditText) findViewById(R.id.recvdetail);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.addressbtn:// 展开新增地址form
			// Toggles the add-address form; other visibility states are left alone.
			if (addressform.getVisibility() == View.GONE) {
				addressform.setVisibility(View.VISIBLE);
			} else if (addressform.getVisibility() == View.VISIBLE) {
				addressform.setVisibility(View.GONE);
			}
			break;
		case R.id.addnewaddr:
			addNewAddr();
			break;
		case R.id.submitorderbtn:
			// -1 stands for no selection, both when no adapter exists and when getSelect reports
			// none.
			int index = adapter == null ? -1 : adapter.getSelect();
			if (-1 == index) {
				ToastUtils.show(context, "请选择收货地址");
			} else {
				mAddressBean = addressList.get(index);
				// The address id, product count and product id go to getTradeNum, which signs them
				// and posts the order.
				getTradeNum(mAddressBean.getId(), orderBean.getProdCount(), orderBean.getProdID());
			}
			break;
		case R.id.set_return_image:
			finish();
			break;
		}
	}

	/**
	 * Reads the trimmed form text and checks fields in this order: name, phone, nation, province,
	 * city, district, detail; the first missing one shows its message and only a full form calls
	 * reqAddAddr.
	 */
	private void addNewAddr() {
		addrName = recvNameET.getText().toString().trim();
		addrPhone = recvPhoneET.getText().toString().trim();
		addrDetail = recvDetail.getText().toString().trim();

		if (TextUtils.isEmpty(addrName)) {
			ToastUtils.show(this, "请填写姓名");
		} else if (TextUtils.isEmpty(addrPhone)) {
			ToastUtils.show(this, "请填写电话号码");
		} else if (TextUtils.isEmpty(addrNation)) {
			ToastUtils.show(this, "请选择国家");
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
	
	/**
	 * Posts a submitorder request when weid is non-empty, and otherwise only shows a message; the
	 * reply goes to mGetTradeNoHandler.
	 */
	private void getTradeNum(String addrID, String prodNum, String prodID) {
		if(!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "submitorder");
			params.put("weid", weid);
			String ipAddr = NetworkUtil.getIPAddress(context);
			// When NetworkUtil.checkIP rejects the device address, a fixed address is sent in its
			// place, and that same value is signed.
			if(!NetworkUtil.checkIP(ipAddr)) {
				ipAddr = "10.10.3.24";
			}
			params.put("ip", ipAddr);
			params.put("addressid", addrID);
			params.put("amount", prodNum);
			params.put("id", prodID);
			// The sign is computed over the same values as the params, in the order action, weid,
			// ip, addressid, amount, id.
			params.put("sign", getSign(ipAddr, addrID, prodNum, prodID));
			
			RestClient.post("http://api.shop.example/service/api.ashx", params, context, mGetTradeNoHandler);
		} else {
			ToastUtils.show(this, "您还不是创客");
		}
	}

	/**
	 * Posts the validated address fields when weid is non-empty; mAddAddressHandler later reads
	 * these same fields again to build the local bean.
	 */
	private void reqAddAddr() {
		if(!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "addaddress");
			params.put("weid", weid);
			params.put("receivename", addrName);
			params.put("phone", addrPhone);
			params.put("province", addrProvince);
			params.put("city", addrCity);
			params.put("area", addrDistrict);
			params.put("address", addrDetail);
			
			RestClient.post("http://api.shop.example/service/api.ashx", params, context, mAddAddressHandler);
		} else {
			ToastUtils.show(this, "您还不是创客");
		}
	}

	/**
	 * The back image gets its listener in changeTitleData, not here.
	 */
	private void setListener() {
		submitorderbtn.setOnClickListener(this);
		addrListView.setOnItemClickListener(this);
		addressbtn.setOnClickListener(this);
		mAddNewAddr.setOnClickListener(this);
	}

	/**
	 * Sets the top bar title and shows the back image, whose click onClick handles by finishing.
	 */
	private void changeTitleData(String titleString) {
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(titleString);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	/**
	 * Posts a submitorder request built from fixed values; the no-argument getSign signs the same
	 * values in the same order, and the reply goes to mGetOrderNumHandler.
	 */
	private void getOrderNumber() {
		RequestParams params = new RequestParams();
		params.put("action", "submitorder");
		params.put("weid", weid);
		params.put("ip", "10.10.2.52");
		params.put("addressid", "20");
		params.put("amount", "8");
		params.put("id", "1222");
		params.put("sign", getSign());
		
		RestClient.post("http://api.shop.example/service/api.ashx", params, context, mGetOrderNumHandler);
	}

	private String getSign() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("action", "submitorder");
		map.put("weid", weid);
		map.put("ip", "10.10.2.52");
		map.put("addressid", "20");
		map.put("amount", "8");
		map.put("id", "1222");

		String sign = WXPayCommon.getPaySign(map);
		LogUtils.v("sign", sign);
		return sign;
	}

	/**
	 * Builds the map in the same key order as the params in getTradeNum so the computed sign
	 * matches what is sent.
	 */
	private String getSign(String ipAddr, String addrID, String prodNum, String prodID) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("action", "submitorder");
		map.put("weid", weid);
		map.put("ip", ipAddr);
		map.put("addressid", addrID);
		map.put("amount", prodNum);
		map.put("id", prodID);
		
		String sign = WXPayCommon.getPaySign(map);
		LogUtils.v("signrr", sign);
		return sign;
	}
	
	/**
	 * With an empty weid no request is sent and no message is shown, so the list stays empty and
	 * adapter stays null.
	 */
	private void getAddressList() {
		if(!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "getaddress");
			params.put("weid", weid);
			
			RestClient.post("http://api.shop.example/service/api.ashx", params, context, mGetAddressHandler);
		}
	}

	@SuppressWarnings("unused")
	private void initSpiner() {
		LocationBean bean2 = new LocationBean();
		bean2.setName("--省份--");
		provinceBeans.add(bean2);
		provinceAdapter.notifyDataSetChanged();

		LocationBean bean3 = new LocationBean();
		bean3.setName("--城市--");
		cityBeans.add(bean3);
		cityAdapter.notifyDataSetChanged();

		LocationBean bean4 = new LocationBean();
		bean4.setName("--地区--");
		districtBeans.add(bean4);
		districtAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the province spinner with the rows whose parentid is '0', with a placeholder prepended
	 * at index 0 so position 0 means no province.
	 */
	private AdapterView.OnItemSelectedListener spinnerNationSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			addrNation = ((LocationBean) parent.getItemAtPosition(position)).getName();
			provinceBeans = getDataFromDB("select * from area where parentid='0'");
			
			LocationBean bean = new LocationBean();
			bean.setName("--省份--");
			provinceBeans.add(0, bean);
			provinceAdapter = new LocationAdapter(SubmitOrderActivity.this, provinceBeans);
			provinceSpinner.setAdapter(provinceAdapter);
			provinceSpinner.setOnItemSelectedListener(spinnerProvinceSelected);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	/**
	 * For a real province (position > 0) it loads the rows whose parentid equals that province's
	 * code; for the placeholder it clears addrProvince and resets both the city and district
	 * spinners to a placeholder only.
	 */
	private AdapterView.OnItemSelectedListener spinnerProvinceSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
			cityBeans = new ArrayList<LocationBean>();
			districtBeans = new ArrayList<LocationBean>();

			if (position > 0) {
				addrProvince = ((LocationBean) arg0.getItemAtPosition(position)).getName();
				String provinceCode = ((LocationBean) arg0.getItemAtPosition(position)).getPcode();
				// The stored code of the chosen row becomes the parentid filter; a province with
				// code X lists the rows whose parentid is X.
				cityBeans = getDataFromDB("select * from area where parentid='" + provinceCode + "'");
				
				LocationBean bean = new LocationBean();
				bean.setName("--城市--");
				cityBeans.add(0, bean);
				cityAdapter = new LocationAdapter(SubmitOrderActivity.this, cityBeans);
				citySpinner.setAdapter(cityAdapter);
				citySpinner.setOnItemSelectedListener(spinnerCitySelected);
			} else {
				addrProvince = null;
				
				LocationBean bean1 = new LocationBean();
				bean1.setName("--城市--");
				cityBeans.add(0, bean1);
				cityAdapter = new LocationAdapter(SubmitOrderActivity.this, cityBeans);
				citySpinner.setAdapter(cityAdapter);
				citySpinner.setOnItemSelectedListener(spinnerCitySelected);

				LocationBean bean2 = new LocationBean();
				bean2.setName("--地区--");
				districtBeans.add(0, bean2);
				districtAdapter = new LocationAdapter(SubmitOrderActivity.this, districtBeans);
				districtSpinner.setAdapter(districtAdapter);
				districtSpinner.setOnItemSelectedListener(spinnerDistrictSelected);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Same pattern one level down: a real city loads its districts by code, and the placeholder
	 * clears addrCity and leaves the district spinner with only its placeholder.
	 */
	private AdapterView.OnItemSelectedListener spinnerCitySelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
			districtBeans = new ArrayList<LocationBean>();

			if (position > 0) {
				addrCity = ((LocationBean) arg0.getItemAtPosition(position)).getName();
				String cityCode = ((LocationBean) arg0.getItemAtPosition(position)).getPcode();
				districtBeans = getDataFromDB("select * from area where parentid='" + cityCode + "'");
				
				LocationBean bean = new LocationBean();
				bean.setName("--地区--");
				districtBeans.add(0, bean);
				
				districtAdapter = new LocationAdapter(SubmitOrderActivity.this, districtBeans);
				districtSpinner.setAdapter(districtAdapter);
				districtSpinner.setOnItemSelectedListener(spinnerDistrictSelected);
			} else {
				LocationBean bean = new LocationBean();
				bean.setName("--地区--");
				districtBeans.add(0, bean);
				addrCity = null;
				districtAdapter = new LocationAdapter(SubmitOrderActivity.this, districtBeans);
				districtSpinner.setAdapter(districtAdapter);
				districtSpinner.setOnItemSelectedListener(spinnerDistrictSelected);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Keeps addrDistrict in step with the district spinner; position 0 is the placeholder and
	 * stores null.
	 */
	private AdapterView.OnItemSelectedListener spinnerDistrictSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
			if (position > 0) {
				addrDistrict = ((LocationBean) arg0.getItemAtPosition(position)).getName();
			} else {
				addrDistrict = null;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Runs the query on a newly opened database and maps each row's code and name columns into a
	 * LocationBean, with code stored as pcode; the locals shadow the dbm and db fields.
	 */
	private List<LocationBean> getDataFromDB(String sql) {
		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		List<LocationBean> beans = new ArrayList<LocationBean>();
		try {
			Cursor mCursor = db.rawQuery(sql, null);
			// A query that returns no rows gives an empty list, so callers that prepend a
			// placeholder still get a one-entry spinner.
			while (mCursor.moveToNext()) {
				String pcode = mCursor.getString(mCursor.getColumnIndex("code"));
				String pareaname = mCursor.getString(mCursor.getColumnIndex("name"));
				LocationBean bean = new LocationBean();
				bean.setName(pareaname);
				bean.setPcode(pcode);
				beans.add(bean);
			}
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return beans;
	}

	/**
	 * Passes the clicked row position to the AddressAdapter; onClick reads the current choice back
	 * through getSelect().
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		adapter.notifyDataSetChanged(arg2);
	}
}
