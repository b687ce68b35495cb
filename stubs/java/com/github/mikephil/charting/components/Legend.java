// Stand-in for the chart library's com.github.mikephil.charting.components.Legend (not served): where the chart
// lists its labels with their colours, and the spacing between them (dp).
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	/**
	 * Starts null; the library's Legend starts with a position and is shown by default.
	 */
	private LegendPosition position;
	private float xEntrySpace = 6f;
	private float yEntrySpace;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	/** No position set: the chart draws no legend. */
	public LegendPosition getPosition() {
		return position;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
