package com.sybetia.lockscreenlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class AbstractLockScreenReceiver extends BroadcastReceiver {

	private static final boolean DEBUG = true;
	private static final String TAG = "LockScreenReceiver";

	private Intent mIntent;

	public AbstractLockScreenReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DEBUG) {
			System.out.println("LockScreenReceiver receive broadcast...");
		}
		String action = intent.getAction();
		if(action == null){
			return;
		}
		// 1. receive bootcomplete
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			if (DEBUG) {
				System.out.println("receive bootcomplete");
			}
			if (ConfigurationUtils.isLockScreenEnable(context)) {
				mIntent = new Intent(context, getLockScreenSettingClass());
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}
		// 2. broadcast sent when the lock screen service is destroyed
		if (action.equals("android.intent.action.START_SERVICE")) {
			Log.e("dlf", "START_SERVICE");
		}
	}

	public abstract Class<?> getLockScreenServiceClass();
	
	public abstract Class<?> getLockScreenSettingClass();
}
