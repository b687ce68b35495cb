/*
 * Shows the outcome of an order as a list. onCreate builds the user id from stored preferences,
 * reads "tradenum" and binds the views. It then GETs the order's result list, which sets the
 * failure notice's visibility from OrderMoney and RealMoney and fills a YyPayResultAdapter.
 * Tapping a list item makes the adapter call itemOnClickListener, which fetches that item's buy
 * list and shows it in a GoodsInfoYYGPopupWindow. The continue button opens BrowseAty with a page
 * address carrying the user id. changeTitleData must run before any request because it creates
 * proDialog.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.adapter.YyPayResultAdapter;
import com.miverix.gis.entity.LuckListBean;
import com.miverix.gis.entity.PayResultYyBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.GoodsInfoYYGPopupWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.EnDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付结果页面
 */
public class PayResultYyAty extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate, before any request or toast uses it.
	 */
	private Context context;

	private ListView payResultListView;
	/**
	 * Cleared and refilled on each successful result response, then wrapped in a fresh adapter.
	 */
	private List<PayResultYyBean> payResultYyBeans = new ArrayList<PayResultYyBean>();
	/**
	 * Shared by every item click; each buy-list response clears it before refilling it.
	 */
	private ArrayList<LuckListBean> luckListBeans = new ArrayList<LuckListBean>();

	private YyPayResultAdapter yyPayResultAdapter;

	private TextView payresult_fail_tv;

	private TextView payresult_start_tv;

	private String weid;// 用户加密id
	private String tradeNum;// 生成的订单编号

	private LinearLayout topBar;
	private ImageView set_return_image;
	private TextView topbar_tv;

	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payresult_yy);
		context = this;
		changeTitleData("支付结果", View.VISIBLE);
		// The stored "weid" is passed through EnDate.EN, and every '=' in the result becomes '@'.
		// That modified value is what the continue button puts into the page address.
		weid = EnDate.EN(SharedPreFerencesUtil.getString("weid"), context);
		if (weid.contains("=")) {
			weid = weid.replace("=", "@");
		}
		tradeNum = getIntent().getStringExtra("tradenum");
		initView();
		initData();
	}

	private void initView() {
		payresult_fail_tv = (TextView) findViewById(R.id.payresult_fail_tv);
		payresult_start_tv = (TextView) findViewById(R.id.payresult_start_tv);
		payResultListView = (ListView) findViewById(R.id.payresult_list);

		payresult_start_tv.setOnClickListener(this);

	}

	private void initData() {
		RestClient.get(UrlUtil.getPayResultList(tradeNum), context, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// proDialog is non-null here because changeTitleData created it earlier in
				// onCreate.
				ToastUtils.showDialog(proDialog);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.getString("code").equals("200")) {
						String yygprolist = json.getString("yygprolist");
						String yygorder = json.getString("yygorder");
						JSONObject jsonOrder = new JSONObject(yygorder);
						int orderMoney = jsonOrder.getInt("OrderMoney");
						int realMoney = jsonOrder.getInt("RealMoney");
						// Equal amounts hide the failure notice; any difference between OrderMoney
						// and RealMoney shows it.
						if (orderMoney == realMoney) {
							payresult_fail_tv.setVisibility(View.GONE);
						} else {
							payresult_fail_tv.setVisibility(View.VISIBLE);
						}
						// The list is cleared first so that a repeated response replaces the rows
						// rather than appending duplicates.
						payResultYyBeans.clear();
						payResultYyBeans.addAll(
								com.alibaba.fastjson.JSONObject.parseArray(yygprolist, PayResultYyBean.class));
						yyPayResultAdapter = new YyPayResultAdapter(context, payResultYyBeans);
						payResultListView.setAdapter(yyPayResultAdapter);
						// The listener is attached after the adapter is built, so item taps route
						// to itemOnClickListener below.
						yyPayResultAdapter.setListener(itemOnClickListener);
					} else {
						ToastUtils.TextToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ToastUtils.dismissDialog(proDialog);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
				ToastUtils.dismissDialog(proDialog);
				// The super call comes after the toast and the dismissal, so the dialog is closed
				// whatever the base handler does.
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * The weid parameter here is the one the adapter supplies, and it shadows the activity's field
	 * inside this method.
	 */
	YyPayResultAdapter.ListItemOnClickListener itemOnClickListener = new YyPayResultAdapter.ListItemOnClickListener() {
		@Override
		public void onItemClick(String yyid,String weid,String title) {
			RestClient.get(UrlUtil.getPayYyBestList(yyid,weid), context, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					ToastUtils.showDialog(proDialog);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject json = new JSONObject(content);
						if (json.getString("code").equals("200")) {
							String yygprolist = json.getString("buylist");
							// Each click's response replaces the previous buy list before the new
							// popup is built from it.
							luckListBeans.clear();
							luckListBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(yygprolist, LuckListBean.class));
							// A new popup is created for every click and anchored to the header's
							// back image.
							new GoodsInfoYYGPopupWindow(context, luckListBeans, true, null,title)
									.showPopupWindow(set_return_image);
						} else {
							ToastUtils.TextToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ToastUtils.dismissDialog(proDialog);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
					ToastUtils.dismissDialog(proDialog);
					super.onFailure(error, content);
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			finish();
			break;
		case R.id.payresult_start_tv:// 继续参与
			// The result page is finished after opening the list page, so Back does not return to
			// it.
			Intent intent = new Intent(context, BrowseAty.class);
			intent.putExtra("webviewurl",
					"http://shop.example/user/yyglist.aspx?weid=" + weid);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	public void changeTitleData(String text, int enableRight) {
		// The dialog is created here rather than in onCreate, which ties every request's onStart
		// to this method having run first.
		proDialog = new ProgressDialog(this);
		topBar = (LinearLayout) findViewById(R.id.payresult_layout_head);
		set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(enableRight);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(text);
	}
}
