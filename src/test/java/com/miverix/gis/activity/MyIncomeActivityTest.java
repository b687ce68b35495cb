/*
 * Tests MyIncomeActivity: the four income amounts, the pie chart built from them, and the detail
 * link to FinancialActivity. Amounts are shown as yuan with two decimals. The chart's data is read
 * by reflection because the test takes it straight from the chart's field.
 */
package com.miverix.gis.activity;

import static com.miverix.gis.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.miverix.gis.AppTesting;
import com.miverix.gis.R;

@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {
	@Before
	public void setUp() throws Exception {
		AppTesting.serveAndSignIn();
	}

	@Test
	public void showsLevelSharesAndAmountsAndOpensTheDetail() throws Exception {
		MyIncomeActivity activity = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
		TextView level1 = (TextView) activity.findViewById(R.id.tv_level1);
		// The amounts arrive from the server after setup, so the first one is waited for before
		// any is read.
		waitFor(() -> level1.getText().length() > 0);
		assertEquals("￥60.60", level1.getText().toString());
		assertEquals("￥50.00", ((TextView) activity.findViewById(R.id.tv_level0)).getText().toString());
		assertEquals("￥24.30", ((TextView) activity.findViewById(R.id.tv_level2)).getText().toString());
		assertEquals("￥3.36", ((TextView) activity.findViewById(R.id.tv_level3)).getText().toString());

		// The chart's data is read from its field named "data".
		PieData pie = ReflectionHelpers.getField(activity.findViewById(R.id.chart), "data");
		assertEquals(Arrays.asList("锁定创客收益:", "一级收益:", "二级收益:", "三级收益:"), pie.getXVals());
		// each slice is its level's percent of the sum 138.26
		assertEquals(43.83f, pie.getDataSet().getEntries().get(1).getVal(), 0.001f);

		TextView detail = (TextView) activity.findViewById(R.id.topbar_tv_right);
		assertEquals("明细", detail.getText().toString());
		detail.performClick();
		assertEquals(FinancialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
