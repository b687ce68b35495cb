/*
 * Lets a user pick a top-up amount from a fixed list, asks the server for a recharge order and
 * hands that order to WXPayCommon to start a payment. onCreate reads the stored weid, binds the
 * views, builds the amount list and fetches the balance. Tapping the amount row opens a popup, and
 * choosing an entry stores its index in clickPsition. The confirm button parses the amount from
 * that entry, then signs and posts the order request. onResume fetches the balance again and
 * reacts to the payment result left in the shared GisApplication.errCode.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.wxapi.WXPayCommon;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView set_back_img;
	private LinearLayout browse_head;
	private TextView title_txt;
	private ProgressDialog proDialog;
	private TextView tvXueHao, tvUnit, tvBalance;
	private TextView tvConfirmCharge;
	private String xuehaoStr,unitStr, strBalance;
	private String mBalanceStr;
	/**
	 * timeStamp is set once per order request and read both for the "t" parameter and inside
	 * getSign, so the two always carry the same value.
	 */
	private String weid,timeStamp;

	private TextView myButton;
	private String moneys;
	private RelativeLayout relativeLayout;
	private PopupWindow pw;
	private MyAdapter adapter;
	List<String> moneyList;
	/**
	 * Index into moneyList of the chosen amount. The value -1 means nothing has been picked, and
	 * confirm then only shows a prompt.
	 */
	private int clickPsition = -1;
	/**
	 * Points at the most recently created instance; the shown code assigns it in onCreate and
	 * never clears it.
	 */
	public static ChargeActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);

		// weid is read before initData because updateBalance sends it with the balance request.
		weid = SharedPreFerencesUtil.getString("weid");
		proDialog = new ProgressDialog(this);
		
		findViewById();
		initData();
		
		instance = this;
	}

	private void findViewById() {
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvBalance = (TextView) findViewById(R.id.charge_balance_show);
		tvXueHao = (TextView) findViewById(R.id.xuehao);
		tvConfirmCharge = (TextView) findViewById(R.id.charge_confirm_btn);
		tvConfirmCharge.setOnClickListener(this);
		
		myButton = (TextView) findViewById(R.id.myButton);
		myButton.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.rel_showmoneylist);
		relativeLayout.setOnClickListener(this);
		
		changeTitleData("充值");
	}

	private void showPopwindow() {
		View myView = getLayoutInflater().inflate(R.layout.pop, null);
		// Fixed 550x550 pixel popup. The true flag makes it focusable, so it receives touches
		// while it is shown.
		pw = new PopupWindow(myView,550,550, true);
		// Setting a background together with setOutsideTouchable lets a tap outside the popup
		// close it, which older Android versions need.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(relativeLayout);
		ListView lv = (ListView) myView.findViewById(R.id.lv_pop);
		// A fresh adapter over the same moneyList keeps popup positions equal to the indices that
		// clickPsition refers to.
		lv.setAdapter(new MyAdapter(moneyList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the label and index are kept here; the numeric amount is worked out again
				// from moneyList when confirm is pressed.
				myButton.setText(moneyList.get(position));
				
				if (clickPsition != position) {
					clickPsition = position;
				}
				pw.dismiss();

			}
		});
	}

	private void initData() {
		// unitStr must be loaded before getList, because every list entry embeds it.
		unitStr = SharedPreFerencesUtil.getString("unit1");
		tvUnit.setText("(" + unitStr + ")");
		xuehaoStr = SharedPreFerencesUtil.getString("xuehao");
		tvXueHao.setText(xuehaoStr);
		moneyList = getList();
		
		updateBalance();
	}
	
	/**
	 * Each entry has the form amount, "元(", amount, unit, ")". For example, a unit of "U" gives
	 * "10元(10U)". getMoney depends on the "元(" marker.
	 */
	private List<String> getList() {
		String[] data = new String[] { "10元(10" + unitStr + ")",
				"20元(20" + unitStr + ")", "50元(50" + unitStr + ")",
				"100元(100" + unitStr + ")", "200元(200" + unitStr + ")",
				"500元(500" + unitStr + ")", "1000元(1000" + unitStr + ")",
				"5000元(5000" + unitStr + ")", "50000元(50000" + unitStr + ")", };
		return new ArrayList<String>(Arrays.asList(data));
	}

	public void changeTitleData(String titledata) {
		browse_head = (LinearLayout) findViewById(R.id.browse_head);
		title_txt = (TextView) browse_head.findViewById(R.id.topbar_tv);
		title_txt.setText(titledata);
		set_back_img = (ImageView) browse_head.findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_showmoneylist:
			showPopwindow();
			break;
		case R.id.set_return_image:
			finish();
			break;
		case R.id.charge_confirm_btn:
			if (clickPsition >= 0) {
				// For example, the entry "50元(50U)" yields moneys = "50".
				moneys = getMoney(moneyList.get(clickPsition));
				// If the marker is missing, getMoney returns null and no request is sent.
				if(!TextUtils.isEmpty(moneys))
					bbgPayforReq();
			} else {
				ToastUtils.show(this, "请选择充值金额");
			}
			break;
		default:
			break;
		}
	}

	// ////////网络操作--获取用户余额 //////////
	private void updateBalance(){
		// A GET with action and weid, answered in mGetBalanceHandler. It runs from both initData
		// and onResume, so a fresh start fetches the balance twice.
		RequestParams p = new RequestParams();
		p.put("action", "getbbgFinance");
		p.put("weid", weid);
		RestClient.get("http://gift.example/gift/api.ashx", p, context, mGetBalanceHandler);
	}

	private AsyncHttpResponseHandler mGetBalanceHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, String arg1) {
			try {
				JSONObject jsonObject = JSON.parseObject(arg1); 
				// Boolean.TRUE.equals treats a missing "success" key as false instead of unboxing
				// null.
				if (Boolean.TRUE.equals(jsonObject.getBoolean("success"))){
					// "data" is read as a string and parsed again as a nested JSON object.
					JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data")); 
					// Double.toString formats the value, so 12.5 shows as "12.5" and 10 as "10.0".
					// Any parse error is caught below and leaves the old text in place.
					mBalanceStr = jsonObject2.getDouble("balance").toString();
					tvBalance.setText("￥" + mBalanceStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}
	};
	// ////////网络操作请求--获取用户余额 //////////

	/**
	 * 网络操作：获取充值订单
	 */
	private void bbgPayforReq() {
		// Without a weid the user only sees a toast and no order request is made.
		if (!TextUtils.isEmpty(weid)) {
			timeStamp = System.currentTimeMillis() + "";
			
			RequestParams p = new RequestParams();
			p.put("action", "cpo");
			p.put("weid", weid);
			p.put("moneys", moneys);
			p.put("t", timeStamp);
			
			// The signature is computed after moneys and timeStamp are set, because getSign reads
			// both fields.
			p.put("sign", getSign());
			RestClient.post("http://gift.example/gift/api.ashx", p, context, mBBGPayforHandler);
		} else {
			ToastUtils.show(this, "您还不是创客");
		}
	}
	
	private AsyncHttpResponseHandler mBBGPayforHandler = new AsyncHttpResponseHandler() {

		// The dialog opened here is closed in onFailure and in the finally block of onSuccess.
		@Override
		public void onStart() {
			// 开启等待框
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);

			// 关闭等待框
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int arg0, String arg1) {
			
			super.onSuccess(arg0, arg1);
			
			try {
				LogUtils.v("charge", arg1);
				JSONObject jsonObject = JSON.parseObject(arg1);
				String code = jsonObject.getString("code");
				// The order counts as created only when "code" is exactly the string "200"; any
				// other code falls through to showing the server's "message".
				if(!TextUtils.isEmpty(code) && "200".equals(code)){
					if(jsonObject.containsKey("orderid")){
						String orderIdStr = jsonObject.getString("orderid").trim();
						if(!TextUtils.isEmpty(orderIdStr))
						{
							// An empty or missing orderid ends the flow silently, and the dialog
							// is still closed in finally.
							WXPayCommon.getInstance(ChargeActivity.this).startPay(orderIdStr, moneys, "同城直播礼品券", "4", null);
						}
					}
				}else{
					if(jsonObject.containsKey("message")){
						ToastUtils.show(ChargeActivity.this, jsonObject.getString("message").trim());
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// 关闭等待框
				ToastUtils.dismissDialog(proDialog);
			}
		}

	};
	
	private String getSign() {
		// A LinkedHashMap keeps the insertion order of the same four values that bbgPayforReq puts
		// into the request.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("action", "cpo");
		map.put("weid", weid);
		map.put("moneys", moneys);
		map.put("t", timeStamp);
		String sign = WXPayCommon.getPaySign(map);
		LogUtils.v("sign", sign);
		return sign;
	}
	// ////////网络操作请求--获取充值订单 //////////
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The balance is refreshed on every resume, including the return from the payment screen.
		updateBalance();
		
		// 根据支付结果跳转
		switch (GisApplication.errCode) {
		// A cancel only shows a toast and keeps the user on this screen.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.show(this, "取消订单");
			GisApplication.errCode = 255;
			break;
		case BaseResp.ErrCode.ERR_COMM:
			ToastUtils.show(this, "支付错误");
			GisApplication.errCode = 255;
			payBack(BBGPayFailActivity.class);
			break;
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.show(this, "支付成功");
			GisApplication.errCode = 255;
			payBack(BBGPaySuccActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes moneys as "amount". This activity is not finished, so going back returns to the
	 * charge screen.
	 */
	private void payBack(Class<?> payActivity) {
		Intent i = new Intent(this, payActivity);
		i.putExtra("amount", moneys);
		startActivity(i);
	}
	
	/**
	 * 获取金额数，取列表项中“元(”之前的部分
	 * 
	 * @param moneyStr 列表项文本
	 * @return 金额数，找不到“元(”时为 null
	 */
	private String getMoney(String moneyStr){
		// For example, "1000元(1000U)" has the marker at index 4 and gives "1000".
		int index = moneyStr.indexOf("元(");
		return (-1 == index) ? null :  moneyStr.substring(0,index);
	}
	
	class MyAdapter extends BaseAdapter {
		private List<String> mList;
		private LayoutInflater inflater = LayoutInflater
				.from(ChargeActivity.this);

		public MyAdapter(List<String> List) {
			mList = List;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.lv_item);
			textView.setText(mList.get(position));
			return convertView;
		}
	}
}
