package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service, which no registry here serves. It records nothing and
 * sends nothing; its online configuration holds no values.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online configuration is fetched, so every parameter is unset: "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
