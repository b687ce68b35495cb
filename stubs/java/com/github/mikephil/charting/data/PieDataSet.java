// Stand-in for the chart library's com.github.mikephil.charting.data.PieDataSet (not served): the slice values,
// their colours, the gap between slices (degrees) and how far a highlighted slice moves out (pixels).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<Entry> entries;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private float selectionShift = 18f;

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries == null ? new ArrayList<Entry>() : entries;
		colors.add(Color.rgb(140, 234, 255));
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(45f, degrees));
	}

	/**
	 * A null or empty list is ignored and the old colours stay; the library takes the list as
	 * given.
	 */
	public void setColors(List<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			this.colors = colors;
		}
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	/** Colours repeat when there are more slices than colours. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
