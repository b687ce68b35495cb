/*
 * Shows a grid of products loaded either by keyword from the "key" extra, which takes priority, or
 * by category from the "cid" extra, with "title" as the heading. SearchRequest fetches the data
 * and calls back getOnSuccess for a first page, which replaces the list, and getMoreOnSuccess for
 * later pages, which append to it. Three sort tabs (all, sales and price) reload page 1 with a
 * sort type, and each press flips a shared ascending/descending flag. Pull-to-refresh reloads page
 * 1 with the current type, load-more asks for the next page, and tapping an item opens
 * GoodsInfoActivity with its product id.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.gis.R;
import com.miverix.gis.adapter.SearchAdapter;
import com.miverix.gis.entity.SearchProlistBean;
import com.miverix.gis.util.SearchRequest;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.miverix.gis.widget.RadioButton;

import java.util.ArrayList;

public class SearchActivity extends Activity implements RadioButton.OnCheckedChangedListener, 
		SearchRequest.getSearchData, PullToRefreshLayout.OnRefreshListener, SearchRequest.getMoreSearchData ,AdapterView.OnItemClickListener {

	private RadioButton rb_all;
	private RadioButton rb_sales_volume;
	private RadioButton rb_price;
	/**
	 * Tab order must match the indexes in setCheck: 0 all, 1 sales, 2 price.
	 */
	private ArrayList<RadioButton> arrayList = new ArrayList<RadioButton>();
	private SearchRequest request;
	private ProgressDialog proDialog;
	private String key;
	private PullToRefreshLayout fragment_dt_p2rv;
	private GridView gridView;
	/**
	 * Replaced by each first-page result and appended to by later pages. The grid adapter and item
	 * clicks both read it.
	 */
	private ArrayList<SearchProlistBean> prolistBean;
	private static final String PRICE_UP = "price_up";
	private static final String PRICE_DOWN = "price_down";
	private static final String SALE_UP = "sale_up";
	private static final String SALE_DOWN = "sale_down";
	
	/**
	 * Null until a tab is pressed, so a refresh or load-more before then sends null, while the
	 * first load sends an empty string.
	 */
	private String type;
	private String cid;
	private ImageView set_return_image;
	private SearchAdapter adapter;
	private TextView tv_no_pro;
	/**
	 * Chosen once in onCreate, and it decides which of the two request families every later load
	 * uses.
	 */
	private boolean isProduct;
	private String title;
	private TextView topbar_tv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("title");
		proDialog = new ProgressDialog(this);
		request = new SearchRequest(proDialog, this);
		initView();
		setOnClickListener();
		// Callbacks are registered before the first request below so that its response has a
		// receiver.
		request.setData(this);
		request.setData2(this);
		
		// If neither extra is present, nothing loads and the title stays unset.
		if (!"".equals(key) && key != null) {
			topbar_tv.setText("搜索" + key);
			request.getSearchData(key, 1, "");
			isProduct = true;
		}else if (!"".equals(cid) && cid != null) {
			topbar_tv.setText(title);
			request.getSearchCateListData(cid, 1, "");
			isProduct = false;
		}
	}

	private void setOnClickListener() {
		rb_all.setOnCheckedChangedListener(this);
		rb_sales_volume.setOnCheckedChangedListener(this);
		rb_price.setOnCheckedChangedListener(this);
		gridView.setOnItemClickListener(this);
		fragment_dt_p2rv.setOnRefreshListener(this);
	}
	
	private void initView() {
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		arrayList.add(rb_all);
		rb_sales_volume = (RadioButton) findViewById(R.id.rb_sales_volume);
		arrayList.add(rb_sales_volume);
		rb_price = (RadioButton) findViewById(R.id.rb_price);
		arrayList.add(rb_price);
		gridView = (GridView) findViewById(R.id.gr_item);
		fragment_dt_p2rv = (PullToRefreshLayout) findViewById(R.id.fragment_dt_p2rv);
		set_return_image = (ImageView) findViewById(R.id.set_return_image);
		tv_no_pro = (TextView) findViewById(R.id.tv_no_pro);
		topbar_tv = (TextView) findViewById(R.id.topbar_tv);
		
		set_return_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * One flag is shared by all tabs and flipped after every press, including "all". Starting from
	 * true: pressing sales sends SALE_UP and sets the flag false, then pressing price sends
	 * PRICE_DOWN and sets it true again.
	 */
	private boolean isUp = true;
	@Override
	public void onCheckedChaged(int id, boolean isChecked) {
		switch (id) {
		case R.id.rb_all:
			setCheck(0);
			break;
		case R.id.rb_sales_volume:
			setCheck(1);
			break;
		case R.id.rb_price:
			setCheck(2);
			break;
		default:
			break;
		}
	}
	
	private void setCheck(int index) {
		// Any tab press restarts paging, so the next load-more asks for page 2.
		page = 1;
		for (int i = 0; i < arrayList.size(); i++) {
			if (i == index) {
				if (i == 0) {
					// The "all" tab drops sorting, so a refresh after it also sends an empty type.
					type = "";
					if (isProduct) {
						request.getSearchData(key, 1, "");
					} else {
						request.getSearchCateListData(cid, 1, type);
					}
				} else if (i == 1) {
					if (isUp) {
						type = SALE_UP;
						if (isProduct) {
							request.getSearchData(key, 1, type);
						} else {
							request.getSearchCateListData(cid, 1, type);
						}
					} else {
						type = SALE_DOWN;
						if (isProduct) {
							request.getSearchData(key, 1, type);
						} else {
							request.getSearchCateListData(cid, 1, type);
						}
					}
				} else if (i == 2) {
					if (isUp) {
						type = PRICE_UP;
						if (isProduct) {
							request.getSearchData(key, 1, type);
						} else {
							request.getSearchCateListData(cid, 1, type);
						}
					} else {
						type = PRICE_DOWN;
						if (isProduct) {
							request.getSearchData(key, 1, type);
						} else {
							request.getSearchCateListData(cid, 1, type);
						}
					}
				}
				// The direction passed is the one just used for the request, before isUp flips.
				arrayList.get(index).setChecked(true ,isUp);
				if (isUp) {
					isUp = false;
				} else {
					isUp = true;
				}
			} else {
				arrayList.get(i).setChecked(false ,isUp);
			}
		}
	}

	@Override
	public void getOnSuccess(ArrayList<SearchProlistBean> infoBean) {
		this.prolistBean = infoBean;
		// An empty first page hides the grid and shows the no-product text instead.
		if (infoBean.size() < 1) {
			tv_no_pro.setVisibility(View.VISIBLE);
			fragment_dt_p2rv.setVisibility(View.GONE);
		} else {
			tv_no_pro.setVisibility(View.GONE);
			fragment_dt_p2rv.setVisibility(View.VISIBLE);
			data();
		}
		
		// Called in both branches so the pull indicator ends whether or not results came back.
		fragment_dt_p2rv.refreshFinish(0);
	}

	private void data() {
		// A new adapter is built over the same prolistBean list each time, after both first-page
		// and appended results.
		adapter = new SearchAdapter(this, prolistBean);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	
	private int page = 1;
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		// The request is posted to the layout's message queue, so it runs after the current
		// callback returns.
		fragment_dt_p2rv.post(new Runnable() {
			
			@Override
			public void run() {
				if (isProduct) {
					request.getSearchData(key, 1, type);
				} else {
					request.getSearchCateListData(cid, 1, type);
				}
			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the request: after the first load page is 1, so the first load-more
		// asks for page 2.
		page++;
		fragment_dt_p2rv.post(new Runnable() {
			
			@Override
			public void run() {
				if (isProduct) {
					request.getSearchMoreData(key, page, type);
				} else {
					request.getSearchCateListMoreData(cid, page, type);
				}
			}
		});
	}

	@Override
	public void getMoreOnSuccess(ArrayList<SearchProlistBean> infoBean) {
		if (infoBean.size() > 0) {
			for (int i = 0; i < infoBean.size(); i++) {
				// New items are appended to the list the grid already shows, and then the adapter
				// is rebuilt.
				prolistBean.add(infoBean.get(i));
			}
			data();
		} else {
			// An empty extra page only shows a toast, and the current grid stays as it is.
			ToastUtils.show(SearchActivity.this, "没有更多的数据了");
		}
		fragment_dt_p2rv.refreshFinish(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gr_item:
			Intent intent = new Intent(SearchActivity.this, GoodsInfoActivity.class);
			// position indexes prolistBean because the adapter was built over that same list.
			intent.putExtra("productid", prolistBean.get(position).getProId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
