/*
 * Holds shared constants: numbered wallpaper and unlock-sound choices with the preference keys
 * that hold them, intent action strings for boot, screen and alarm events, and a default text
 * size.
 */
package com.sybetia.lockscreenlib;

public class ConstantValues {
	public static final int WALLPAPER_DEFAULT = 0;
	public static final int WALLPAPER_1 = 1;
	public static final int WALLPAPER_2 = 2;
	public static final int WALLPAPER_3 = 3;
	public static final int WALLPAPER_4 = 4;
	public static final String WALLPAPER_KEY = "wp_image";
	/**
	 * Same value as WALLPAPER_DEFAULT, 0.
	 */
	public static final int DEFAULT_WALLPAPER_INDEX = 0;
	
	public static final int SOUND_DEFAULT = 0;
	public static final int SOUND_1 = 1;
	public static final int SOUND_2 = 2;
	public static final int SOUND_3 = 3;
	public static final int SOUND_4 = 4;
	public static final int SOUND_5 = 5;
	public static final String UNLOCK_SOUND_KEY = "unlock_sound_key";
	/**
	 * Four codes numbered 0 to 3 that overlap the wallpaper and sound numbers, so a value means
	 * nothing without its context.
	 */
	public static final int UNLOCK_FLAG1=0;
	public static final int UNLOCK_FLAG2=1;
	public static final int CAMERA_FLAG1=2;
	public static final int CAMERA_FLAG2=3;
	
	public static final String START_SERVICE_ACTION = "android.intent.action.START_SERVICE";
	public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";
	public static final String USER_PRESENT_ACTION = "android.intent.action.USER_PRESENT";
	/**
	 * Unlike the neighbouring actions, this one is a clock app's broadcast rather than a platform
	 * one.
	 */
	public static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";
	/**
	 * Plain key text, not an action string like its neighbours.
	 */
	public static final String FINISH_SELF = "finish_self";
	public static final String SCREEN_OFF_ACTION = "android.intent.action.SCREEN_OFF";
	public static final String SCREEN_ON_ACTION = "android.intent.action.SCREEN_ON";
	
	public static final int DEFAULT_TEXTSIZE = 38;
}
