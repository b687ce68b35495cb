/*
 * Shows a full-width dialog at the bottom of the screen, 6/9 of the screen tall, for picking one
 * goods item. The left list holds fixed categories and the right list holds the goods that a
 * network request returns for the tapped category. getData clears the right list when each request
 * starts, and a sequence counter makes replies from superseded requests be ignored. The goods
 * adapter reports a pick through DataListener, which stores id, name, image and type in fields.
 * The positive button passes those fields to doConfrim. The context must be an Activity, because
 * onCreate casts it.
 */
package com.miverix.gis.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.miverix.gis.R;
import com.miverix.gis.adapter.RecordGoodAdapter;
import com.miverix.gis.adapter.RecordSortAdapter;
import com.miverix.gis.entity.RecordGoodBean;
import com.miverix.gis.entity.ZhuTuiShangPinSortBean;
import com.miverix.gis.util.RestClient;
import com.miverix.gis.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuTuiShangPinDialog extends Dialog implements View.OnClickListener {
	private LayoutInflater factory;
	private Context context;
	private ListView lv_left;
	private ListView lv_right;
	private Button btn_positive;
	private RecordSortAdapter recordSortAdapter;
	private RecordGoodAdapter recordGoodAdapter;
	private DataListener dataListener;
	private List<ZhuTuiShangPinSortBean>sorts = new ArrayList<ZhuTuiShangPinSortBean>();
	private List<RecordGoodBean> recordGoodBeans = new ArrayList<RecordGoodBean>();
	private ProgressBar pb;
	private LinearLayout ll_nocontent;
	/** Counts goods requests; only the reply to the newest one fills the right list. */
	private int requestSeq = 0;
	/**
	 * Starts as the constructor's goodsId and is handed to each new goods adapter, so the current
	 * pick stays highlighted after a reload.
	 */
	private String goodId = "";
	private String goodName = "";
	private String goodImg = "";
	/**
	 * Set both by tapping a category and by picking an item, so whichever happened last decides
	 * the value sent on confirm.
	 */
	private int goodType = 1;
	
	public ZhuTuiShangPinDialog(Context context, int theme,String goodsId) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
		this.goodId = goodsId;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.dialog_zhutuishangpin, null));
		Window window = this.getWindow();
		
		window.setGravity(Gravity.BOTTOM);// 设置窗口显示的位置 在底部
		window.setWindowAnimations(R.style.mystyle);
		
		// A context that is not an Activity makes this cast throw ClassCastException.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams dialogParams = window.getAttributes(); // 获取对话框当前的参数值
		
		dialogParams.width = (int) d.getWidth(); // 宽度为屏幕宽度
		// Integer arithmetic multiplies before dividing, so a 1920px screen gives 1920*6/9 =
		// 1280px.
		dialogParams.height = (int) (d.getHeight()*6/9); // 高度为屏幕的6/9
		
		window.setAttributes(dialogParams);
		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_right = (ListView) findViewById(R.id.lv_right);
		btn_positive = (Button) findViewById(R.id.btn_positive);
		pb = (ProgressBar) findViewById(R.id.pb);
		ll_nocontent = (LinearLayout) findViewById(R.id.ll_nocontent);
		btn_positive.setOnClickListener(this);
		// Handed to every RecordGoodAdapter this dialog creates. A pick overwrites all four
		// selection fields, and a null or empty extra gives type 0, anything else type 1.
		dataListener = new DataListener() {
			@Override
			public void doSomething(String id, String name, String img,String extra) {
				goodId = id;
				goodName = name;
				goodImg = img;
				if(TextUtils.isEmpty(extra)){
					goodType = 0;
				}else{
					goodType = 1;
				}
			}
		};
		// The second argument is the category id that getData parses with Integer.valueOf, so it
		// must be numeric. Id "0" makes the reply be read from the "oneyuan" key instead of
		// "commodity".
		sorts.add(new ZhuTuiShangPinSortBean("一元抢购", "0"));
		sorts.add(new ZhuTuiShangPinSortBean("个护护理", "1"));
		sorts.add(new ZhuTuiShangPinSortBean("食品", "156"));
		sorts.add(new ZhuTuiShangPinSortBean("GIS众创空间", "170"));
		sorts.add(new ZhuTuiShangPinSortBean("医药保健", "178"));
		sorts.add(new ZhuTuiShangPinSortBean("母婴用品", "3"));
		sorts.add(new ZhuTuiShangPinSortBean("生活电器", "69"));
		sorts.add(new ZhuTuiShangPinSortBean("创客商学院", "125"));
		recordSortAdapter = new RecordSortAdapter(sorts, context);
		lv_left.setAdapter(recordSortAdapter);
		recordGoodAdapter = new RecordGoodAdapter(recordGoodBeans,context,dataListener);
		lv_right.setAdapter(recordGoodAdapter);
		// Loads goods for the first category as soon as the dialog is created.
		getData(sorts.get(0).getPro_id());
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
				// Position 0 is the "0" category, the only one given type 1 here.
				if(position == 0){
					goodType = 1;
				}else{
					goodType = 0;
				}
				getData(sorts.get(position).getPro_id());
				recordSortAdapter.setSelectItem(position);
				recordSortAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public interface DataListener{
		void doSomething(String id, String name, String img,String extra);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_positive:
			doConfrim(goodId,goodName,goodImg,goodType);
			break;
		default:
			break;
		}
	}

	/**
	 * Only dismisses the dialog. The selection arguments are not used in this method.
	 */
	public void doConfrim(String goodId, String goodName, String goodImage,int goodType) {
		dismiss();
	}

	private void getData(final String pro_id) {
		// Each call bumps the counter and keeps its own number. If category A is requested as seq
		// 1 and then B as seq 2, A's late reply sees 1 != 2 and is dropped.
		final int seq = ++requestSeq;
		// A non-numeric pro_id throws NumberFormatException here, before any request is sent.
		RestClient.get(UrlUtil.getGoods(Integer.valueOf(pro_id).intValue()) , context, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Clears the shared list and installs a fresh adapter, so the previous category's
				// goods disappear while loading.
				recordGoodBeans.clear();
				recordGoodAdapter = new RecordGoodAdapter(recordGoodBeans, context,dataListener);
				lv_right.setAdapter(recordGoodAdapter);
				ll_nocontent.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				if (seq != requestSeq) {
					return;
				}
				try {
					JSONObject object = new JSONObject(content);
					List<RecordGoodBean> beans = null;
					if("0".equals(pro_id)){
						beans = JSON.parseArray(object.getString("oneyuan"), RecordGoodBean.class);
					}else{
						beans = JSON.parseArray(object.getString("commodity"), RecordGoodBean.class);
					}
					// A null or empty array shows the no-content view and leaves the right list
					// empty.
					if(beans == null || beans.isEmpty() || beans.size() == 0){
						ll_nocontent.setVisibility(View.VISIBLE);
					}else{
						// The list was cleared in onStart, so it now holds only this reply's
						// goods.
						recordGoodBeans.addAll(beans);
						recordGoodAdapter = new RecordGoodAdapter(recordGoodBeans, context,dataListener);
						recordGoodAdapter.setSelectItem(goodId);
						lv_right.setAdapter(recordGoodAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply or a missing key also falls through to the no-content
					// view.
					ll_nocontent.setVisibility(View.VISIBLE);
				}
				
			}
			@Override
			public void onFinish() {
				// Runs after success or failure, so the spinner is hidden either way.
				pb.setVisibility(View.GONE);
				super.onFinish();
			}
		});
	}
}
