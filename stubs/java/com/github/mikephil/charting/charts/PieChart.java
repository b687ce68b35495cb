// Stand-in for the chart library's com.github.mikephil.charting.charts.PieChart (not served): a small view that
// draws the pie from its data: one slice (Canvas.drawArc) per value, sized by its share of the total, with the
// hole, the centre text, the formatted values, the description and a legend right of the pie. animateXY grows the
// slices in; a drag turns the pie when rotation is enabled.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
	private static final float LEGEND_FORM_DP = 8f;
	private static final float LEGEND_TEXT_DP = 9f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private final RectF oval = new RectF();
	private PieData data;
	private boolean usePercentValues;
	private float holeRadiusPercent = 50f;
	private String description = "";
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private String centerText;
	private Entry[] highlighted;
	private float phase = 1f;
	private float centerX;
	private float centerY;
	private float radius;
	private float touchStartAngle;

	/**
	 * Only the constructor with attributes exists; the library's PieChart also has one taking just
	 * a Context, so it can be built in code.
	 */
	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true: the values drawn are each slice's percent of the total; false: the values as given. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	/** Hole radius in percent of the pie radius. */
	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
		invalidate();
	}

	public void setDescription(String desc) {
		description = desc == null ? "" : desc;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = (angle % 360f + 360f) % 360f;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** Moves the slices of these entries out by the data set's selection shift; null clears the highlight. */
	public void highlightValues(Entry[] entries) {
		highlighted = entries;
		invalidate();
	}

	/** Grows the slices from nothing to full over the longer of the two durations (ms). */
	public void animateXY(int durationMillisX, int durationMillisY) {
		// The library runs separate X and Y phases, each over its own duration; this stub runs a
		// single phase.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phase = 0f;
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getEntries();
		List<String> labels = data.getXVals();

		// The legend takes a column on the right; the pie is centred in what is left.
		float legendWidth = 0f;
		paint.setTextSize(LEGEND_TEXT_DP * density);
		// The library's legend can sit in several places, below the chart among them; this stub
		// draws it only right of the chart.
		if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
			for (String label : labels) {
				legendWidth = Math.max(legendWidth, paint.measureText(label == null ? "" : label));
			}
			legendWidth += (LEGEND_FORM_DP + 3 * legend.getXEntrySpace()) * density;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingRight() - left - legendWidth;
		float height = getHeight() - getPaddingBottom() - top;
		centerX = left + width / 2f;
		centerY = top + height / 2f;
		radius = Math.max(0f, Math.min(width, height) / 2f - set.getSelectionShift());

		float total = 0f;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
		float valueRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.7f;
		float angle = rotationAngle;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = total > 0f ? Math.abs(e.getVal()) / total * 360f * phase : 0f;
			if (sweep <= 0f) {
				continue;
			}
			double mid = Math.toRadians(angle + sweep / 2f);
			float shift = isHighlighted(e) ? set.getSelectionShift() : 0f;
			float cx = centerX + (float) Math.cos(mid) * shift;
			float cy = centerY + (float) Math.sin(mid) * shift;
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			float space = Math.min(set.getSliceSpace(), sweep / 2f);
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle + space / 2f, sweep - space, true, paint);
			angle += sweep;
		}
		// Only the hole is drawn; by default the library also draws a translucent ring around it,
		// which this stub leaves out.
		if (drawHole && holeRadius > 0f) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, holeRadius, paint);
		}

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(data.getValueTextSize() * density);
		paint.setColor(data.getValueTextColor());
		angle = rotationAngle;
		for (Entry e : entries) {
			float sweep = total > 0f ? Math.abs(e.getVal()) / total * 360f * phase : 0f;
			if (sweep <= 0f) {
				continue;
			}
			double mid = Math.toRadians(angle + sweep / 2f);
			float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
			String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value)
					: String.valueOf(value);
			canvas.drawText(text, centerX + (float) Math.cos(mid) * valueRadius,
					centerY + (float) Math.sin(mid) * valueRadius + paint.getTextSize() / 3f, paint);
			angle += sweep;
		}
		if (drawCenterText && centerText != null && centerText.length() > 0) {
			paint.setColor(Color.BLACK);
			// The size and colour are fixed here; the library lets both be set for the centre
			// text.
			paint.setTextSize(12f * density);
			canvas.drawText(centerText, centerX, centerY + paint.getTextSize() / 3f, paint);
		}
		if (description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(Color.BLACK);
			paint.setTextSize(9f * density);
			canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
		}
		if (legendWidth > 0f) {
			drawLegend(canvas, density, set, labels, left + width);
		}
	}

	private void drawLegend(Canvas canvas, float density, PieDataSet set, List<String> labels, float x) {
		float form = LEGEND_FORM_DP * density;
		float line = Math.max(form, LEGEND_TEXT_DP * density) + legend.getYEntrySpace() * density;
		float y = centerY - line * labels.size() / 2f;
		x += legend.getXEntrySpace() * density;
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(LEGEND_TEXT_DP * density);
		for (int i = 0; i < labels.size(); i++) {
			paint.setColor(set.getColor(i));
			canvas.drawRect(x, y, x + form, y + form, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(labels.get(i) == null ? "" : labels.get(i), x + form + legend.getXEntrySpace() * density,
					y + form, paint);
			y += line;
		}
	}

	private boolean isHighlighted(Entry e) {
		if (highlighted != null) {
			for (Entry h : highlighted) {
				if (h != null && h.getXIndex() == e.getXIndex()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// There is no tap handling; in the library a tap highlights the slice under it, which here
		// only highlightValues does.
		if (!rotationEnabled || data == null || radius <= 0f) {
			return super.onTouchEvent(event);
		}
		float touchAngle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchStartAngle = touchAngle - rotationAngle;
			return true;
		case MotionEvent.ACTION_MOVE:
			setRotationAngle(touchAngle - touchStartAngle);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
