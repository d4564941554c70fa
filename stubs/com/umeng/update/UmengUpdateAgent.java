package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update service, which no registry here serves. It never checks for or
 * offers an update.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void forceUpdate(Context context) {
	}
}
