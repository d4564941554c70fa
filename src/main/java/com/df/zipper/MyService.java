/*
 * Foreground service that, while running, turns the screen-off broadcast into the app's lock
 * screen. If enable_lockscreen is on and no call is ringing or active, it disables the system
 * keyguard and starts ZipperActivity. Receivers are registered in onCreate and unregistered in
 * onDestroy, which also re-enables the keyguard. The keyguard manager and lock are static fields
 * replaced on each onCreate.
 */
package com.df.zipper;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyService extends Service {

	private ScreenONReceiver onReceiver;

	private ScreenOFFReceiver offReceiver;

	private static final int LOCKSCREEN_SERVICE_STATUS = 1001;

	private static KeyguardManager mKeyguardManager;

	private static KeyguardLock mKeyguardLock;

	@Override

	public IBinder onBind(Intent intent) {

		return null;

	}

	@Override

	public void onCreate() {

		super.onCreate();

		Notification my_noti = new Notification();

		my_noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		// Running in the foreground makes the system less likely to kill the service while the
		// screen is off.
		this.startForeground(LOCKSCREEN_SERVICE_STATUS, my_noti);

		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

		mKeyguardLock = mKeyguardManager.newKeyguardLock("com.df.zipper");

		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		offReceiver = new ScreenOFFReceiver();

		registerReceiver(offReceiver, screenOffFilter);

		IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

		onReceiver = new ScreenONReceiver();

		registerReceiver(onReceiver, screenOnFilter);
	}

	@Override

	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY asks the system to recreate the service after it is killed, without
		// redelivering the intent.
		return START_STICKY;

	}

	private void startLockscreen() {

		Intent intent = new Intent();

		intent.setClass(getApplicationContext(), ZipperActivity.class);

		// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);

	}

	public class ScreenOFFReceiver extends BroadcastReceiver {

		@Override

		public void onReceive(Context context, Intent intent) {

			// The flag is read on every screen-off, so turning it off takes effect without
			// stopping the service; its key and default match the settings screen.
			if (!getEnableLockscreen())

			{

				return;

			}

			if(isInCallState(context)){
				
				return;
			}
			
			// The system keyguard is disabled before launching, leaving ZipperActivity as the lock
			// screen; onDestroy re-enables it.
			mKeyguardLock.disableKeyguard();

			Log.e("df","on receive");
			
			startLockscreen();

		}

	}

	public class ScreenONReceiver extends BroadcastReceiver {

		@Override

		public void onReceive(Context context, Intent intent) {

		}

	}

	private boolean getEnableLockscreen() {

		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("enable_lockscreen", true);

	}
	private boolean isInCallState(Context context){
		TelephonyManager mTelephonyService = (TelephonyManager)context.getSystemService(Service.TELEPHONY_SERVICE);
		// OFFHOOK covers a call being dialled or in progress, and RINGING an incoming one; either
		// skips the lock screen.
		if(mTelephonyService.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK){
		    return true;
		}
		if(mTelephonyService.getCallState()==TelephonyManager.CALL_STATE_RINGING){
		    return true;
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("df", "unregister receiver");
		unregisterReceiver(onReceiver);
		unregisterReceiver(offReceiver);
		mKeyguardLock.reenableKeyguard();
	}

}
