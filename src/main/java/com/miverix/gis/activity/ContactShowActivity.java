/*
 * Shows a paged list of ConsumerBean records for one level, and reloads it on pull-down, on
 * pull-up for the next page, or when the sort order is toggled. onCreate reads weid, binds views,
 * lets changeTitleData set the title and the level from the Intent, then requests page 1. Every
 * request goes through getCustomerListByLevel, and every response lands in the single
 * mGetCustomerHandler. That handler reads the pageNo field to decide whether to replace the beans
 * list or append to it, so each trigger sets pageNo and orderType before it calls the request.
 */
package com.miverix.gis.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.gis.R;
import com.miverix.gis.adapter.ConsumerAdapter;
import com.miverix.gis.entity.ConsumerBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.SharedPreFerencesUtil;
import com.miverix.gis.util.ToastUtils;
import com.miverix.gis.widget.PullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @todo 创客显示
 *
 */
public class ContactShowActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener{

	private PullToRefreshView pullToRefreash;
	private ListView listview;
	private ConsumerAdapter adapter;
	private TextView title_txt,nodatashowTV,orderTypeTV;
	private ImageView  set_back_img;
	/**
	 * Set by changeTitleData from the "level" extra (0 when absent) and sent unchanged with every
	 * request.
	 */
	private int level;
	/**
	 * The list the adapter is built on; it is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged sees every change.
	 */
	private List<ConsumerBean> beans = new ArrayList<ConsumerBean>();
	/**
	 * Read by the response handler, so it must hold the page of the pending request: 1 means
	 * replace the list, anything higher means append.
	 */
	private int pageNo=1;//从第一页开始
	private int pageSize=8;//每页8条数据
	private ProgressDialog proDialog;
	/**
	 * orderType is either "times" or "money"; weid is read once in onCreate and gates every
	 * request.
	 */
	private String weid,orderType;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycontactshow);
		weid = SharedPreFerencesUtil.getString("weid");
		
		proDialog = new ProgressDialog(this);
		findViewById();
		setListener();
		// Must run after findViewById because it uses orderTypeTV, and before the first request
		// because it sets level.
		changeTitleData();
		
		orderType = "times";//默认按照时间排序
		
		// level here is the value changeTitleData just read from the Intent.
		getCustomerListByLevel(level,pageNo);
	}
	
	//根据级别获取客户列表数据
	private void getCustomerListByLevel(int level,int pageNo) {
		// With no weid only a toast is shown: no request, no progress dialog, and the refresh view
		// is left as it is.
		if(!TextUtils.isEmpty(weid)) {
			RequestParams params = new RequestParams();
			params.put("action", "mylevel");
			params.put("weid", weid);
			params.put("page", pageNo+"");
			params.put("pagesize", pageSize+"");
			params.put("level", level+"");
			params.put("order", orderType);
			
			// The result goes to mGetCustomerHandler, which is shared by all callers of this
			// method.
			RestClient.post("http://api.example/service/api.ashx", params, context, mGetCustomerHandler);
		}else {
			ToastUtils.show(this, "您还不是创客");
		}
	}
	
	private void findViewById() {
		pullToRefreash = (PullToRefreshView) findViewById(R.id.pulltorefreash);
		listview = (ListView) findViewById(R.id.listview);
		orderTypeTV = (TextView) findViewById(R.id.ordertype);
		nodatashowTV = (TextView) findViewById(R.id.nodatashow);
	}
	
	private void setListener() {
		pullToRefreash.setOnRefreshListener(this);
	}


	// 修改文标数据
	public void changeTitleData() {
		// A missing or unknown level leaves title null, so the topbar keeps its layout text.
		level = getIntent().getIntExtra("level", 0);
		String title = null;
		if(1 == level) {
			title="总经理";
		}else if(2 == level) {
			title="部门总监";
		}else if(3 == level) {
			title="普通员工";
		}
		title_txt = (TextView) findViewById(R.id.topbar_tv);
		if (!TextUtils.isEmpty(title))
			title_txt.setText(title);
		set_back_img = (ImageView) findViewById(R.id.set_return_image);
		set_back_img.setVisibility(View.VISIBLE);
		set_back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// The label names the order a click switches to; the default orderType is "times", so it
		// starts on the other order.
		orderTypeTV.setText("按贡献值排序");
		orderTypeTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: the label shows the contribution order, a click sets "money" and the
				// label flips to the time order. A label matching neither leaves orderType as it
				// is, but page 1 is still reloaded.
				if("按时间排序".equals(orderTypeTV.getText().toString().trim())) {
					orderType = "times";
					orderTypeTV.setText("按贡献值排序");
				}else if("按贡献值排序".equals(orderTypeTV.getText().toString().trim())) {
					orderType  = "money";
					orderTypeTV.setText("按时间排序");
				}
				
				// Resetting to 1 makes the handler replace the list instead of appending to it.
				pageNo=1;
				getCustomerListByLevel(level,pageNo);
			}
		});
	}

	
    // 处理网络请求到的数据
    private AsyncHttpResponseHandler mGetCustomerHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
        	// Runs for every request, pull-to-refresh included, so the dialog also appears over
        	// those gestures.
        	ToastUtils.showDialog(proDialog);
        }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Both completions are called because the handler can't tell whether a header or
                // footer pull started the request.
                pullToRefreash.onHeaderRefreshComplete();
                pullToRefreash.onFooterRefreshComplete();
                ToastUtils.show(ContactShowActivity.this, "网络连接异常");
                ToastUtils.dismissDialog(proDialog);
            }

            @Override
            public void onSuccess(int arg0, String result) {
                super.onSuccess(arg0, result);
                try {
                	JSONObject obj = JSON.parseObject(result);
                	String code = obj.getString("code");
                	// Only a "200" code with a non-null "ulist" updates anything; otherwise only
                	// the finally block runs.
                	if (!TextUtils.isEmpty(code)&& "200".equals(code)&&obj.containsKey("ulist")&& obj.getString("ulist")!=null) {
                		List<ConsumerBean> resultList = JSON.parseArray(obj.getString("ulist"), ConsumerBean.class);
                		// On page 1 an empty result shows the no-data view but leaves the previous
                		// beans and adapter as they were.
                		if(1==pageNo) {
                			if(null != resultList && !resultList.isEmpty()) {
                    			nodatashowTV.setVisibility(View.GONE);
								beans.clear();
								beans.addAll(resultList);
								// The adapter is created on the first non-empty page 1 and only
								// notified after that.
								if(null == adapter) {
									adapter = new ConsumerAdapter(ContactShowActivity.this, beans);
									listview.setAdapter(adapter);
								}else {
									adapter.notifyDataSetChanged();
								}
                    		}else{
                    			nodatashowTV.setVisibility(View.VISIBLE);
                    		}
                		}else {
                			// Later pages append to beans and refresh the existing adapter; an
                			// empty later page only shows the no-more-data toast.
                			if(null != resultList && !resultList.isEmpty()) {
                				beans.addAll(resultList);
								adapter.notifyDataSetChanged();
                			}else{
								ToastUtils.show(ContactShowActivity.this, "无更多数据");
                			}
                		}
                		
                		pullToRefreash.onHeaderRefreshComplete();
                		pullToRefreash.onFooterRefreshComplete();
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                } finally {
					// The dialog is dismissed on every success path, parse errors included.
					ToastUtils.dismissDialog(proDialog);
				}
            }
        };

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			pageNo=1;
			getCustomerListByLevel(level,pageNo);
		}

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The handler sees a pageNo above 1 and appends the results.
			pageNo++;
			getCustomerListByLevel(level,pageNo);
		}
}
