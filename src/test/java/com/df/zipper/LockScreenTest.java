package com.df.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Idling the main looper lets the registered receivers run before the caller asserts.
	 */
	public static void screen(Context context, String action) {
		context.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The lock named "test" is made only to read the shadow's enabled state.
	 */
	public static boolean keyguardEnabled(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(km.newKeyguardLock("test"));
		return lock.isEnabled();
	}

	/** Drags with one finger from (x, fromY) down to (x, toY) and lifts it. */
	public static void drag(View view, float x, float fromY, float toY) {
		// All four events share one time stamp; the middle move gives the view more than one step
		// to follow.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private ActivityController<ZipperActivity> lockScreen() {
		return Robolectric.buildActivity(ZipperActivity.class).setup();
	}

	@Test
	public void screenOffMakesTheServiceShowTheLockScreenThatThePullUnlocks() {
		ShadowApplication shadowApp = shadowOf(app);
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		// Screen-off must both start ZipperActivity and disable the keyguard.
		screen(app, Intent.ACTION_SCREEN_OFF);
		Intent started = shadowApp.getNextStartedActivity();
		assertEquals(ZipperActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(keyguardEnabled(app));

		// Built from the started intent, as the system would launch it.
		ZipperActivity activity = Robolectric.buildActivity(ZipperActivity.class, started).setup().get();
		assertEquals(DateFormat.format("EEEE, MMMM d", new Date()).toString(),
				((TextView) activity.findViewById(R.id.date)).getText().toString());
		// A 440 px drag down the unlock view is a full pull.
		drag(activity.findViewById(R.id.unlock), 160, 20, 460);
		assertTrue(activity.isFinishing());

		// Destroying the service must re-enable the keyguard and stop later screen-offs from
		// starting anything.
		service.destroy();
		assertTrue(keyguardEnabled(app));
		screen(app, Intent.ACTION_SCREEN_OFF);
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void screenOffShowsNothingWhenDisabledOrInACall() {
		ShadowApplication shadowApp = shadowOf(app);
		Robolectric.buildService(MyService.class).create();
		// commit writes at once, so the receiver reads the new value on this same thread.
		prefs.edit().putBoolean("enable_lockscreen", false).commit();
		screen(app, Intent.ACTION_SCREEN_OFF);
		assertNull(shadowApp.getNextStartedActivity());

		prefs.edit().putBoolean("enable_lockscreen", true).commit();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both ringing and off-hook must suppress the lock screen.
		for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			shadowOf(tm).setCallState(state);
			screen(app, Intent.ACTION_SCREEN_OFF);
			assertNull(shadowApp.getNextStartedActivity());
		}
		// The keyguard is disabled only when the lock screen is shown, so suppressed screen-offs
		// leave it on.
		assertTrue(keyguardEnabled(app));
	}

	@Test
	public void aShortDragSpringsBackAndBackIsIgnored() {
		// The key is matched exactly as the app spells it; this keeps the collapse loop out of the
		// looper idling below.
		prefs.edit().putBoolean("enable_staus_bar", false).commit();
		ZipperActivity activity = lockScreen().get();
		View unlock = activity.findViewById(R.id.unlock);
		// A 180 px drag is too short to unlock, and back must not close the lock screen.
		drag(unlock, 160, 20, 200);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// Lets the spring-back finish before the next drag.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		drag(unlock, 160, 20, 460);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLockScreenShowsTheChosenBackgroundAndTheAlarm() {
		// "3" selects bg_03; with no next alarm set the alarm line stays hidden.
		prefs.edit().putString("lockscreen_bg", "3").commit();
		ActivityController<ZipperActivity> controller = lockScreen();
		View main = controller.get().findViewById(R.id.main);
		TextView alarm = (TextView) controller.get().findViewById(R.id.alarm_status);
		assertEquals(R.drawable.bg_03, shadowOf(main.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, alarm.getVisibility());

		prefs.edit().putString("lockscreen_bg", "11").commit();
		// The alarm text is read when the activity is built, so a new one is built.
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 7:00");
		controller = lockScreen();
		main = controller.get().findViewById(R.id.main);
		alarm = (TextView) controller.get().findViewById(R.id.alarm_status);
		assertEquals(R.drawable.bg_11, shadowOf(main.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, alarm.getVisibility());
		assertEquals("Mon 7:00", alarm.getText().toString());
	}

	@Test
	public void theNameStampShowsUpToThreeLettersOfTheName() {
		ActivityController<ZipperActivity> controller = lockScreen();
		ZipperActivity activity = controller.get();
		assertEquals(View.GONE, activity.findViewById(R.id.yin_zhang).getVisibility());

		prefs.edit().putBoolean("enable_sign_setting", true).putString("name_font_size", "30").commit();
		// An empty name falls back to the first two letters of the default sign.
		String sign = activity.getString(R.string.sign_default);
		// Each case holds a name, then the expected first, second and third letters; the fourth is
		// always empty, so "Adam" shows only "Ada".
		String[][] cases = {
				{"Adam", "A", "d", "a"},
				{"", sign.substring(0, 1), sign.substring(1, 2), ""},
				{"A", "A", "", ""},
				{"Ad", "A", "d", ""}};
		for (String[] c : cases) {
			prefs.edit().putString("enter_your_name", c[0]).commit();
			// Pause and resume make the activity read the name again.
			controller.pause().resume();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.yin_zhang).getVisibility());
			assertEquals(c[0], c[1] + c[2] + c[3], letters(activity));
		}
		// Robolectric's default density is 1, so a size of 30 is 30 px.
		assertEquals(30f, ((TextView) activity.findViewById(R.id.first_letter)).getTextSize(), 0.01f);
	}

	private static String letters(ZipperActivity activity) {
		return "" + ((TextView) activity.findViewById(R.id.first_letter)).getText()
				+ ((TextView) activity.findViewById(R.id.second_letter)).getText()
				+ ((TextView) activity.findViewById(R.id.third_letter)).getText()
				+ ((TextView) activity.findViewById(R.id.fourth_letter)).getText();
	}

	@Test
	public void theStatusBarCollapseLoopRunsOnlyWhenEnabledAndStopsWithTheScreen() {
		ActivityController<ZipperActivity> controller = lockScreen();
		ZipperActivity activity = controller.get();
		assertTrue(activity.mHandler.hasCallbacks(activity.collapse));
		controller.pause().stop();
		// Stopping the activity must remove the pending collapse callback.
		assertFalse(activity.mHandler.hasCallbacks(activity.collapse));

		prefs.edit().putBoolean("enable_staus_bar", false).commit();
		activity = lockScreen().get();
		assertFalse(activity.mHandler.hasCallbacks(activity.collapse));
	}

	@Test
	public void theClockShowsTheTimeAndFollowsTicksAndTimeZones() {
		prefs.edit().putBoolean("enable_staus_bar", false).commit();
		// The default zone is JVM-wide, so it is restored in finally to keep it from leaking into
		// other tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			ZipperActivity activity = lockScreen().get();
			assertShowsTheTime(activity);

			ImageView hourTens = (ImageView) activity.findViewById(R.id.h_t);
			// A wrong digit is planted so that only a redraw on the tick can pass.
			hourTens.setImageResource(R.drawable.time_dot);
			screen(app, Intent.ACTION_TIME_TICK);
			assertShowsTheTime(activity);

			// A half-hour offset from GMT changes the minutes too, not just the hours.
			TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "GMT+05:30" : "GMT"));
			screen(app, Intent.ACTION_TIMEZONE_CHANGED);
			assertShowsTheTime(activity);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static void assertShowsTheTime(ZipperActivity activity) {
		// The clock is read before and after, so a minute rollover during the check still passes.
		String before = now();
		int[] digits = {R.id.h_t, R.id.h_g, R.id.m_t, R.id.m_g};
		StringBuilder shown = new StringBuilder();
		for (int id : digits) {
			int res = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
			// Assumes time_0 to time_9 have consecutive ids: time_7 - time_0 gives 7, so 09:05
			// reads "0905".
			shown.append(res - R.drawable.time_0);
		}
		String after = now();
		assertTrue(shown + " at " + before, shown.toString().equals(before) || shown.toString().equals(after));
	}

	private static String now() {
		Calendar c = Calendar.getInstance();
		return String.format("%02d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
}
