// Stand-in for the chart library's com.github.mikephil.charting.utils.ValueFormatter (not served): turns a value
// into the text drawn on its slice.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
