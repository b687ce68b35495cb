// Stand-in for the chart library's com.github.mikephil.charting.data.PieData (not served): the slice labels, the
// data set and how the values are written on the slices (text size in dp).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieData {
	private final List<String> xVals;
	private final PieDataSet dataSet;
	private ValueFormatter valueFormatter;
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSet = dataSet;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public void setValueTextSize(float sizeDp) {
		valueTextSize = Math.max(6f, Math.min(24f, sizeDp));
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
