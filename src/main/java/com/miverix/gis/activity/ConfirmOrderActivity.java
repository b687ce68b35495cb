/*
 * Shows one product order built from Intent extras: an OrderBean, a trade number and an
 * AddressBean. It computes the total as price times count. Confirm checks the required values and
 * starts payment through WXPayCommon with that total. When the screen returns to the front,
 * onResume reads the shared GisApplication.errCode, closes the screen on cancel or error, and
 * opens PayResultAty on success.
 */
package com.miverix.gis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.entity.AddressBean;
import com.miverix.gis.entity.OrderBean;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.wxapi.WXPayCommon;
import com.loopj.android.image.SmartImageView;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
	private ImageView set_back_img;
	private TextView title_txt;
	private SmartImageView headImg;
	private TextView prodNameTV,prodTypeTV,prodPriceTV,prodCountTV,prodTotalFeeTV;
	private TextView recvAddrTV,confirmOrderBtn;
	
	private String prodImgUrl,prodName,prodPrice,prodNum,tradeNum,totalFeeStr;
	private OrderBean orderBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		changeTitleData("确认订单");
		// findViewById must run before getIntentData, because getIntentData fills the views it
		// looks up.
		findViewById();
		getIntentData();
	}
	
	private void getIntentData() {
		// The "orderbean" and "addrbean" extras must be present. Price must parse as a double and
		// count as an int, or these lines throw.
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderbean");
		tradeNum = getIntent().getStringExtra("tradenum");
		
		prodImgUrl = orderBean.getProdImageUrl(); 
		prodName = orderBean.getProdName();
		prodPrice = orderBean.getProdPrice();
		prodNum = orderBean.getProdCount();
				
		headImg.setImageUrl(prodImgUrl, R.drawable.defaut_image,R.drawable.defaut_image);
		prodNameTV.setText(prodName);
		prodTypeTV.setText(orderBean.getProdType());
		double priceFloat = Double.parseDouble(prodPrice);
		prodPriceTV.setText("￥ " + prodPrice);
		int prodNumInteger = Integer.parseInt(prodNum);
		prodCountTV.setText(prodNum);
		
		// For example, price "9.9" and count "3" give 29.700000000000003, which is formatted to
		// "29.70". This string is both shown and sent as the payment amount.
		totalFeeStr = String.format("%.2f", priceFloat*prodNumInteger);
		prodTotalFeeTV.setText("￥" +totalFeeStr);
		AddressBean addrBean = (AddressBean) getIntent().getSerializableExtra("addrbean");
		// Province, city, area and street are joined with no separator between them.
		String testAddr = addrBean.getProvince()+addrBean.getCity()+addrBean.getArea()+addrBean.getAddress();
		recvAddrTV.setText(testAddr);
	}

	private void findViewById(){
		headImg = (SmartImageView) findViewById(R.id.productimg);
		prodNameTV = (TextView) findViewById(R.id.submitproductname);
		prodTypeTV = (TextView) findViewById(R.id.submitproducttype);
		prodPriceTV = (TextView) findViewById(R.id.submitproductprice);
		prodCountTV = (TextView) findViewById(R.id.submitproductamount);
		prodTotalFeeTV = (TextView) findViewById(R.id.totalfee);
		recvAddrTV = (TextView) findViewById(R.id.submitaddress);
		confirmOrderBtn = (TextView) findViewById(R.id.confirmorderbtn);
		confirmOrderBtn.setOnClickListener(this);
	}
	
	private void changeTitleData(String titledata){
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		title_txt.setText(titledata);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			finish();
			break;
		case R.id.confirmorderbtn:
			// The checks run in order, and the first missing value shows a toast and returns
			// without starting payment.
			if(TextUtils.isEmpty(tradeNum))
			{
				ToastUtils.show(this, "订单号不存在");
				return;
			}
			if(TextUtils.isEmpty(totalFeeStr))
			{
				ToastUtils.show(this, "总价格不存在");
				return;
			}
			if(TextUtils.isEmpty(prodName))
			{
				ToastUtils.show(this, "商品名称不存在");
				return;
			}
			
			WXPayCommon.getInstance(this).startPay(tradeNum, totalFeeStr, prodName, "2", null);
			break;
		}
	}
	
	/**
	 * Finishes after launching the result screen so that back does not return to an order that is
	 * already paid.
	 */
	private void paySuccBack(){
		Intent intent = new Intent(this, PayResultAty.class);
		intent.putExtra("tradenum", tradeNum);
		startActivity(intent);		
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 根据支付结果跳转
		switch (GisApplication.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.show(this, "取消订单");
			GisApplication.errCode = 255;
			finish();
			break;
		case BaseResp.ErrCode.ERR_COMM:
			ToastUtils.show(this, "支付错误");
			GisApplication.errCode = 255;
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.show(this, "支付成功");
			GisApplication.errCode = 255;
			paySuccBack();
			break;
		default:
			break;
		}
	}
	
	

}
