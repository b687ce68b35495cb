/*
 * Shows income-detail records filtered by a type code, chosen from five tab-like RadioButtonNoImg
 * buttons, with pull-down refresh and pull-up paging. Network work is handed to FinancialRequest,
 * which is given this activity as both callbacks. Results from getFinancialData come back in
 * getOnSuccess, which replaces the list and adapter; results from getMoreFinancialData come back
 * in getMoreOnSuccess, which appends. type and page are shared state: tab changes and refresh
 * reset page to 1, and load-more raises it before requesting.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.gis.GisApplication;
import com.miverix.gis.R;
import com.miverix.gis.adapter.FinancialAdapter;
import com.miverix.gis.entity.FinancialModelList;
import com.miverix.gis.util.FinancialRequest;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.PullToRefreshLayout;
import com.miverix.gis.widget.RadioButtonNoImg;

import java.util.ArrayList;

public class FinancialActivity extends Activity implements RadioButtonNoImg.OnTVButtonCheckedChangedListener, PullToRefreshLayout.OnRefreshListener,FinancialRequest.getFinancialData,FinancialRequest.getMoreFinancialData
{
	/**
	 * Type codes sent with each request, one per tab; type starts as QB.
	 */
	private static String QB = "a";
	private static String SY = "e";
	private static String TX = "w";
	private static String QT = "o";
	private static String QY = "q";
	private ProgressDialog proDialog;
	private FinancialActivity context;
	/**
	 * Holds the buttons in the order all, sy, tx, qt, qy; setCheck's index must match the order of
	 * the cases in onCheckedChaged.
	 */
	private ArrayList<RadioButtonNoImg> arrayList = new ArrayList<RadioButtonNoImg>();
	private String type = QB;
	private String weid;
	private RadioButtonNoImg rb_all, rb_sy, rb_tx, rb_qt, rb_qy;
	private int page = 1;
	private PullToRefreshLayout fragment_dt_p2rv;
	private ListView lv_item;
	private ArrayList<FinancialModelList> financialModelLists;
	private FinancialAdapter adapter;
	private ImageView set_return_image;
	private FinancialRequest request;
	private TextView topbar_tv;
	private TextView topbar_tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial);
		context = this;
		proDialog = new ProgressDialog(this);
		request = new FinancialRequest(proDialog, this);
		// weid is read once and reused for every request.
		weid = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");

		initView();
		setOnClickListener();
		// Both callbacks are registered before the first request so its result has somewhere to
		// go.
		request.setFinancialData(this);
		request.setMoreFinancialData(this);
		request.getFinancialData(weid, page, type);
	}

	private void setOnClickListener()
	{
		rb_all.setOnTVButtonCheckedChangedListener(this);
		rb_sy.setOnTVButtonCheckedChangedListener(this);
		rb_tx.setOnTVButtonCheckedChangedListener(this);
		rb_qt.setOnTVButtonCheckedChangedListener(this);
		rb_qy.setOnTVButtonCheckedChangedListener(this);

		fragment_dt_p2rv.setOnRefreshListener(this);
	}

	private void initView()
	{
		rb_all = (RadioButtonNoImg) findViewById(R.id.rb_qb);
		arrayList.add(rb_all);
		rb_sy = (RadioButtonNoImg) findViewById(R.id.rb_sy);
		arrayList.add(rb_sy);
		rb_tx = (RadioButtonNoImg) findViewById(R.id.rb_tx);
		arrayList.add(rb_tx);
		rb_qt = (RadioButtonNoImg) findViewById(R.id.rb_qt);
		arrayList.add(rb_qt);
		rb_qy = (RadioButtonNoImg) findViewById(R.id.rb_qy);
		arrayList.add(rb_qy);

		// Needs GisApplication.globalUserBean to be set before this screen opens; the qy tab is
		// shown only when isIsAgent is true.
		rb_qy.setVisibility(GisApplication.globalUserBean.isIsAgent() ? View.VISIBLE : View.GONE);

		lv_item = (ListView) findViewById(R.id.lv_item);
		set_return_image = (ImageView) findViewById(R.id.set_return_image);

		topbar_tv = (TextView) findViewById(R.id.topbar_tv);
		topbar_tv.setText("收益明细");
		topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
		topbar_tv_right.setVisibility(View.GONE);

		fragment_dt_p2rv = (PullToRefreshLayout) findViewById(R.id.fragment_dt_p2rv);
		set_return_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.finish();
			}
		});
	}

	@Override
	public void onCheckedChaged(int id, boolean isChecked)
	{
		// isChecked is not read: each case checks its own button, stores its type, resets page and
		// requests page 1.
		switch (id)
		{
			case R.id.rb_qb:
				setCheck(0);
				type = QB;
				page = 1;
				request.getFinancialData(weid, 1, type);
				break;
			case R.id.rb_sy:
				setCheck(1);
				type = SY;
				page = 1;
				request.getFinancialData(weid, 1, type);
				break;
			case R.id.rb_tx:
				setCheck(2);
				type = TX;
				page = 1;
				request.getFinancialData(weid, 1, type);
				break;
			case R.id.rb_qt:
				setCheck(3);
				type = QT;
				page = 1;
				request.getFinancialData(weid, 1, type);
				break;
			case R.id.rb_qy:
				setCheck(4);
				type = QY;
				page = 1;
				request.getFinancialData(weid, 1, type);
				break;

			default:
				break;
		}

	}

	private void setCheck(int index)
	{
		// Exactly one button ends up checked: the one at index, with all others cleared.
		for (int i = 0; i < arrayList.size(); i++)
		{
			if (i == index)
			{
				arrayList.get(index).setChecked(true);
			} else
			{
				arrayList.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		page = 1;
		// 下拉刷新操作
		fragment_dt_p2rv.post(new Runnable()
		{
			@Override
			public void run()
			{
				request.getFinancialData(weid, page, type);
			}
		});

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// Raised before the request so the posted Runnable asks for the next page.
		page++;
		fragment_dt_p2rv.post(new Runnable()
		{
			@Override
			public void run()
			{
				request.getMoreFinancialData(weid, page, type);
			}
		});
	}

	@Override
	public void getOnSuccess(ArrayList<FinancialModelList> data)
	{
		// The received list becomes the adapter's backing list, so later appends go into it.
		financialModelLists = data;
		if (data.size() < 1)
		{
			// An empty result hides the whole refresh layout, and the ListView keeps its old
			// adapter.
			fragment_dt_p2rv.setVisibility(View.GONE);
		} else
		{
			fragment_dt_p2rv.setVisibility(View.VISIBLE);
			setAdapter();
		}
		// Ends the refresh animation in both branches.
		fragment_dt_p2rv.refreshFinish(0);
	}

	private void setAdapter()
	{
		// A new adapter is built on each full load.
		adapter = new FinancialAdapter(context, financialModelLists);
		lv_item.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getMoreOnSuccess(ArrayList<FinancialModelList> data)
	{
		// An empty page shows a toast, and page keeps the value load-more gave it.
		if (data.size() > 0)
		{
			if (adapter == null)
			{
				financialModelLists = new ArrayList<FinancialModelList>();
				setAdapter();
			}

			for (int i = 0; i < data.size(); i++)
			{
				// If no first page was shown, the list and adapter were created just above.
				financialModelLists.add(data.get(i));
			}
			adapter.notifyDataSetChanged();
		} else
		{
			ToastUtils.show(this, "没有更多的数据了");
		}

		// Ends the load-more animation in both branches.
		fragment_dt_p2rv.refreshFinish(0);
	}

}
