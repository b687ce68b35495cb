/*
 * Shows live rooms in a grid backed by the shared dtBeans list and paged through the page field.
 * The first load, a pull-down refresh and a pull-up all go through load with a page number. On
 * success it replaces the rows for page 1 and appends them otherwise, and it rolls page back when
 * a later page is empty or fails. finishLoading then either ends the pull gesture or hides the
 * progress bar, depending on what started the request.
 */
package com.miverix.gis.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.gis.R;
import com.miverix.gis.activity.KTVActivity;
import com.miverix.gis.adapter.DTGridViewAdapter;
import com.miverix.gis.entity.DTBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.MyLinearLayout;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 明星店铺：正在直播的直播间列表（标题、加锁标志、主推商品），下拉刷新、上拉加载更多，
 * 点击进入直播间。getData() 重新加载第一页。
 */
public class StarShopFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	/** 直播间列表，page 从 1 开始 */
	private static final String ROOM_LIST_URL = "http://api.example/iumobile/apis/index_bce.php?action=getRoomlist&pagesize=10&page=";

	private Context context;
	private View view;
	private GridView fragment_dt_gv;
	private PullToRefreshLayout fragment_dt_p2rv;
	private MyLinearLayout fragment_dt_progress_bar;
	private TextView tip_nodata_txt;
	private DTGridViewAdapter adapter;
	/**
	 * The adapter was given this list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<DTBean> dtBeans = new ArrayList<DTBean>();
	// 分页页码
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.starshop_fragment, container, false);
		LinearLayout topBar = (LinearLayout) view.findViewById(R.id.starshop_layout_head);
		topBar.findViewById(R.id.set_return_image).setVisibility(View.GONE);
		((TextView) topBar.findViewById(R.id.topbar_tv)).setText("明星店铺");
		tip_nodata_txt = (TextView) view.findViewById(R.id.tip_nodata_txt);
		fragment_dt_progress_bar = (MyLinearLayout) view.findViewById(R.id.fragment_dt_progress_bar);
		fragment_dt_p2rv = (PullToRefreshLayout) view.findViewById(R.id.fragment_dt_p2rv);
		fragment_dt_p2rv.setOnRefreshListener(this);
		fragment_dt_gv = (GridView) view.findViewById(R.id.fragment_dt_gv);
		fragment_dt_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new DTGridViewAdapter(context, dtBeans, 0);
		fragment_dt_gv.setAdapter(adapter);
		fragment_dt_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DTBean bean = dtBeans.get(position);
				Intent intent = new Intent(context, KTVActivity.class);
				intent.putExtra("roomnumber", bean.getRoom_no());
				// Rooms without goods info pass an empty goods id rather than null.
				intent.putExtra("goodsid", bean.getGoodsinfo() == null ? "" : bean.getGoodsinfo().getString("gid"));
				intent.putExtra("nickname", bean.getNick_name());
				startActivity(intent);
			}
		});
		getData();
		return view;
	}

	/**
	 * 重新加载第一页
	 */
	public void getData() {
		// getData can be called before onCreateView has run; without a view there are no widgets
		// to update, so nothing loads.
		if (view == null) {
			return;
		}
		page = 1;
		load(page, false);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down always restarts from page 1; the old rows are cleared only once that page's
		// response parses.
		page = 1;
		load(page, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is advanced before the request and rolled back by load if that page is empty or
		// fails. For example, after page 3 a pull-up asks for page 4; an empty reply sets page
		// back to 3, so the next pull-up asks for 4 again.
		page++;
		load(page, true);
	}

	/**
	 * @param fromPull 由下拉或上拉发起，结束时收起刷新头；否则显示加载进度
	 */
	private void load(final int pageNo, final boolean fromPull) {
		// The page number is appended to the URL, which already fixes the page size at 10.
		RestClient.get(ROOM_LIST_URL + pageNo, context, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (!fromPull) {
					fragment_dt_progress_bar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				int result = PullToRefreshLayout.SUCCEED;
				try {
					// Reads list as a string with org.json and hands it to fastjson; a missing
					// list key throws and is reported as FAIL.
					List<DTBean> list = com.alibaba.fastjson.JSONObject.parseArray(
							new JSONObject(content).getString("list"), DTBean.class);
					// Clearing only after parsing succeeds means a failed refresh leaves the
					// previous rows on screen, and an empty first page simply shows the no-data
					// tip.
					if (pageNo == 1) {
						dtBeans.clear();
					}
					if (list == null || list.isEmpty()) {
						if (pageNo > 1) {
							// 没有更多，页码退回
							page = pageNo - 1;
							ToastUtils.TextToast(context, "已获取所有数据", Toast.LENGTH_SHORT);
						}
					} else {
						dtBeans.addAll(list);
					}
					adapter.notifyDataSetChanged();
					tip_nodata_txt.setVisibility(dtBeans.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error on a later page also undoes the page increment, so the same
					// page is retried next time.
					result = PullToRefreshLayout.FAIL;
					if (pageNo > 1) {
						page = pageNo - 1;
					}
				} finally {
					// Placed in finally so the refresh header or progress bar is always closed,
					// whatever the parse outcome.
					finishLoading(fromPull, result);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (pageNo > 1) {
					page = pageNo - 1;
				}
				ToastUtils.TextToast(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
				finishLoading(fromPull, PullToRefreshLayout.FAIL);
			}
		});
	}

	/**
	 * Ends whichever indicator load started: the pull header for gestures, the progress bar
	 * otherwise.
	 */
	private void finishLoading(boolean fromPull, int result) {
		if (fromPull) {
			fragment_dt_p2rv.refreshFinish(result);
		} else {
			fragment_dt_progress_bar.setVisibility(View.GONE);
		}
	}
}
