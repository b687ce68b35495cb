// Stand-in for the chart library's com.github.mikephil.charting.utils.PercentFormatter (not served): one decimal
// and a percent sign, e.g. "37.5 %".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
