/*
 * Fetches the user's rebate income through MyIncomeRequest and shows it as a pie chart of each
 * level's share, with a money line per level below. onCreate builds the request with the shared
 * ProgressDialog and the weid from preferences, sends it, and registers this activity as the
 * callback. The reply arrives in getDataOnSuccess, which stores the total first because Percentage
 * divides by it. It then builds the PieData, sets up the chart and fills the bottom labels. The
 * right-hand top-bar text opens FinancialActivity.
 */
package com.miverix.gis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.miverix.gis.R;
import com.miverix.gis.entity.MyIncomeModelBean;
import com.miverix.gis.util.MyIncomeRequest;
import com.miverix.gis.util.SharedPreFerencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Description: 我的收益
 */
public class MyIncomeActivity extends Activity implements MyIncomeRequest.getMyIcomeData, View.OnClickListener {

	private TextView topbar_tv, topbar_tv_right, tv_level1, tv_level2, tv_level3, tv_level0;
	private ImageView set_return_image;
	private PieChart mChart;
	private Typeface tf;
	/**
	 * Total income from the latest reply; when it is zero, getPieData draws equal slices.
	 */
	private float sum;
	private String weid;
	private ProgressDialog proDialog;
	private MyIncomeRequest request;
	/**
	 * Same object as this; used for preferences, the request, finishing and starting
	 * FinancialActivity.
	 */
	private MyIncomeActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		context = this;
		proDialog = new ProgressDialog(this);
		weid = SharedPreFerencesUtil.readSharedPrefrence(context, "weid");
		initView();
		setOnClickListener();
		request = new MyIncomeRequest(proDialog, context);
		request.getMyIcomeData(weid);
		request.setIcomeData(this);
	}

	private void setOnClickListener() {
		set_return_image.setOnClickListener(this);
		topbar_tv_right.setOnClickListener(this);
	}

	private void initView() {
		set_return_image = (ImageView) findViewById(R.id.set_return_image);
		tv_level0 = (TextView) findViewById(R.id.tv_level0);
		tv_level1 = (TextView) findViewById(R.id.tv_level1);
		tv_level2 = (TextView) findViewById(R.id.tv_level2);
		tv_level3 = (TextView) findViewById(R.id.tv_level3);
		topbar_tv = (TextView) findViewById(R.id.topbar_tv);
		topbar_tv.setText("我的收益");
		topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
		topbar_tv_right.setVisibility(View.VISIBLE);
		mChart = (PieChart) findViewById(R.id.chart);
	}

	@Override
	public void getDataOnSuccess(ArrayList<MyIncomeModelBean> datalist, String sum1) {
		
		// sum1 must be a numeric string, since Float.valueOf throws NumberFormatException
		// otherwise. It is stored before getPieData because Percentage reads it.
		sum = Float.valueOf(sum1);
		PieData mPieData = getPieData(datalist);
		Chart(mPieData);
		setBottom(datalist);
	}

	private void setBottom(ArrayList<MyIncomeModelBean> datalist) {
		for (int i = 0; i < datalist.size(); i++) {
			// Levels 0 to 3 each have their own label; any other level is not shown, and a
			// repeated level overwrites the earlier text.
			if (datalist.get(i).getUlevel() == 1) {
				tv_level1.setText("￥" + datalist.get(i).getMoney());
			} else if (datalist.get(i).getUlevel() == 2) {
				tv_level2.setText("￥" + datalist.get(i).getMoney());
			} else if (datalist.get(i).getUlevel() == 3) {
				tv_level3.setText("￥" + datalist.get(i).getMoney());
			} else if (datalist.get(i).getUlevel() == 0) {
				tv_level0.setText("￥" + datalist.get(i).getMoney());
			}
			
		}
	}

	private void Chart(PieData data) {
		// getPieData already turns values into percentages, so the chart draws the entry values as
		// given.
		mChart.setUsePercentValues(false);
		mChart.setHoleRadius(50f);
		mChart.setDescription("");
		mChart.setDrawCenterText(true);
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(90);
		mChart.setRotationEnabled(true);
		mChart.setCenterText("返利收益");

		mChart.setData(data);
		// Animates both axes over 1500 ms after the data is set.
		mChart.animateXY(1500, 1500);
		Legend mLegend = mChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		mLegend.setXEntrySpace(7);
		mLegend.setYEntrySpace(5);
	}

	/**
	 * An unknown level gets an empty label.
	 */
	private String SwitchLevel(int i) {
		String s = "";
		switch (i) {
		case 0:
			s = "锁定创客收益:";
			break;
		case 1:
			s = "一级收益:";
			break;
		case 2:
			s = "二级收益:";
			break;
		case 3:
			s = "三级收益:";
			break;
		}
		return s;
	}

	/**
	 * Returns the money's share of sum as a percentage rounded to two decimals, e.g. 30 of a sum
	 * of 120 gives 25.0. It is called only when sum is non-zero.
	 */
	private float Percentage(String str) {
		float per = Float.valueOf(str);
		
		DecimalFormat df = new DecimalFormat("0.00");
		return Float.valueOf(df.format(per / sum * 100f));
	}

	private PieData getPieData(ArrayList<MyIncomeModelBean> datalist) {
		int listcount = datalist.size();

		ArrayList<String> xValues = new ArrayList<String>();

		for (int i = 0; i < listcount; i++) {
			xValues.add(SwitchLevel(datalist.get(i).getUlevel()));
		}

		ArrayList<Entry> yValues = new ArrayList<Entry>();

		for (int i = 0; i < listcount; i++) {
			// With a zero total every slice gets 25, so four levels split the pie evenly and
			// nothing is divided by zero.
			if (sum == 0) {
				yValues.add(new Entry(25f, i));
			}else{
				yValues.add(new Entry(Percentage(datalist.get(i).getMoney()), i));
			}
		}

		// y轴的数据集合
		PieDataSet pieDataSet = new PieDataSet(yValues, "");

		// 饼图之间的间距
		pieDataSet.setSliceSpace(3f);
		// 饼图颜色
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colours go to slices in list order, so slice i takes the colour at index i and follows
		// the i-th entry of datalist.
		colors.add(getResources().getColor(R.color.blue_67));
		colors.add(getResources().getColor(R.color.yellow_ee));
		colors.add(getResources().getColor(R.color.yellow_e3));
		colors.add(getResources().getColor(R.color.yellow_ee));

		pieDataSet.setColors(colors);
		// 选中态多出的长度
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);

		// 用y轴的集合和x轴的集合表示
		PieData pieData = new PieData(xValues, pieDataSet);
		// Shows each slice value with a percent sign.
		pieData.setValueFormatter(new PercentFormatter());
		pieData.setValueTextSize(11f);
		pieData.setValueTextColor(Color.BLACK);
		// Clears any slice left selected from earlier data before the chart redraws.
		mChart.highlightValues(null);
		mChart.invalidate();

		return pieData;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_return_image:
			context.finish();
			break;

		case R.id.topbar_tv_right:
			startActivity(new Intent(context, FinancialActivity.class));
			break;
		}
	}
}
