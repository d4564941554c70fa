package com.sybetia.lockscreenlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Locale;

public abstract class AbstractLockScreenActivity extends Activity implements LockScreenListener {

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private View mView;
	private boolean mIsFloatViewAdded = false;
	private BroadcastReceiver mPhoneStatusListener;
	private BroadcastReceiver mFinishSelfReceiver;
	private Handler mHandler = new Handler();
	// keeps collapsing the status bar every 50 ms while the lock screen is visible
	private Runnable collapse = new Runnable() {

		@Override
		public void run() {
			Object service = getSystemService("statusbar");
	        try {
	            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	            Method collapseMethod = statusbarManager.getMethod("collapse");
	            collapseMethod.invoke(service);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        mHandler.postDelayed(collapse, 50);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if(isMeizu()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		addFloatView();
		registerPhoneStatusListener();
		registerFinishSelfReceiver();
	}

	public static boolean isMeizu(){
		String brand = android.os.Build.BRAND;
		if(brand == null){
			return false;
		}
		return brand.toLowerCase(Locale.ENGLISH).contains("meizu");
	}
	
	protected View getFloatView() {
		return mView;
	}

	private void addFloatView() {
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		mView = LayoutInflater.from(getApplicationContext()).inflate(getFloatLayoutId(), null);
		onFloatViewInflaterFinish(mView);
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
			 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
			 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		} else {
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
			| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		}
		mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		setLayoutParams();
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		mLayoutParams.width = dm.widthPixels;
		mLayoutParams.height = dm.heightPixels;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		if(!mIsFloatViewAdded) {
			mWindowManager.addView(mView, mLayoutParams);
			mIsFloatViewAdded = true;
		}
	}
	
	 public final void setLayoutParams() {
		 mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 mLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		 }
	}
	
	
	private String getNextAlarm(Context context) {
		String timeString = null;
		String nextAlarm = android.provider.Settings.System.getString(context
				.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED);
		if (nextAlarm != null && !TextUtils.isEmpty(nextAlarm)) {
			String[] temp = nextAlarm.split(" ");
			if (temp != null && temp.length != 0) {
				if (temp.length >= 3) {
					timeString = temp[1] + temp[2];
				} else if (temp.length == 2) {
					timeString = temp[1];
				} else {
					timeString = temp[0];
				}
			}
		}
		return timeString;
	}

	protected void setAlarm(TextView mAlarm) {
		String nextAlarm = getNextAlarm(this);
		if (nextAlarm == null) {
			mAlarm.setVisibility(View.INVISIBLE);
		} else if (nextAlarm.equals("")) {
			mAlarm.setVisibility(View.INVISIBLE);
		} else {
			mAlarm.setVisibility(View.VISIBLE);
			mAlarm.setText(nextAlarm);
		}
	}
	
	@Override
	public void onUnlock() {
		if ((mView != null) && mIsFloatViewAdded) {
			mWindowManager.removeView(mView);
		}
		finish();
		mIsFloatViewAdded = false;
	}

	
	public abstract int getFloatLayoutId();

	public abstract Class<?> getLockScreenServiceClass();

	protected abstract void onFloatViewInflaterFinish(View view);

	private void registerPhoneStatusListener() {
		mPhoneStatusListener = new PhoneStatusListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(mPhoneStatusListener, intentFilter);
	}

	private void unregisterPhoneStatusListener() {
		if (mPhoneStatusListener != null) {
			unregisterReceiver(mPhoneStatusListener);
		}
	}

	private void registerFinishSelfReceiver() {
		mFinishSelfReceiver = new FinishSelfReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish_self");
		registerReceiver(mFinishSelfReceiver, intentFilter);
	}

	private void unregisterFinishSelfReceiver() {
		if (mFinishSelfReceiver != null) {
			unregisterReceiver(mFinishSelfReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ConfigurationUtils.canOpenStatusBar(this)){
			mHandler.post(collapse);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(collapse);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPhoneStatusListener();
		unregisterFinishSelfReceiver();
		// Also when the system destroys the lock screen without an unlock.
		if (mIsFloatViewAdded) {
			mWindowManager.removeView(mView);
		}
		mIsFloatViewAdded = false;
		if (null != mWindowManager) {
			mWindowManager = null;
		}
		if (null != mView) {
			mView = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// disables expanding the status bar while the lock screen has focus, and enables it again
		// when the focus goes
		Object service = getSystemService("statusbar");
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method disableMethod = statusbarManager.getMethod("disable", int.class);
            disableMethod.invoke(service, hasFocus ? 0x00000001 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	private class FinishSelfReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				mWindowManager.removeView(mView);
			}
			catch(Exception e){
				
			}
			finish();
			mIsFloatViewAdded = false;
		}
	
	}

	private class PhoneStatusListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			System.out.println("Receive phone status change event");

			if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				System.out.println("Outgoing call");
				try {
					if (mIsFloatViewAdded) {
						mWindowManager.removeView(mView);
					}
				} catch (Exception e) {
				}
				finish();
				mIsFloatViewAdded = false;
			} else {

				System.out.println("Incoming call");
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					System.out.println("Have phone activity,stop timer");
					try {
						if (mIsFloatViewAdded) {
							mWindowManager.removeView(mView);
						}
					} catch (Exception e) {
					}
					finish();
					mIsFloatViewAdded = false;
				}
			}

		}
	}

}
