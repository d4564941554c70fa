package com.df.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private LockscreenSettingActivity open() {
		return Robolectric.buildActivity(LockscreenSettingActivity.class).setup().get();
	}

	private static ListView list(LockscreenSettingActivity activity) {
		// Idling lets the preference list fill and lay out its rows before they are read.
		ShadowLooper.idleMainLooper();
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void settingsStartTheServiceAndATapOnTheSwitchStopsIt() {
		ShadowApplication shadowApp = shadowOf(app);
		LockscreenSettingActivity activity = open();
		assertEquals(MyService.class.getName(),
				shadowApp.getNextStartedService().getComponent().getClassName());

		ListView list = list(activity);
		// Row 0 is the enable switch; one tap turns it from its default of on to off.
		list.performItemClick(list.getChildAt(0), 0, 0);

		// The default of true passed here proves that false was stored.
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean("enable_lockscreen", true));
		assertEquals(MyService.class.getName(),
				shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void pickingTheThirdBackgroundStoresThreeAndShowsItInTheRow() {
		LockscreenSettingActivity activity = open();
		ListView list = list(activity);
		// Row 2's widget frame holds the current background image; with nothing stored it is
		// bg_01.
		ImageView row = (ImageView) ((ViewGroup) list.getChildAt(2)
				.findViewById(android.R.id.widget_frame)).getChildAt(0);
		assertEquals(R.drawable.bg_01, shadowOf(row.getDrawable()).getCreatedFromResId());

		list.performItemClick(list.getChildAt(2), 2, 2);
		ImagePickerDialog dialog = (ImagePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery);
		// One entry for each of bg_01 to bg_11.
		assertEquals(11, gallery.getAdapter().getCount());
		// Position 2 is the third image and is stored as "3": the stored value is the position
		// plus one.
		gallery.setSelection(2);
		// Delivers the selection before select is clicked.
		ShadowLooper.idleMainLooper();
		dialog.findViewById(R.id.select).performClick();

		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app)
				.getString("lockscreen_bg", null));
		// The row's image is updated in place, without reopening the screen.
		assertEquals(R.drawable.bg_03, shadowOf(row.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bootOpensTheSettingsScreenOnlyWhenTheLockScreenIsEnabled() {
		ShadowApplication shadowApp = shadowOf(app);
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// With enable_lockscreen unset, boot opens the settings screen.
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		assertEquals(LockscreenSettingActivity.class.getName(),
				shadowApp.getNextStartedActivity().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("enable_lockscreen", false).commit();
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		assertNull(shadowApp.getNextStartedActivity());
	}
}
