/*
 * Shows the result of a paid order. onCreate reads the order number from the "tradenum" extra and
 * posts a getorderinfo request. The response handler takes the first product from the "prolist"
 * array and hands it to setDataShow. setDataShow fills the image, name, total, count and unit
 * price, plus the three commission tiers with their percentages and earnings. The progress dialog
 * is shown when the request starts and dismissed on failure or at the end of success handling. The
 * start button returns to MainActivity, and the header's back image just closes the page.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.entity.ProdInfoBean;
import com.miverix.gis.util.BigDecimalUtils;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 支付结果页面
 */
public class PayResultAty extends BaseActivity implements View.OnClickListener {
	private SmartImageView headImgUrl;
	private TextView payProdName, payProdPrice, payProdCount, payProdPerPrice;
	/**
	 * Written only by setDataShow; each holds a value already rounded to two decimals through a
	 * format-then-parse step.
	 */
	private double payProdPriceStr, aTiChengStr, bTiChengStr, cTiChengStr,
			prodPerPriceStr;
	private String payProdCountStr, aLevelPercentStr, bLevelPercentStr,
			cLevelPercentStr;
	private TextView aLevelPercentTV, bLevelPercentTV, cLevelPercentTV;
	private TextView aTiChengTV, bTiChengTV, cTiChengTV;

	private TextView aEarnedTV, bEarnedTV, cEarnedTV;
	private String aEarnedStr, bEarnedStr, cEarnedStr;

	private String tradeNum;// 生成的订单编号

	private LinearLayout topBar;
	private ImageView set_return_image;
	private TextView topbar_tv;

