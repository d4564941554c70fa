package com.sybetia.lockscreenlib;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

public abstract class AbstractLockScreenService extends Service{

	private static final String TAG = "LockScreenService";
	private static final boolean DEBUG = true;

	private ScreenOnReceiver mScreenOnReceiver;
	private ScreenOffReceiver mScreenOffReceiver;
	private AlarmAlertReceiver mAlarmAlertReceiver;

	private static KeyguardManager.KeyguardLock mKeyguardLock;
	private static KeyguardManager mKeyguardManager;
	private static final Object LOCK = new Object();

	private boolean mAlarmIsAlert = false;
	private long lastShowTime = 0;
	private static final long TIME = 5000;
	private static final int LOCKSCREEN_SERVICE_STATUS = 1001;

	public AbstractLockScreenService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (DEBUG) {
			System.out.println("ICSLockScreen onBind()");
		}
		return null;
	}

	@Override
	public void onCreate() {
		if (DEBUG) {
			System.out.println("onCreate()...");
		}
		super.onCreate();
		Notification myNote = new Notification();
		myNote.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		myNote.icon = getApplicationInfo().icon;
		startForeground(LOCKSCREEN_SERVICE_STATUS, myNote);

		synchronized (LOCK) {
			if (null != mKeyguardLock) {
				mKeyguardLock.reenableKeyguard();
				mKeyguardLock = null;
			}

			mKeyguardManager = (KeyguardManager) this
					.getSystemService(KEYGUARD_SERVICE);
			mKeyguardLock = mKeyguardManager.newKeyguardLock(getClass()
					.toString());
			mKeyguardLock.disableKeyguard();

			if (DEBUG) {
				System.out.println("service oncreate time-->"
						+ System.currentTimeMillis());
			}

			IntentFilter mAlarmAlertFilter = new IntentFilter(
					"com.android.deskclock.ALARM_ALERT");
			mAlarmAlertReceiver = new AlarmAlertReceiver();
			registerReceiver(mAlarmAlertReceiver, mAlarmAlertFilter);

			IntentFilter mScreenOffFilter = new IntentFilter(
					"android.intent.action.SCREEN_OFF");
			mScreenOffFilter.setPriority(1000);
			mScreenOffReceiver = new ScreenOffReceiver();
			registerReceiver(mScreenOffReceiver, mScreenOffFilter);

			IntentFilter mScreenOnFilter = new IntentFilter(
					"android.intent.action.SCREEN_ON");
			mScreenOnFilter.setPriority(1000);
			mScreenOnReceiver = new ScreenOnReceiver();
			registerReceiver(mScreenOnReceiver, mScreenOnFilter);

			if (DEBUG) {
				System.out.println("Service onCreate()");
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG) {
			System.out.println("OnStartCommand...");
		}
		return START_STICKY;
	}

	private boolean isInCallState(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Service.TELEPHONY_SERVICE);
		if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
				|| tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		
		Log.e("dlf","service onDestroy()");

		super.onDestroy();
		synchronized (LOCK) {
			if (null != mKeyguardLock) {
				mKeyguardLock.reenableKeyguard();
				mKeyguardLock = null;
			}

			if (null != mScreenOffReceiver) {
				unregisterReceiver(mScreenOffReceiver);
			}
			if (null != mScreenOnReceiver) {
				unregisterReceiver(mScreenOnReceiver);
			}
			if (null != mAlarmAlertReceiver) {
				unregisterReceiver(mAlarmAlertReceiver);
			}
			mAlarmIsAlert = false;
			Intent intent = new Intent("android.intent.action.START_SERVICE");
			sendBroadcast(intent);
		}
	}

	public class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DEBUG) {
				System.out.println("screen off............");

			}
			long thisTime = System.currentTimeMillis();
			if (thisTime - lastShowTime > TIME) {
				lastShowTime = thisTime;
				if (ConfigurationUtils.isLockScreenEnable(context)
						&& !isInCallState(context) && !mAlarmIsAlert) {
					Intent lockScreenIntent = new Intent(context,
							getLockScreenActivityClass());
					lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(lockScreenIntent);
				}
				mAlarmIsAlert = false;
			}

		}

	}
	public abstract Class<?> getLockScreenActivityClass();
	public class AlarmAlertReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mAlarmIsAlert = true;
			Intent finishIntent = new Intent("finish_self");
			context.sendBroadcast(finishIntent);
			if (DEBUG) {
				System.out.println("alarm is ringing...");
			}
		}

	}

	public class ScreenOnReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long thisTime = System.currentTimeMillis();
			if (thisTime - lastShowTime > TIME) {
				lastShowTime = thisTime;
				if (ConfigurationUtils.isLockScreenEnable(context)
						&& !isInCallState(context) && !mAlarmIsAlert) {
					Log.e("zhongquan","ScreenOnReceiver");
					Intent lockScreenIntent = new Intent(context,
							getLockScreenActivityClass());
					lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(lockScreenIntent);
				}
				mAlarmIsAlert = false;
			}
			
		}

	}

}
