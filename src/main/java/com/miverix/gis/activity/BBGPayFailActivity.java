/*
 * Reports a failed top-up and shows the "amount" extra after a currency sign. Continue closes only
 * this screen, member center also closes ChargeActivity through its static instance, and the
 * top-bar back arrow just closes. changeTitleData runs after setContentView, since both look up
 * views in that layout.
 */
package com.miverix.gis.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.gis.R;

public class BBGPayFailActivity extends BaseActivity implements  OnClickListener{
	private ImageView set_return_image;
	private LinearLayout topBar;
	private TextView topbar_tv;
	private String amount;
	private TextView amountTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbg_payfail);
		changeTitleData("充值失败", 0);
		amount = getIntent().getStringExtra("amount");
		findViewById();
		
	}
	/**
	 * This no-argument helper is separate from Activity's findViewById(int), which it calls to
	 * bind the amount and two buttons.
	 */
	private void findViewById() {
		amountTV	 = (TextView) findViewById(R.id.bbg_pay_amount);
		amountTV.setText("￥"+amount);
		findViewById(R.id.bbg_payfail_goon).setOnClickListener(this);
		findViewById(R.id.bbg_payfail_center).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbg_payfail_goon:
			//继续支付
			finish();
			break;
		case R.id.bbg_payfail_center:
			//会员中心
			finish();
			// The static instance is checked because ChargeActivity may no longer exist.
			if(ChargeActivity.instance!=null){
				ChargeActivity.instance.finish();
			}
			break;

		case R.id.set_return_image:
			this.finish();
			break;
		}
	}
	public void changeTitleData(String title, int visibility) {
		 topBar = (LinearLayout) this.findViewById(R.id.bbg_payfail_head);
		 set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
	     set_return_image.setVisibility(visibility);
	     set_return_image.setOnClickListener(this);
	     topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
	     topbar_tv.setText(title);
	}
}
