/*
 * Shows a grid of items loaded from a paged endpoint, ten items per page, with pull-down refresh
 * and pull-up paging. initView sets up the views and loads page 1 behind a progress dialog.
 * onRefresh reloads page 1 and replaces the grid's contents. onLoadMore appends the next page to
 * the same list. The list yiYuanBeans and the page counter are shared by all three paths and by
 * the item-click handler. changeTitleData looks views up in the inflated layout, so it must run
 * after setContentView.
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
import com.miverix.gis.adapter.YiStartGridAdapter;
import com.miverix.gis.entity.YiYuanBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YiyuanMoreAty extends BaseActivity implements  PullToRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {

	private ProgressDialog proDialog;
	/**
	 * One-based page number read by every request; onRefresh resets it to 1 and onLoadMore
	 * advances it.
	 */
	private int page=1;
	private PullToRefreshLayout fragment_dt_p2rv;
	private GridView fragment_dt_gv;
	private YiStartGridAdapter adapter;
	/**
	 * Single list that backs the adapter and the click lookup; it is cleared and refilled in
	 * place, so grid positions always index into it.
	 */
	private List<YiYuanBean> yiYuanBeans = new ArrayList<YiYuanBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiyuan_morelayout);
		context = this;
		changeTitleData("今日热门商品",View.VISIBLE);
		proDialog = new ProgressDialog(this);
		initView();
	}


	private void initView(){

		fragment_dt_gv=(GridView) this.findViewById(R.id.yiyuan_hotg_grid);
		fragment_dt_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		fragment_dt_p2rv=(PullToRefreshLayout)  this.findViewById(R.id.fragment_dt_p2rv);
		fragment_dt_p2rv.setOnRefreshListener(this);


		// The first load requests page 1, since page still holds its initial value.
		RestClient.get(UrlUtil.getMallYyg(page, 10), this.context, new AsyncHttpResponseHandler() {

			public void onStart() {
				ToastUtils.showDialog(proDialog);
			};

			@Override
			public void onSuccess(int statusCode, String response) {
				String yiyuanslit=response;
				try{
					// The body is a JSON object whose "yiyuan" string holds an array that fastjson
					// parses into beans; if the key is missing or parsing fails, the catch returns
					// and the grid keeps its previous content.
					yiyuanslit = new JSONObject(response).getString("yiyuan");
					yiYuanBeans.clear();
					yiYuanBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(yiyuanslit, YiYuanBean.class));
					// A new adapter is built on every full load, with 3 passed as its third
					// argument.
					adapter = new YiStartGridAdapter(context, yiYuanBeans,3);
					fragment_dt_gv.setAdapter(adapter);

				}catch(Exception j){
					return;

				}finally{
					// In finally, so the dialog closes even when the catch returns.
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

		fragment_dt_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent=new Intent(context, GoodsInfoYYGActivity.class);
				// arg2 is the clicked grid position; it maps straight into yiYuanBeans because the
				// adapter was built on that list.
				intent.putExtra("yygid", yiYuanBeans.get(arg2).getId());
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image registers this activity as its click listener, in changeTitleData.
		case R.id.set_return_image:
			// 返回 
			finish();
			break;
		}
	}

	private LinearLayout topBar;// 标题栏
	private ImageView set_return_image;// 返回按钮
	private TextView topbar_tv;

	// 换标题数据
	public void changeTitleData(String title, int visiable) {
		topBar = (LinearLayout) this.findViewById(R.id.yiyuanmore_layout_head);

		set_return_image = (ImageView) topBar
				.findViewById(R.id.set_return_image);
		// Controls whether the back button shows; onCreate passes VISIBLE.
		set_return_image.setVisibility(visiable);
		set_return_image.setOnClickListener(this);

		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(title);
	
	}
	
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page counter advances before the request and is rolled back on failure, so a
		// failed pull-up retries that page next time.
		page += 1;
		// The request starts 1000 ms after the pull; the runnable reads page when it runs.
		fragment_dt_p2rv.postDelayed(new Runnable() {
			@Override
			public void run() {
				RestClient.get(UrlUtil.getMallYyg(page, 10), YiyuanMoreAty.this.context, new AsyncHttpResponseHandler() {

					public void onStart() {
					};

					@Override
					public void onSuccess(int statusCode, String response) {
						String yiyuanslit=response;
						try{
							yiyuanslit = new JSONObject(response).getString("yiyuan");
							// Size before the append: if a page comes back empty, the size is
							// unchanged (for example 20 before and 20 after), so a toast reports
							// that all data is loaded and the grid is not refreshed.
							int size = yiYuanBeans.size();
							yiYuanBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(yiyuanslit, YiYuanBean.class));
							if (size == yiYuanBeans.size()) {
								ToastUtils.TextToast(YiyuanMoreAty.this.context, "已获取所有数据", Toast.LENGTH_SHORT);
							} else {
								adapter.notifyDataSetChanged(); 
							}
						}catch(Exception j){
							// A parse failure rolls back the page counter just as a network
							// failure does.
							page -= 1;
							return;
							
						}finally{
							// Ends the pull-up loading state on every success path, including the
							// early return from the catch.
							fragment_dt_p2rv.refreshFinish(0);
							
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						page -= 1;
						fragment_dt_p2rv.refreshFinish(0);

						ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
					}
				});
				
			}
		}, 1000);

		
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Reset before the delayed request so the runnable reads page 1.
		page=1;
		fragment_dt_p2rv.postDelayed(new Runnable() {

			@Override
			public void run() {
				RestClient.get(UrlUtil.getMallYyg(page, 10), YiyuanMoreAty.this.context, new AsyncHttpResponseHandler() {

					public void onStart() {
					};

					@Override
					public void onSuccess(int statusCode, String response) {
						String yiyuanslit=response;
						try{
							yiyuanslit = new JSONObject(response).getString("yiyuan");
							// Clears and refills the shared list rather than replacing it, keeping
							// the click lookup consistent with the new adapter.
							yiYuanBeans.clear();
							yiYuanBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(yiyuanslit, YiYuanBean.class));
							adapter = new YiStartGridAdapter(context, yiYuanBeans,3);
							fragment_dt_gv.setAdapter(adapter);

						}catch(Exception j){
							return;

						}finally{
							fragment_dt_p2rv.refreshFinish(0);
							
						}
						
					}
					@Override
					public void onFailure(Throwable error, String content) {
						fragment_dt_p2rv.refreshFinish(0);

						ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
					}
				});
				
			}
		}, 1000);

		
	}

	

}
