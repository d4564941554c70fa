package com.df.zipper.n;

import static com.df.zipper.LockScreenTest.drag;
import static com.df.zipper.LockScreenTest.keyguardEnabled;
import static com.df.zipper.LockScreenTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.df.zipper.R;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingLockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Takes the next started activity off the queue, so each call sees a new one; null when none
	 * was started.
	 */
	private String shown() {
		Intent started = shadowApp.getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void theServiceShowsTheLockScreenAtMostOnceInFiveSeconds() throws Exception {
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		// This service disables the keyguard as soon as it is created, before any screen-off.
		assertFalse(keyguardEnabled(app));
		screen(app, Intent.ACTION_SCREEN_OFF);
		assertEquals(LockScreenActivity.class.getName(), shown());
		// A second event within five seconds shows nothing.
		screen(app, Intent.ACTION_SCREEN_ON);
		assertNull(shown());

		// A real wait of 5.1 s: idling the looper does not move the time that this throttle reads.
		Thread.sleep(5100);
		screen(app, Intent.ACTION_SCREEN_ON);
		assertEquals(LockScreenActivity.class.getName(), shown());

		service.destroy();
		assertTrue(keyguardEnabled(app));
		// Destroying the service sends START_SERVICE as its last broadcast.
		assertEquals("android.intent.action.START_SERVICE", last(shadowApp.getBroadcastIntents()).getAction());
	}

	@Test
	public void theServiceShowsNothingWhenDisabledInACallOrAfterAnAlarm() {
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		prefs.edit().putBoolean("enable_lockscreen", false).commit();
		screen(app, Intent.ACTION_SCREEN_OFF);
		assertNull(shown());

		// Each service is destroyed before the next is built, so only one receiver answers each
		// broadcast.
		service.destroy();
		prefs.edit().putBoolean("enable_lockscreen", true).commit();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		service = Robolectric.buildService(LockScreenService.class).create();
		screen(app, Intent.ACTION_SCREEN_OFF);
		assertNull(shown());

		service.destroy();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Robolectric.buildService(LockScreenService.class).create();
		// The alarm alert makes the service broadcast finish_self and keeps the next screen-off
		// from showing the lock screen.
		screen(app, "com.android.deskclock.ALARM_ALERT");
		assertEquals("finish_self", last(shadowApp.getBroadcastIntents()).getAction());
		screen(app, Intent.ACTION_SCREEN_OFF);
		assertNull(shown());
	}

	/**
	 * Throws on an empty list.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	/**
	 * Finds the view that the activity added to the window manager, by its id; null once that view
	 * has been removed.
	 */
	private static View floatingWindow() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		for (View view : shadow.getViews()) {
			if (view.getId() == R.id.main) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void theLockScreenFloatsOverTheScreenUntilThePullUnlocksIt() {
		// The floating window must show the same background, date and name stamp as
		// ZipperActivity.
		prefs.edit().putString("lockscreen_bg", "5").putBoolean("enable_sign_setting", true)
				.putString("enter_your_name", "Ada").commit();
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		View window = floatingWindow();
		assertEquals(DateFormat.format("EEEE, MMMM d", new Date()).toString(),
				((TextView) window.findViewById(R.id.date)).getText().toString());
		assertEquals(R.drawable.bg_05, shadowOf(window.getBackground()).getCreatedFromResId());
		assertEquals("d", ((TextView) window.findViewById(R.id.second_letter)).getText().toString());

		// Unlocking must both finish the activity and remove its window.
		drag(window.findViewById(R.id.unlock), 160, 20, 460);
		assertTrue(activity.isFinishing());
		assertNull(floatingWindow());
	}

	@Test
	public void finishSelfAnOutgoingCallOrARingingPhoneCloseTheLockScreen() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// PHONE_STATE while the phone is idle leaves the lock screen open; only ringing closes it.
		screen(app, "android.intent.action.PHONE_STATE");
		assertFalse(activity.isFinishing());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		screen(app, "android.intent.action.PHONE_STATE");
		assertTrue(activity.isFinishing());
		assertNull(floatingWindow());

		for (String action : new String[] {"finish_self", "android.intent.action.NEW_OUTGOING_CALL"}) {
			ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
			screen(app, action);
			assertTrue(action, controller.get().isFinishing());
			// Each activity is destroyed so that its receiver does not answer the next action.
			controller.destroy();
		}
	}

	@Test
	public void theWindowGoesWhenTheSystemDestroysTheLockScreen() {
		// Destroying the activity without an unlock must still remove the window.
		Robolectric.buildActivity(LockScreenActivity.class).setup().destroy();
		assertNull(floatingWindow());
	}
}
