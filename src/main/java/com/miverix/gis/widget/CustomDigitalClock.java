/*
 * Counts down on the main thread with a Runnable that reposts itself. setEndTime resets the
 * one-shot notification flags and starts counting. Each tick recomputes the remaining time from
 * the wall clock and updates the text. It fires remainFiveMinutes and timeEnd at most once per end
 * time. Detaching from the window stops the ticks but leaves counting true, so attaching again
 * resumes them.
 */
package com.miverix.gis.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：每秒显示离 setEndTime 给的时间还剩多久（时:分:秒，超过一天前面加天数），
 * 剩五分钟时和到点时各通知一次 ClockListener。
 */
public class CustomDigitalClock extends TextView {
	private static final long FIVE_MINUTES = 5 * 60 * 1000L;

	private long endTime;
	private boolean counting = false;
	private boolean fiveMinutesTold = false;
	private boolean endTold = false;
	private ClockListener mClockListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!counting) {
				return;
			}
			tick();
			if (counting) {
				// 对齐到下一个整秒
				long now = SystemClock.uptimeMillis();
				// Example: at uptime 12,340 ms the next run is at 13,000. The remaining time
				// itself still comes from System.currentTimeMillis.
				mHandler.postAtTime(this, now + (1000 - now % 1000));
			}
		}
	};

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置结束时间并开始倒计时
	 *
	 * @param endTime
	 *            结束时刻，System.currentTimeMillis() 的毫秒数
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		fiveMinutesTold = false;
		endTold = false;
		// Removes any pending tick, so a second call does not leave two chains of ticks running.
		mHandler.removeCallbacks(mTicker);
		counting = true;
		// Shows the starting value right away; an end time already past shows 00:00:00.
		setText(format(Math.max(0, endTime - System.currentTimeMillis())));
		// 通知放到下一轮，调用方在 setEndTime 之后才设监听
		mHandler.post(mTicker);
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	private void tick() {
		// Recomputed from the current time on each tick, so late handler runs do not make the
		// countdown drift.
		long remain = endTime - System.currentTimeMillis();
		if (remain <= 0) {
			setText(format(0));
			// Ends the chain, because the Runnable checks counting after tick and does not repost.
			counting = false;
			if (!endTold) {
				endTold = true;
				if (mClockListener != null) {
					mClockListener.timeEnd();
				}
			}
			return;
		}
		setText(format(remain));
		// If setEndTime is given less than five minutes, remainFiveMinutes fires on the first
		// tick.
		if (remain <= FIVE_MINUTES && !fiveMinutesTold) {
			fiveMinutesTold = true;
			if (mClockListener != null) {
				mClockListener.remainFiveMinutes();
			}
		}
	}

	private static String format(long millis) {
		// Leftover milliseconds are dropped. Example: 90,061,000 ms is 90,061 s, which is 1 day, 1
		// hour, 1 minute and 1 second, shown as 1天01:01:01.
		long seconds = millis / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		String hms = two(hours) + ":" + two(minutes) + ":" + two(secs);
		return days > 0 ? days + "天" + hms : hms;
	}

	private static String two(long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 列表里滑回来时接着走
		if (counting) {
			mHandler.removeCallbacks(mTicker);
			mHandler.post(mTicker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// counting is left unchanged so onAttachedToWindow can resume the ticks.
		mHandler.removeCallbacks(mTicker);
	}
}
