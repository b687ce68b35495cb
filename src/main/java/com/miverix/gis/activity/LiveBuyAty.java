/*
 * Shows a grid of rooms for the product whose id arrives in the "productid" extra, fetched page by
 * page from UrlUtil.getRoomSinglelist(page, gid). initView loads the first page directly, while
 * PullToRefreshLayout's pull-down reloads page 1 and its pull-up appends the next page, each
 * through a Runnable posted 1000 ms later on the layout. All three paths parse the "list" array of
 * the JSON reply into DTBean objects in the shared dtBeans list. Tapping a cell opens KTVActivity
 * for that room and closes this screen.
 */
package com.miverix.gis.activity;

import android.content.Context;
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
import com.miverix.gis.adapter.DTGridViewAdapter;
import com.miverix.gis.entity.DTBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.MyLinearLayout;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveBuyAty extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * Set to this in onCreate, before any request is made.
	 */
	Context context;

	private LinearLayout topBar;
	private ImageView set_return_image;
	private TextView topbar_tv;
	private DTGridViewAdapter adapter;
	private GridView fragment_dt_gv;
	// 分页页码
	private int page = 1;

	private PullToRefreshLayout fragment_dt_p2rv;
	private MyLinearLayout fragment_dt_progress_bar;
	/**
	 * Backing list shared by the adapter and the click handler. The first load and refresh replace
	 * its contents, and load-more appends to it.
	 */
	private List<DTBean> dtBeans = new ArrayList<DTBean>();
	/**
	 * Sent with every request and passed on as "goodsid"; it is null if the extra is absent.
	 */
	private String gid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.starshop_list);
		// Read before initView, because the first request in initView uses gid.
		gid = getIntent().getStringExtra("productid");
		changeTitleData("明星导购", View.VISIBLE);
		initView();
	}

	private void initView() {
		fragment_dt_gv = (GridView) findViewById(R.id.fragment_dt_gv);
		// A transparent selector removes the default highlight on tapped cells.
		fragment_dt_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		fragment_dt_progress_bar = (MyLinearLayout) findViewById(R.id.fragment_dt_progress_bar);
		fragment_dt_p2rv = (PullToRefreshLayout) findViewById(R.id.fragment_dt_p2rv);
		fragment_dt_p2rv.setOnRefreshListener(this);

		// The first page (page is still 1) is fetched right away, using the MyLinearLayout
		// progress view instead of the pull layout's own indicator.
		RestClient.get(UrlUtil.getRoomSinglelist(page, gid), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						fragment_dt_progress_bar.setVisibility(View.VISIBLE);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							String response = new JSONObject(content)
									.getString("list");
							dtBeans.clear();
							dtBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(response,
									DTBean.class));
							// Each successful first load or refresh builds and binds a new adapter
							// over the same dtBeans list.
							adapter = new DTGridViewAdapter(context, dtBeans, 1);
							fragment_dt_gv.setAdapter(adapter);
						} catch (Exception e) {
						} finally {
							// In finally, so the progress view hides whether parsing worked or
							// threw.
							fragment_dt_progress_bar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);
						fragment_dt_progress_bar.setVisibility(View.GONE);

						super.onFailure(error, content);
					}

				});
		fragment_dt_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context, KTVActivity.class);
						// Room number and nickname come from the tapped row, and goodsid is the
						// product id this screen was opened with.
						intent.putExtra("goodsid", gid);
						intent.putExtra("roomnumber", dtBeans.get(position)
								.getRoom_no());
						intent.putExtra("nickname", dtBeans.get(position)
								.getNick_name());
						startActivity(intent);
						// Closes this grid once the room screen is launched, so going back from
						// there skips it.
						finish();
					}
				});
	}

	public void changeTitleData(String title, int visibility) {
		topBar = (LinearLayout) findViewById(R.id.starshop_layout_head);
		set_return_image = (ImageView) topBar
				.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(visibility);
		set_return_image.setOnClickListener(onClickListener);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(title);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.set_return_image:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The Runnable reads page when it runs 1000 ms later, not at this point.
		page = 1;
		fragment_dt_p2rv.postDelayed(new Runnable() {
			@Override
			public void run() {
				RestClient.get(UrlUtil.getRoomSinglelist(page, gid), context,
						new AsyncHttpResponseHandler() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(int statusCode,
									String content) {

								try {
									String response = new JSONObject(content)
											.getString("list");
									dtBeans.clear();
									dtBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											response, DTBean.class));
									adapter = new DTGridViewAdapter(context,
											dtBeans, 1);
									fragment_dt_gv.setAdapter(adapter);
								} catch (Exception e) {
								} finally {
									// refreshFinish(0) runs on success, on a parse error and in
									// onFailure, so the pull indicator always ends.
									fragment_dt_p2rv.refreshFinish(0);
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								fragment_dt_p2rv.refreshFinish(0);
								ToastUtils.TextToast(context, "网络异常，请稍后再试",
										Toast.LENGTH_SHORT);
							};
						});
			}
		}, 1000);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page advances before the request and stays advanced if the page comes back empty; it is
		// stepped back if the request or parsing fails.
		page += 1;
		fragment_dt_p2rv.postDelayed(new Runnable() {
			@Override
			public void run() {
				RestClient.get(UrlUtil.getRoomSinglelist(page, gid), context,
						new AsyncHttpResponseHandler() {

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(int statusCode,
									String content) {
								try {
									String response = new JSONObject(content)
											.getString("list");

									// Records the size before appending so the next check can tell
									// whether the page added anything.
									int size = dtBeans.size();
									dtBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											response, DTBean.class));
									// A page that adds nothing marks the end. For example, with 20
									// rows held and an empty "list", the size stays 20 and the
									// "all loaded" toast is shown instead of a redraw.
									if (size == dtBeans.size()) {
										ToastUtils.TextToast(context, "已获取所有数据",
												Toast.LENGTH_SHORT);
									} else {
										// This adapter was built by initView or a refresh over
										// this same list, so the appended rows appear.
										adapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									page -= 1;
								} finally {
									fragment_dt_p2rv.refreshFinish(0);
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								page -= 1;
								fragment_dt_p2rv.refreshFinish(0);
								ToastUtils.TextToast(context, "网络异常，请稍后再试",
										Toast.LENGTH_SHORT);
							};
						});
			}
		}, 1000);
	}

}
