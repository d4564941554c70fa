/*
 * Shows the current time as hour and minute digit images with a separator image, using child views
 * inflated into this LinearLayout. While attached to a window it registers a receiver for minute
 * ticks, clock and time-zone changes and alarm changes. That receiver posts a refresh onto the
 * view's handler and notifies an optional OnTimeUpdateListener. onFinishInflate must run before
 * attachment, because updateTime uses the calendar and image views it sets up; detaching
 * unregisters the receiver so the next attach registers a fresh one.
 */
package com.df.zipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class ImageClock extends LinearLayout {
	public interface OnTimeUpdateListener {
		public void onTimeUpdate();
		public void onAlarmChanged();
	}
	private final Handler mHandler = new Handler();
	private BroadcastReceiver mIntentReceiver;

	private ImageView mHourT;
	private ImageView mHourG;
	private ImageView mSeparater;
	private ImageView mMinT;
	private ImageView mMinG;
	
	private static final int TIME_EMPTY = R.drawable.time_0;
	private static final int TIME_0 = R.drawable.time_0;
	private static final int TIME_1 = R.drawable.time_1;
	private static final int TIME_2 = R.drawable.time_2;
	private static final int TIME_3 = R.drawable.time_3;
	private static final int TIME_4 = R.drawable.time_4;
	private static final int TIME_5 = R.drawable.time_5;
	private static final int TIME_6 = R.drawable.time_6;
	private static final int TIME_7 = R.drawable.time_7;
	private static final int TIME_8= R.drawable.time_8;
	private static final int TIME_9 = R.drawable.time_9;
	private static final int TIME_DOT = R.drawable.time_dot;
	
	private static final String M24 = "kk:mm";

	private OnTimeUpdateListener mOnTimeUpdateListener;
	private Calendar mCalendar;

	public ImageClock(Context context) {
		this(context, null);
	}

	public ImageClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHourT = (ImageView) findViewById(R.id.h_t);
		mHourG = (ImageView) findViewById(R.id.h_g);
		mSeparater = (ImageView) findViewById(R.id.separater);
		mMinT = (ImageView) findViewById(R.id.m_t);
		mMinG = (ImageView) findViewById(R.id.m_g);
		mSeparater.setImageResource(TIME_DOT);
		mCalendar = Calendar.getInstance();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mIntentReceiver == null) {
			mIntentReceiver = new TimeChangedReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction("android.intent.action.ALARM_CHANGED");

			getContext().registerReceiver(mIntentReceiver, filter);
		}

		// Refreshes at once rather than waiting for the next minute tick.
		updateTime();
	}

	private void updateTime() {
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// The pattern yields hour and minute separated by a colon, the form showTime splits on.
		CharSequence newTime = DateFormat.format(M24, mCalendar);
		showTime(newTime.toString());
		if (mOnTimeUpdateListener != null) {
			mOnTimeUpdateListener.onTimeUpdate();
		}
	}
	
	private void showTime(String time) {
		String[] times = time.split(":");
		int hour = Integer.parseInt(times[0]);
		int min = Integer.parseInt(times[1]);
		// Each number splits into tens and units digits, so 09:47 gives 0, 9, 4 and 7.
		int h_t =hour/10;
		int h_g = hour%10;
		int m_t = min/10;
		int m_g = min%10;
		mHourT.setImageResource(getResource(h_t));
		mHourG.setImageResource(getResource(h_g));
		mMinT.setImageResource(getResource(m_t));
		mMinG.setImageResource(getResource(m_g));
	}
	
	/**
	 * Maps a digit 0 to 9 to its drawable; any other value falls back to the zero image.
	 */
	private int getResource(int time) {
		int id = TIME_0;
		switch (time) {
			case 0: 
				id = TIME_0;
				break;
			case 1: 
				id = TIME_1;
				break;
			case 2: 
				id = TIME_2;
				break;
			case 3: 
				id = TIME_3;
				break;
			case 4: 
				id = TIME_4;
				break;
			case 5: 
				id = TIME_5;
				break;
			case 6: 
				id = TIME_6;
				break;
			case 7: 
				id = TIME_7;
				break;
			case 8: 
				id = TIME_8;
				break;
			case 9: 
				id = TIME_9;
				break;
			default:
				break;
		}
		return id;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mIntentReceiver != null) {
			getContext().unregisterReceiver(mIntentReceiver);
		}
		mIntentReceiver = null;
	}

	private class TimeChangedReceiver extends BroadcastReceiver {
		private WeakReference<ImageClock> mClock;
		private Context mContext;

		public TimeChangedReceiver(ImageClock clock) {
			mClock = new WeakReference<ImageClock>(clock);
			mContext = clock.getContext();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// An alarm change notifies the listener at once, then still falls through to the time
			// refresh below.
			if (intent.getAction().equals("android.intent.action.ALARM_CHANGED")) {
				if (mOnTimeUpdateListener != null) {
					mOnTimeUpdateListener.onAlarmChanged();
				}
			}
			final boolean timezoneChanged = intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED);
			// The clock is reached through a weak reference; if it has been collected, the
			// receiver unregisters itself with the saved context and ignores a RuntimeException
			// from that call.
			final ImageClock clock = mClock.get();
			if (clock != null) {
				// Posting runs the refresh on the thread that owns the view's Handler, the one
				// that created the view.
				clock.mHandler.post(new Runnable() {
					public void run() {
						if (timezoneChanged) {
							// A fresh Calendar picks up the new default time zone, which the old
							// instance would keep unchanged.
							clock.mCalendar = Calendar.getInstance();
						}
						clock.updateTime();
					}
				});
			} else {
				try {
					mContext.unregisterReceiver(this);
				} catch (RuntimeException e) {
				}
			}
		}
	};

	/**
	 * Passing null stops callbacks, since both notify sites check for null.
	 */
	public void setOnTimeUpdateListener(OnTimeUpdateListener l) {
		mOnTimeUpdateListener = l;
	}

}