	private ProgressDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payresult);
		changeTitleData("支付结果", View.VISIBLE);
		// Created before the request is sent, so the handler's onStart always has a dialog to
		// show.
		proDialog = new ProgressDialog(this);
		tradeNum = getIntent().getStringExtra("tradenum");
		findViewById();

		// Sent last, after every view is bound, because the success handler writes straight into
		// those views.
		getProdInfoByTradeNo(tradeNum);
	}

	/**
	 * Takes no parameters, so it overloads the Activity method and calls that pass an id still
	 * reach the framework lookup.
	 */
	private void findViewById() {
		headImgUrl = (SmartImageView) findViewById(R.id.payproductimg);
		payProdName = (TextView) findViewById(R.id.payproductname);
		payProdPrice = (TextView) findViewById(R.id.payproductprice);
		payProdCount = (TextView) findViewById(R.id.payproductcnt);
		payProdPerPrice = (TextView) findViewById(R.id.table_danjia);

		aLevelPercentTV = (TextView) findViewById(R.id.a_level_percent);
		bLevelPercentTV = (TextView) findViewById(R.id.b_level_percent);
		cLevelPercentTV = (TextView) findViewById(R.id.c_level_percent);

		aTiChengTV = (TextView) findViewById(R.id.a_ticheng);
		bTiChengTV = (TextView) findViewById(R.id.b_ticheng);
		cTiChengTV = (TextView) findViewById(R.id.c_ticheng);

		aEarnedTV = (TextView) findViewById(R.id.a_earn_count);
		bEarnedTV = (TextView) findViewById(R.id.b_earn_count);
		cEarnedTV = (TextView) findViewById(R.id.c_earn_count);

		// Only the start button is registered here; the back image gets its listener in
		// changeTitleData.
		findViewById(R.id.payresult_start_tv).setOnClickListener(this);
	}

	/**
	 * 按订单编号请求产品信息
	 */
	private void getProdInfoByTradeNo(String tradeNo) {
		RequestParams params = new RequestParams();
		params.put("action", "getorderinfo");
		params.put("PayOrderCode", tradeNo);
		LogUtils.v("payresult", "tradeNo:" + tradeNo);

		RestClient.post("http://shop.example/service/api.ashx", params, PayResultAty.this,
				mGetProdInfoHandler);
	}

	/**
	 * Both outcomes dismiss the dialog that onStart showed: failure does it directly, success does
	 * it in its finally block.
	 */
	private AsyncHttpResponseHandler mGetProdInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			ToastUtils.showDialog(proDialog);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtils.show(PayResultAty.this, "网络连接异常");
			ToastUtils.dismissDialog(proDialog);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			ProdInfoBean tempBean = null;
			LogUtils.v("payresult:", content);

			try {
				JSONObject response = JSON.parseObject(content);
				// A missing "code" key makes getString return null and trim throw; the catch below
				// absorbs that.
				if (response.getString("code").trim().equals("200")) {
					String prodInfoTemp = response.getString("prolist").trim();
					if (!TextUtils.isEmpty(prodInfoTemp)) {
						List<ProdInfoBean> prodList = JSON.parseArray(
								prodInfoTemp, ProdInfoBean.class);
						// Only the first product is shown; an empty list leaves the views as the
						// layout defines them.
						if (prodList != null && prodList.size() > 0) {
							tempBean = prodList.get(0);
							LogUtils.v("payresult", tempBean.toString());
							setDataShow(tempBean);
						}
					}
				} else {
					ToastUtils.show(PayResultAty.this, "获取产品信息失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ToastUtils.dismissDialog(proDialog);
			}
		}
	};

	/**
	 * 设置页面产品显示数据
	 * 
	 * @param bean
	 */
	private void setDataShow(ProdInfoBean bean) {
		if (bean != null) {

			headImgUrl.setImageUrl(bean.getProductImage(),
					R.drawable.defaut_image, R.drawable.defaut_image);
			payProdName.setText(bean.getProductName());

			payProdPriceStr = bean.getOrderMoney();
			// The value is rounded by formatting it to two decimals and parsing it back, so 99.456
			// becomes 99.46. Because Double's string form is displayed, 99.50 appears as "￥99.5".
			payProdPriceStr = Double.parseDouble(String.format("%.2f",
					payProdPriceStr));
			payProdPrice.setText("￥" + payProdPriceStr);

			payProdCountStr = bean.getProductNumber();
			payProdCount.setText("数量:" + payProdCountStr);

			// The unit price is the rounded total divided by the parsed count: a total of 99.5 and
			// a count of "5" give 19.9.
			prodPerPriceStr = Double.parseDouble(String.format("%.2f", BigDecimalUtils.div(
					payProdPriceStr, Integer.parseInt(payProdCountStr))));// 产品的单件价格

			// 提成
			aTiChengStr = bean.getLevelOnePush();
			// Each tier's commission is rounded the same way before display, and that rounded
			// value feeds the percentage and earnings below.
			aTiChengStr = Double.parseDouble(String.format("%.2f", aTiChengStr));
			aTiChengTV.setText("1件提成" + aTiChengStr + "元");

			bTiChengStr = bean.getLevelTwoPush();
			bTiChengStr = Double.parseDouble(String.format("%.2f", bTiChengStr));
			bTiChengTV.setText("1件提成" + bTiChengStr + "元");

			cTiChengStr = bean.getLevelThreePush();
			cTiChengStr = Double.parseDouble(String.format("%.2f", cTiChengStr));
			cTiChengTV.setText("1件提成" + cTiChengStr + "元");

			payProdPerPrice.setText("产品(单价" + prodPerPriceStr + "元/件)");
			// 比例
			aLevelPercentStr = getPercent(prodPerPriceStr, aTiChengStr);
			bLevelPercentStr = getPercent(prodPerPriceStr, bTiChengStr);
			cLevelPercentStr = getPercent(prodPerPriceStr, cTiChengStr);

			aLevelPercentTV.setText("A级消费者" + aLevelPercentStr);
			bLevelPercentTV.setText("B级消费者" + bLevelPercentStr);
			cLevelPercentTV.setText("C级消费者" + cLevelPercentStr);

			// 推广赚钱
			aEarnedStr = String.valueOf(BigDecimalUtils.mul(aTiChengStr, 500.0));
			bEarnedStr = String.valueOf(BigDecimalUtils.mul(bTiChengStr, 25.0));
			cEarnedStr = String.valueOf(BigDecimalUtils.mul(cTiChengStr, 12500.0));

			aEarnedTV.setText(aEarnedStr + "元");
			bEarnedTV.setText(bEarnedStr + "万元");
			cEarnedTV.setText(cEarnedStr + "万元");
		}
	}

	/**
	 * 获得推广员比例
	 * 
	 * @param prodPerPrice
	 *            产品单价
	 * @param tiCheng
	 *            1件的提成
	 * @return 保留2位小数的比例
	 */
	private String getPercent(double prodPerPrice, double tiCheng) {
		// The ratio is taken with the precision argument 2 before being scaled, so a commission of
		// 2.0 on a 19.9 unit price gives about 0.10, which is shown as roughly "10.0%".
		double s1 = BigDecimalUtils.div(tiCheng, prodPerPrice, 2);
		return BigDecimalUtils.mul(s1, 100.0) + "%";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payresult_start_tv:
			Intent intent = new Intent(PayResultAty.this, MainActivity.class);
			// finish follows startActivity, so the result page is not left behind MainActivity on
			// the back stack.
			startActivity(intent);
			finish();
			break;
		case R.id.set_return_image:
			finish();
			break;
		default:
			break;
	}
		
	}
	/**
	 * This must run after setContentView because it looks the header up in the inflated layout.
	 * enableRight sets the back image's visibility, and registering this as its listener is what
	 * makes the set_return_image case in onClick reachable.
	 */
	public void changeTitleData(String text, int enableRight) {
		topBar = (LinearLayout) findViewById(R.id.payresult_layout_head);
		set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(enableRight);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(text);
	}
}
