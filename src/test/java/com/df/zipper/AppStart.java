package com.df.zipper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README): launches the activity that the manifest's launch
 * intent names, as Android's launcher does, and prints the settings screen that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest; with no launcher activity this is null and
		// the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast requires the launcher to be a PreferenceActivity; setup runs it through create,
		// start and resume.
		PreferenceActivity screen =
				(PreferenceActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + launcher.getSimpleName() + " ==");
		print(screen.getPreferenceScreen());
	}

	/**
	 * Prints only the top level: nested groups are not descended into, and other preference types
	 * print null.
	 */
	private static void print(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			Object value = null;
			if (p instanceof CheckBoxPreference) {
				value = ((CheckBoxPreference) p).isChecked() ? "on" : "off";
			} else if (p instanceof ListPreference) {
				value = ((ListPreference) p).getEntry() + " (" + ((ListPreference) p).getValue() + ")";
			} else if (p instanceof EditTextPreference) {
				String text = ((EditTextPreference) p).getText();
				// A text that was never set prints as "" rather than "null".
				value = "\"" + (text == null ? "" : text) + "\"";
			} else if (p instanceof ImagePickerPreference) {
				value = "image " + ((ImagePickerPreference) p).getValue();
			}
			System.out.println(p.getTitle() + ": " + value);
		}
	}
}
