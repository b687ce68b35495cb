/*
 * Confirms a cart order passed as a list of ShopCart under "shopcar", together with a trade number
 * and the server's totalfee. getData adds up goods_number across the cart and compares the sum
 * with totalfee. When they differ, it shows a highlighted notice giving the count of unavailable
 * items and the amount to pay. Confirm starts payment through WXPayCommon for totalfee, and
 * onResume handles the shared GisApplication.errCode the same way as the other order screens.
 */
package com.miverix.gis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.adapter.YYGProdAdapter;
import com.miverix.gis.entity.ShopCart;
import com.miverix.gis.util.LogUtils;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.ListViewForScrollView;
import com.miverix.gis.wxapi.WXPayCommon;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;

public class ConfirmOrderYYActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView set_back_img;
	private TextView title_txt;
	private TextView totalfeeTV, outdateshowTV;
	private TextView confirmOrderBtn;
	private YYGProdAdapter adapter;
	private ListViewForScrollView listView;
	private String tradeNum, totalfee, prodName;
	private List<ShopCart> listTemp;
	private String outdateCnt;
	/**
	 * Sum of goods_number over the cart. It starts at 0 and is added to only once, in getData.
	 */
	private int totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder_yy);
		changeTitleData("确认订单");
		findViewById();
		// getData needs the views bound by findViewById first.
		getData();
	}

	private void getData() {
		// Any exception in here is caught and ignored, such as a non-integer totalfee or an empty
		// list. The views then stay unset, and prodName may stay null, in which case confirm only
		// shows a toast.
		try {
			listTemp = (List<ShopCart>) getIntent().getSerializableExtra(
					"shopcar");
			tradeNum = getIntent().getStringExtra("tradenum");
			totalfee = getIntent().getStringExtra("totalfee");

			if (listTemp != null) {
				// The first cart item's name is the product name sent to payment.
				prodName = listTemp.get(0).getGoods_name();
				for (ShopCart bean : listTemp) {
					totalPrice += bean.getGoods_number();
				}

				// For example, a goods_number sum of 5 with totalfee "3" gives outdateCnt "2".
				outdateCnt = (totalPrice - Integer.parseInt(totalfee)) + "";
				LogUtils.v("confirm", "totalfee=" + totalfee + ",outdateCnt="
						+ outdateCnt + ",totalPrice=" + totalPrice);

				// The comparison is done as strings, so "5" equals a sum of 5 but "5.0" would not.
				if (String.valueOf(totalPrice).equals(totalfee)) {
					outdateshowTV.setVisibility(View.GONE);
					totalfeeTV.setVisibility(View.VISIBLE);
				} else {

					String outdateTXT = "由于您的购物车内" + outdateCnt + "件商品已被抢光，微信支付全额为"
							+ totalfee + "元";
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
							outdateTXT);
					ForegroundColorSpan span = new ForegroundColorSpan(
							0xFFF2477B);
					// The first span colours only the outdateCnt digits that follow the fixed
					// prefix. For example, "2" colours one character.
					stringBuilder.setSpan(span,
							"由于您的购物车内".length(),
							"由于您的购物车内".length()
									+ outdateCnt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

					ForegroundColorSpan span1 = new ForegroundColorSpan(
							0xFFF2477B);
					// The second span covers exactly the totalfee digits, located by measuring the
					// text that comes before them.
					stringBuilder.setSpan(span1,
							("由于您的购物车内" + outdateCnt + "件商品已被抢光，微信支付全额为").length(),
							("由于您的购物车内" + outdateCnt + "件商品已被抢光，微信支付全额为")
									.length() + totalfee.length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					outdateshowTV.setText(stringBuilder);
					outdateshowTV.setVisibility(View.VISIBLE);
					totalfeeTV.setVisibility(View.GONE);
				}

				// The total line is always built. Its colour runs from the amount to the end of
				// the string, including the trailing "元".
				String priceStr = "商品总计:" + totalfee + "元";
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
						priceStr);
				ForegroundColorSpan span = new ForegroundColorSpan(0xFFF2477B);
				stringBuilder.setSpan(span, "商品总计:".length(),
						priceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				totalfeeTV.setText(stringBuilder);
				LogUtils.v("yiyuan", listTemp.size() + "");
				adapter = new YYGProdAdapter(this, listTemp);
				listView.setAdapter(adapter);
			}
		} catch (Exception e) {
		}
	}

	private void findViewById() {
		listView = (ListViewForScrollView) findViewById(R.id.yiyuanbuyorderlist);
		totalfeeTV = (TextView) findViewById(R.id.yiyuanbuytotalfee);
		outdateshowTV = (TextView) findViewById(R.id.outdateshow);
		confirmOrderBtn = (TextView) findViewById(R.id.confirmyyorderbtn);
		confirmOrderBtn.setOnClickListener(this);
	}

	private void changeTitleData(String titledata) {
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
		case R.id.confirmyyorderbtn:
			if (TextUtils.isEmpty(tradeNum)) {
				ToastUtils.show(this, "订单号不存在");
				return;
			}
			if (TextUtils.isEmpty(totalfee)) {
				ToastUtils.show(this, "总价格不存在");
				return;
			}
			if (TextUtils.isEmpty(prodName)) {
				ToastUtils.show(this, "商品名称不存在");
				return;
			}

			// The trade number, totalfee and the first item's name go to startPay.
			WXPayCommon.getInstance(this).startPay(tradeNum, totalfee, prodName,
					"1", null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 根据支付结果跳转
		switch (GisApplication.errCode) {
		// Each handled case resets the shared code to 255 so the result is acted on only once.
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
			// On success the trade number goes to PayResultYyAty, and this screen finishes so back
			// does not return to it.
			Intent intent = new Intent(this, PayResultYyAty.class);
			intent.putExtra("tradenum", tradeNum);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
