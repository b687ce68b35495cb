/*
 * Shows a paged ranking list fetched over HTTP, where a pull-down reloads page 1 and reaching the
 * bottom appends the next page. refreshAty and updateList both request
 * UrlUtil.getIncomeList(page), parse the "income_rank" array of a reply whose "code" is "200" into
 * the shared incomeBeans list, and hand the view update to mHandler as message 0 (refresh) or 2
 * (append) after a delay. The page field is the shared cursor: refresh resets it to 1, and load
 * advances it and steps it back when the request fails. Tapping a row opens a web page for that
 * row's user, and the share icon shares a ranking page.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.adapter.IncomeGridAdapter;
import com.miverix.gis.entity.IncomeBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.util.UrlUtil;
import com.miverix.gis.widget.RefreshLayout;
import com.miverix.gis.wxapi.WXShareUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.EnDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IncomeSortAty extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener {


	private ListView incomesort_listview;

	/**
	 * Single list behind the adapter. Refresh clears and refills it, load appends to it, and row
	 * clicks index into it by position.
	 */
	private List<IncomeBean> incomeBeans = new ArrayList<IncomeBean>();

	private LinearLayout topBar;
	private ImageView set_return_image;
	private TextView topbar_tv;
	private ImageView weidian_share_img;
	private ProgressDialog proDialog;

	/**
	 * Built anew over incomeBeans on each successful refresh and null until one succeeds; both
	 * handler cases call it.
	 */
	private IncomeGridAdapter	incomeGridAdapter;

	private Context context;

	// 分页页码
	private int page = 1;

	/**
	 * Provides both the pull-down refresh state (setRefreshing) and the bottom loading state
	 * (setLoading). Each request path clears its own flag on every outcome.
	 */
	private RefreshLayout mSwipeLayout;

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread.
	 * Message 0 ends a refresh and message 2 ends a load; both close the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 更新数据
				incomeGridAdapter.notifyDataSetChanged();
				// Binding here is what puts the adapter newly built by refreshAty on screen; the
				// notify call above only reaches whichever adapter the list already holds.
				incomesort_listview.setAdapter(incomeGridAdapter);
				// 更新完后调用该方法结束刷新
				mSwipeLayout.setRefreshing(false);
				ToastUtils.dismissDialog(proDialog);
				break;

			// Only notifies the attached adapter, which holds the list updateList appended to.
			case 2:
				// 更新数据
				incomeGridAdapter.notifyDataSetChanged();
				mSwipeLayout.setLoading(false);
				ToastUtils.dismissDialog(proDialog);
				break;

			}
		}
	};

	private String weidTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_sort_list);
		context = this;

		changeTitleData("排行榜", View.VISIBLE);
		initView();
		// Must exist before refreshAty, because the request's onStart shows this dialog.
		proDialog = new ProgressDialog(this);
		refreshAty();

	}

	private void initView() {

		weidTemp = EnDate.EN(
				SharedPreFerencesUtil.readSharedPrefrence(context, "weid"),
				context);
		// Replaces every '=' in the result with '@'; onItemClick applies the same substitution to
		// each row's id.
		if (weidTemp.contains("=")) {
			weidTemp = weidTemp.replace("=", "@");
		}
		incomesort_listview = (ListView) findViewById(R.id.incomesort_listview);
		mSwipeLayout = (RefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light);

		incomesort_listview.setOnItemClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_return_image:
			finish();
			break;
		case R.id.weidian_share_img:
			// 微店分享
			String shareTitle = SharedPreFerencesUtil.getString("nickname")
					+ "已经进入GIS众创空间龙虎榜，不来你就OUT了！";
			String shareDes = "GIS众创空间-带你一起在移动互联网创业中实现梦想";
			String shareLogoUrl = "http://assets.example/img/Share/rankshare.jpg";
			String sharedUrl = "http://rank.example/Shopcenter/Ranking.aspx?weid="
					+ SharedPreFerencesUtil.getString("weid");

			WXShareUtil.shareWx(context,shareTitle,shareDes,shareLogoUrl,sharedUrl,4);
			break;

		default:
			break;
		}
	}

	private void refreshAty() {
		// Refresh always restarts from the first page, so the next load asks for page 2.
		page = 1;
		RestClient.get(UrlUtil.getIncomeList(page), context,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							// code is compared as a string. Any value other than "200" shows a toast,
							// closes the dialog and ends the refresh spinner.
							if (json.getString("code").equals("200")) {
								String income_rank = json
										.getString("income_rank");
								// Cleared only after a "200" reply, so a failed refresh leaves the
								// earlier rows in place.
								incomeBeans.clear();
								incomeBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
										income_rank, IncomeBean.class));
								incomeGridAdapter = new IncomeGridAdapter(
										context, incomeBeans);
								// The 1000 ms delay keeps the spinner and dialog visible until
								// message 0 is handled.
								mHandler.sendEmptyMessageDelayed(0, 1000);
							} else {
								ToastUtils.TextToast(context, "数据异常，请稍后再试",
										Toast.LENGTH_SHORT);
								ToastUtils.dismissDialog(proDialog);
								mSwipeLayout.setRefreshing(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.dismissDialog(proDialog);
							mSwipeLayout.setRefreshing(false);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);
						ToastUtils.dismissDialog(proDialog);
						mSwipeLayout.setRefreshing(false);
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * page is advanced before the request and rolled back on failure, but not when everything is
	 * already loaded.
	 */
	private void updateList() {
		// After a refresh page is 1, so the first load requests page 2.
		page += 1;
		RestClient.get(UrlUtil.getIncomeList(page), context,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						ToastUtils.showDialog(proDialog);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							if (json.getString("code").equals("200")) {
								// Total number of entries reported in the reply.
								int count = json.getInt("count");
								String income_rank = json
										.getString("income_rank");
								// Compares the rows already held, before this page is added, with
								// the total. For example, with count 25 and 20 rows held the page
								// is appended, while with 25 held the reply is dropped and the
								// "all loaded" toast is shown.
								if (incomeBeans.size() >= count) {
									ToastUtils.TextToast(context, "全部加载完了",
											Toast.LENGTH_SHORT);
									mSwipeLayout.setLoading(false);
									ToastUtils.dismissDialog(proDialog);
								} else {
									incomeBeans.addAll(com.alibaba.fastjson.JSONObject.parseArray(
											income_rank, IncomeBean.class));
									// After 500 ms, message 2 notifies the adapter and clears the
									// loading state.
									mHandler.sendEmptyMessageDelayed(2, 500);
								}
							} else {
								ToastUtils.TextToast(context, "数据异常，请稍后再试",
										Toast.LENGTH_SHORT);
								ToastUtils.dismissDialog(proDialog);
								mSwipeLayout.setLoading(false);
								// Undoing the advance makes the next load request the same page
								// number again.
								page -= 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.dismissDialog(proDialog);
							mSwipeLayout.setLoading(false);
							page -= 1;
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page -= 1;
						ToastUtils.TextToast(context, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT);
						ToastUtils.dismissDialog(proDialog);
						mSwipeLayout.setLoading(false);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	@Override
	public void onRefresh() {
		// RefreshLayout calls onRefresh and onLoad through the listeners that initView registers.
		refreshAty();

	}

	@Override
	public void onLoad() {
		updateList();
	}

	/**
	 * Looks up the header inside income_layout_head and routes both the back and share icons to
	 * onClick. visibility applies to the back icon only.
	 */
	public  void changeTitleData(String title, int visibility) {
		topBar = (LinearLayout) findViewById(R.id.income_layout_head);
		set_return_image = (ImageView) topBar.findViewById(R.id.set_return_image);
		set_return_image.setVisibility(visibility);
		set_return_image.setOnClickListener(this);
		topbar_tv = (TextView) topBar.findViewById(R.id.topbar_tv);
		topbar_tv.setText(title);
		weidian_share_img = (ImageView) topBar.findViewById(R.id.weidian_share_img);
		weidian_share_img.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes incomeBeans directly; this matches the rows shown because the adapter
		// wraps the same list.
		String	weid = EnDate.EN(incomeBeans.get(position).getUser_id(), context);
		if (weid.contains("=")) {
			weid = weid.replace("=", "@");

		}
		// Opens WeiBrowseAty, passing a "webviewurl" extra that carries the row's transformed user
		// id as "weid" together with st=1.
		Intent intent0 = new Intent(context, WeiBrowseAty.class);
		intent0.putExtra("webviewurl",
				"http://shop.example/user/myshop/index.aspx?" + "weid="
						+ weid + "&st=1");
		startActivity(intent0);
	}
}
