/*
 * Shows one user's supplier goods list, filtered by review status through four tabs, and loads it
 * page by page from a REST endpoint. Tab clicks set the type filter and call getSupList, which
 * goes back to page 1, replaces the shared supplierBeans list and builds a new adapter. Pull-down
 * refresh also calls getSupList, while pull-up load-more asks for the next page and appends it to
 * the same list. The page, type and weid fields together form each request URL. Tapping a row
 * opens SupplierVerifyAty with that row's status and remark.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.adapter.SupListAdapter;
import com.miverix.gis.entity.SupplierBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SupplierListAty extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private Button btn_verify_all;
	private Button btn_verifying;
	private Button btn_verify_already;
	private Button btn_verify_fail;
	private View view_verify_all;
	private View view_verifying;
	private View view_verify_already;
	private View view_verify_fail;
	private ListView supplier_listview;
	private Context context;
	private ProgressDialog proDialog;
	private ImageView set_return_image;
	private TextView topbar_tv, add_supgoods_tv;
	private LinearLayout topBar;
	private TextView tip_nodata_txt;
	private SupListAdapter supListAdapter;
	/**
	 * Current page number, 1-based. getSupList and onRefresh reset it to 1, onLoadMore raises it
	 * before its request, and a failed load-more lowers it again.
	 */
	private int page = 1;
	private int visible = View.VISIBLE;
	private int gone = View.GONE;
	private PullToRefreshLayout fragment_dt_p2rv;

	private List<SupplierBean> supplierBeans = new ArrayList<>();
	private String weid;

	/**
	 * Review-status filter sent with every request. "a" is the default and matches the 全部 tab that
	 * initView selects at start.
	 */
	private String type = "a";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.supplier_list);
		context = this;

		// Must run after setContentView, because changeTitleData looks up views inside the
		// inflated head layout.
		changeTitleData("商品列表", View.VISIBLE);

		// Read once here and reused in every request URL, so a later change to the stored value is
		// not seen until the activity is created again.
		weid = SharedPreFerencesUtil.getString("weid");

		proDialog = new ProgressDialog(context);
		initView();
	}

	private void initView() {

		tip_nodata_txt = (TextView) findViewById(R.id.tip_nodata_txt);
		btn_verify_all = (Button) findViewById(R.id.btn_verify_all);
		btn_verifying = (Button) findViewById(R.id.btn_verifying);
		btn_verify_already = (Button) findViewById(R.id.btn_verify_already);
		btn_verify_fail = (Button) findViewById(R.id.btn_verify_fail);

		view_verify_all = findViewById(R.id.view_verify_all);
		view_verifying = findViewById(R.id.view_verifying);
		view_verify_already = findViewById(R.id.view_verify_already);
		view_verify_fail = findViewById(R.id.view_verify_fail);

		supplier_listview = (ListView) findViewById(R.id.supplier_listview);
		
		fragment_dt_p2rv = (PullToRefreshLayout)findViewById(R.id.fragment_dt_p2rv);
		fragment_dt_p2rv.setOnRefreshListener(this);

		// The selected tab set here should match the initial type "a", so that the highlighted tab
		// agrees with the first request.
		setTopVisible(visible, gone, gone, gone, true, false, false, false);

		btn_verify_all.setOnClickListener(this);
		btn_verifying.setOnClickListener(this);
		btn_verify_already.setOnClickListener(this);
		btn_verify_fail.setOnClickListener(this);

		getSupList();// 获取供应链商品信息

		supplier_listview.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全部
		case R.id.btn_verify_all:
			setTopVisible(visible, gone, gone, gone, true, false, false, false);
			// Tapping 审核中, for example, calls setTopVisible to underline only the second tab, sets
			// type "e", and then asks getSupList for page 1 with "e".
			type = "a";
			getSupList();
			break;

		// 审核中
		case R.id.btn_verifying:
			setTopVisible(gone, visible, gone, gone, false, true, false, false);
			type = "e";
			getSupList();
			break;

		// 已审核
		case R.id.btn_verify_already:
			setTopVisible(gone, gone, visible, gone, false, false, true, false);
			type = "w";
			getSupList();
			break;
		// 未通过
		case R.id.btn_verify_fail:
			setTopVisible(gone, gone, gone, visible, false, false, false, true);
			type = "o";
			getSupList();
			break;
		// 返回
		case R.id.set_return_image:
			finish();
			break;
		// 添加货源
		case R.id.add_supgoods_tv:
			Intent mIntent = new Intent(context, SupplierGoodsAty.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取供应链商品列表
	 */
	private void getSupList() {
		
		page = 1;
		// The handler callbacks touch views and supplierBeans directly, so they rely on the async
		// client calling them on the UI thread.
		RestClient.get(UrlUtil.getSupList(page, type, weid), context, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				ToastUtils.showDialog(proDialog);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				String result = content;
				
				try {
					JSONObject json = new JSONObject(result);
					result = json.getString("ModelList");
					String count = json.getString("count");
					
					// The count field is compared as a string. Only an exact "0" hides the list
					// and shows the no-data text.
					if (!"0".equals(count)) {
						fragment_dt_p2rv.setVisibility(visible);						
						tip_nodata_txt.setVisibility(gone);
						
						// Clearing before addAll makes the list hold only this first page, so
						// switching tabs never mixes rows from two filters.
						supplierBeans.clear();
						
						supplierBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(result, SupplierBean.class));
						// A new adapter is created on every first-page load. Later, onLoadMore
						// only calls notifyDataSetChanged on this instance, so it relies on this
						// line having run first.
						supListAdapter = new SupListAdapter(context, supplierBeans);
						supplier_listview.setAdapter(supListAdapter);
						
					}else {
						fragment_dt_p2rv.setVisibility(gone);
						tip_nodata_txt.setVisibility(visible);
					}					
				} catch (Exception e) {
					// Returning from catch still runs the finally block, so a parse error closes
					// the dialog and ends the refresh without changing the list.
					return;
				}finally{
					
					ToastUtils.dismissDialog(proDialog);
					
					fragment_dt_p2rv.refreshFinish(0);
				}	
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
				
				ToastUtils.dismissDialog(proDialog);
				
				// Ends the pull gesture on network failure as well, so the refresh header does not
				// stay open.
				fragment_dt_p2rv.refreshFinish(0);
			}

		});
	}

	/**
	 * 设置审核状态标签的下划线可见性与按钮选中状态
	 */
	private void setTopVisible(int verify_all, int verifying, int verify_already, int verify_fail, boolean all, boolean ing, boolean already, boolean fail) {
		// Each call passes visibility values and selection flags for all four tabs at once. The
		// callers in this class always make exactly one tab visible and selected.
		view_verify_all.setVisibility(verify_all);
		view_verifying.setVisibility(verifying);
		view_verify_already.setVisibility(verify_already);
		view_verify_fail.setVisibility(verify_fail);

		btn_verify_all.setSelected(all);
		btn_verifying.setSelected(ing);
		btn_verify_already.setSelected(already);
		btn_verify_fail.setSelected(fail);
	}

	/**
	 * 设置标题
	 * 
	 * @param titleTxt
	 * @param visibility
	 */
	public void changeTitleData(String titleTxt, int visibility) {
		topBar = (LinearLayout) findViewById(R.id.supplier_list_head);
		set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(visibility);
		set_return_image.setOnClickListener(this);

		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(titleTxt);

		add_supgoods_tv = (TextView) topBar.findViewById(R.id.add_supgoods_tv);
		add_supgoods_tv.setOnClickListener(this);
	}

	/* 
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		// The reload starts 1000 ms after the pull. getSupList resets page to 1 again, so the
		// assignment above repeats what getSupList does.
		fragment_dt_p2rv.postDelayed(new Runnable() {					
			@Override
			public void run() {
				getSupList();	
			}
		}, 1000);
	}

	/* 上拉加载
	 * 
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// The counter is raised before the delayed request is built, so the URL asks for the next
		// page. For example, page 1 becomes 2 here, and it goes back to 1 if the request fails.
		page++;
		fragment_dt_p2rv.postDelayed(new Runnable() {
					
			@Override
			public void run() {					
				RestClient.get(UrlUtil.getSupList(page, type, weid), context, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						String result = content;							
						try {
							JSONObject json = new JSONObject(result);
							result = json.getString("ModelList");
							String count = json.getString("count");
							
							if (!"0".equals(count)) {
								fragment_dt_p2rv.setVisibility(visible);								
								tip_nodata_txt.setVisibility(gone);
								
								int oldSize = supplierBeans.size();		
								
								supplierBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(result, SupplierBean.class));
								
								// An unchanged size means the server returned an empty page, so
								// the user is told everything is loaded and the adapter is not
								// notified.
								if (oldSize == supplierBeans.size()) {
									ToastUtils.TextToast(context, "已获取所有数据", Toast.LENGTH_SHORT);
								}else {
									supListAdapter.notifyDataSetChanged();
								}	
								
							}else {
								fragment_dt_p2rv.setVisibility(gone);
								tip_nodata_txt.setVisibility(visible);
							}					
						} catch (Exception e) {
							return;
						}finally{
							fragment_dt_p2rv.refreshFinish(0);
							
							ToastUtils.dismissDialog(proDialog);
						}	
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Undoes the increment so that the next pull-up asks for the same page
						// again.
						page -= 1;
						fragment_dt_p2rv.refreshFinish(0);
						ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
						
						ToastUtils.dismissDialog(proDialog);
					}

				});	
			}
		}, 1000);
	}
	

	@Override
	protected void onResume() {
		// Reloads page 1 each time the screen comes to the front, for example after returning from
		// SupplierGoodsAty.
		getSupList();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Closes the progress dialog before finishing, so no dialog is left showing over a closing
		// screen.
		ToastUtils.dismissDialog(proDialog);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into supplierBeans, so the list order must
		// match the rows the adapter shows.
		SupplierBean supplierBean = supplierBeans.get(position);
		String state = supplierBean.getStatus();
		Intent intent = new Intent(context, SupplierVerifyAty.class);
		intent.putExtra("state", state);
		intent.putExtra("remark", supplierBean.getRemark());
		startActivity(intent);
	}
}
