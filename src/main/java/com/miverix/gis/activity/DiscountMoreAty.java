/*
 * Shows discounted goods in a grid, loading page 1 when created and on pull-down, and appending
 * more pages on pull-up. Each response is JSON whose "tejia" field holds an array that fastjson
 * parses into DiscountBean objects. discountBeans is the list the grid adapter shows, and the item
 * click reads it by grid position. The first load and refresh clear the list and install a new
 * adapter, while load-more appends to the list and notifies the existing adapter. The page field
 * is read when each delayed request runs.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.adapter.DiscountGridViewAdapter;
import com.miverix.gis.entity.DiscountBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscountMoreAty extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Page number passed to UrlUtil.getTejiamore; reset to 1 on refresh, raised on load-more.
	 */
	private int page=1;
	
	private PullToRefreshLayout fragment_dt_p2rv;
	private GridView fragment_dt_gv;
	private DiscountGridViewAdapter adapter;
	/**
	 * Shared by the adapter and the click listener, so a grid position is also an index into this
	 * list.
	 */
	private List<DiscountBean> discountBeans=new ArrayList<DiscountBean>();
	ProgressDialog proDialog;
	private LinearLayout topBar;
	private ImageView set_return_image;

	private TextView topbar_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_morelayout);
		// Assigned before changeTitleData and initView, which use context for the request, the
		// adapter and the Intent.
		context = this;
		// Needs the layout set above, because it looks up the header views inside it.
		changeTitleData("特价实惠", View.VISIBLE);
		initView();
	}

	private void initView() {
		proDialog=new ProgressDialog(this);
		fragment_dt_gv = (GridView) findViewById(R.id.fragment_dt_gv);
		// A transparent selector draws no highlight when a cell is pressed.
		fragment_dt_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		fragment_dt_p2rv = (PullToRefreshLayout) findViewById(R.id.fragment_dt_p2rv);
		fragment_dt_p2rv.setOnRefreshListener(this);
		
		// The first load runs once from initView and is the only request that shows the progress
		// dialog.
		RestClient.get(UrlUtil.getTejiamore(page), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// org.json pulls out the "tejia" string, then fastjson parses it as an
							// array.
							JSONObject jSONObject = new JSONObject(content);
							content = jSONObject.getString("tejia");
							// Any exception in this block is swallowed; if parsing fails after the
							// clear, the grid is left with the old adapter over an emptied list.
							discountBeans.clear();
							discountBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
									content, DiscountBean.class));
							// A fresh adapter is built for each full load, with 1 as its third
							// argument.
							adapter = new DiscountGridViewAdapter(context,
									discountBeans, 1);
							
							fragment_dt_gv.setAdapter(adapter);
						} catch (Exception e) {
						}finally{
							ToastUtils.dismissDialog(proDialog);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.TextToast(context,"网络异常，请稍后再试", Toast.LENGTH_SHORT);
						ToastUtils.dismissDialog(proDialog);
						super.onFailure(error, content);
					}
				});
		
		fragment_dt_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context, GoodsInfoActivity.class);
				// The product id sent to GoodsInfoActivity is the g_id of the bean at the clicked
				// position.
				intent.putExtra("productid", discountBeans.get(position).getG_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the return image is registered with this listener, in changeTitleData.
		switch (v.getId()) {
		
		case R.id.set_return_image:
			finish();
			break;
		}
	}
	
	/**
	 * showReturnImg is a View visibility constant such as View.VISIBLE; content becomes the header
	 * title.
	 */
	public void changeTitleData(String content, int showReturnImg) {
		topBar = (LinearLayout) findViewById(R.id.discountmore_layout_head);
		set_return_image = (ImageView) topBar
				.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(showReturnImg);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar
				.findViewById(R.id.topbar_tv);
		topbar_tv.setText(content);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is incremented before the delayed request and rolled back only when the request
		// fails, so an empty page is skipped on the next pull.
		page++;
		// 上拉加载操作
		fragment_dt_p2rv.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// page is read when the Runnable runs, one second after the pull, not when
				// onLoadMore was called.
				RestClient.get(UrlUtil.getTejiamore(page), context, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jSONObject = new JSONObject(content);
							content = jSONObject.getString("tejia");
							// The size before appending shows whether the page added anything:
							// with 16 items and an empty page the size stays 16, so the all-loaded
							// toast is shown instead of a notify.
							int size = discountBeans.size();
							discountBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
									content, DiscountBean.class));
							if (size == discountBeans.size()) {
								ToastUtils.TextToast(context,"已获取所有数据", Toast.LENGTH_SHORT);
							}else {
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}finally{
							// The pull-up animation is ended whatever the parse result.
							fragment_dt_p2rv.refreshFinish(0);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						page -= 1;
						fragment_dt_p2rv.refreshFinish(0);
						ToastUtils.TextToast(context,"网络异常，请稍后再试", Toast.LENGTH_SHORT);
					}
				});
			}
		}, 1000);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The grid is rebuilt from page 1 when the delayed request returns.
		page = 1;
		// 下拉刷新操作
		fragment_dt_p2rv.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				RestClient.get(UrlUtil.getTejiamore(page), context, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jSONObject = new JSONObject(content);
							content = jSONObject.getString("tejia");
							// Replaces the list and installs a new adapter, discarding any pages
							// that load-more appended.
							discountBeans.clear();
							discountBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
									content, DiscountBean.class));
							adapter = new DiscountGridViewAdapter(context,
									discountBeans,1);
							fragment_dt_gv.setAdapter(adapter);
						} catch (Exception e) {
						}finally{
							// Ends the pull-down animation even if parsing threw.
							fragment_dt_p2rv.refreshFinish(0);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						fragment_dt_p2rv.refreshFinish(0);
						ToastUtils.TextToast(context,"网络异常，请稍后再试", Toast.LENGTH_SHORT);
					}
				});
			}
		}, 1000);
	}
}
