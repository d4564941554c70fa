/*
 * Decides whether the push ad slot may be shown. It may be shown once the local time, formatted to
 * the minute, is past a fixed cutoff, or once the online config has reported the show_push flag as
 * true. Both checks run on each call, since each result is computed before they are combined. A
 * true online flag is latched into the default SharedPreferences, so later calls return true
 * without depending on the remote value.
 */
package com.df.zipper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ADUtil {
	public static final String SHOW_PUSH = "show_push";

	public static boolean shouldShowPush(Context context) {
		boolean overDate = shouldDisplayDate(context);
		Log.e("dlf", "overDate = " + overDate);
		boolean showOnline = shouldShowAdOnline(context);
		Log.e("dlf", "showOnline = " + showOnline);
		return (overDate || showOnline);
	}

	/**
	 * 判断当前日期是否可以显示推送广告位。
	 * 如果当前时间大于2013年6月15日8点0分，则返回true。表示可以显示广告。
	 */
	private static boolean shouldDisplayDate(Context context) {
		String date1 = "2013-06-15 08:00";
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowDate = dateFormat.format(date);

		// The strings compare correctly as text because every field is zero-padded, fixed width
		// and ordered from the largest unit down to the minute; an equal minute gives false.
		return (nowDate.compareTo(date1) > 0);
	}

	private static boolean shouldShowAdOnline(Context context) {
		// get data from umeng
		MobclickAgent.updateOnlineConfig(context);
		boolean showBannerPush = showPushPref(context);
		if (!showBannerPush) {
			String show = MobclickAgent.getConfigParams(context, SHOW_PUSH);
			showBannerPush = Boolean.parseBoolean(show);
			if (showBannerPush) {
				putShowPushPref(context, true);
			}
		}
		return showBannerPush;
	}

	private static boolean showPushPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(SHOW_PUSH, false);
	}

	private static void putShowPushPref(Context context, boolean showPush) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SHOW_PUSH, showPush);
		editor.commit();
	}
}
