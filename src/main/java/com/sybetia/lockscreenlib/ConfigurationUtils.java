/*
 * Reads two boolean switches from the app's default shared preferences, each treated as on when
 * its key has never been stored.
 */
package com.sybetia.lockscreenlib;

import android.content.Context;
import android.preference.PreferenceManager;

public class ConfigurationUtils {
	public static final String IS_LOCKSCREEN_ON = "enable_lockscreen";
	/**
	 * This key text must match, character for character, whatever writes the preference.
	 */
	public static final String ENABLE_STATUS_BAR = "enable_staus_bar";

	public static boolean isLockScreenEnable(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx)
				.getBoolean(IS_LOCKSCREEN_ON, true);
	}

	public static boolean canOpenStatusBar(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx)
				.getBoolean(ENABLE_STATUS_BAR, true);
	}
}
