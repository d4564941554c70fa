package com.df.zipper;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {

	/** The display metrics of the activity's screen, in pixels. */
	public static DisplayMetrics getMetric(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		// getMetrics fills the passed object in place; the method returns it.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}
}
