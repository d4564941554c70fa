package com.df.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZipperViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private boolean triggered;

	private static void drag(View view, float x, float fromY, float toY) {
		LockScreenTest.drag(view, x, fromY, toY);
	}

	/**
	 * The view is unattached, so it is measured and laid out at 320 by 480 by hand; alpha is
	 * masked off so that only RGB is compared.
	 */
	private static int colourAt(View view, int x, int y) {
		view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 480);
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y) & 0xFFFFFF;
	}

	@Test
	public void eachThemeDrawsItsOwnCloth() {
		// Pixel (40, 200) lies on the cloth, whose colour depends on the theme.
		assertEquals(0x3A5F8F, colourAt(new ZipperView(activity), 40, 200));
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("lockscreen_bg_theme", "2").commit();
		assertEquals(0x8B5A2B, colourAt(new ZipperView(activity), 40, 200));
		// ZipperViewNew reads the same theme setting.
		assertEquals(0x8B5A2B, colourAt(new ZipperViewNew(activity), 40, 200));
	}

	@Test
	public void thePullTriggersOnlyPastTwoThirdsOfTheClothAndOtherwiseSpringsBack() {
		ZipperView view = new ZipperView(activity);
		view.setonTriggerListener(() -> triggered = true);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pull rests at y = -8; the cloth is 480 px tall, so it triggers past 320.
		drag(view, 160, 20, 330);
		assertFalse(triggered);
		// Lets the spring-back finish before the next drag.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		drag(view, 160, 20, 350);
		assertTrue(triggered);
		// The trigger vibrates for 20 ms.
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp")
	public void onlyTheNewViewScalesThePullToTheScreenWidth() {
		// The cloth is drawn twice its size, so the pull follows the finger and triggers past 640 px.
		ZipperViewNew scaled = new ZipperViewNew(activity);
		scaled.setonTriggerListener(() -> triggered = true);
		// 600 px stays below the 640 px threshold.
		drag(scaled, 320, 40, 600);
		assertFalse(triggered);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		drag(scaled, 320, 40, 700);
		assertTrue(triggered);

		triggered = false;
		ZipperView unscaled = new ZipperView(activity);
		unscaled.setonTriggerListener(() -> triggered = true);
		// At this screen size the unscaled view stays below its threshold at 500 px, while 350 px
		// triggers it at the default size.
		drag(unscaled, 320, 40, 500);
		assertFalse(triggered);
	}
}
