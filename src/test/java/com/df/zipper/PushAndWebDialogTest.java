package com.df.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PushAndWebDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void pushIsShownOnceTheFixedDateHasPassed() {
		// Relies on the current date lying past the fixed date.
		assertTrue(ADUtil.shouldShowPush(activity));
	}

	@Test
	public void theWebDialogShowsThePageAndHandsApkLinksToAViewer() {
		// The constructor shows the dialog itself.
		MyCPDialog cp = new MyCPDialog(activity, "http://localhost/page.html");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = (WebView) cp.view.getChildAt(0);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals("http://localhost/page.html", shadowWeb.getLastLoadedUrl());
		// Robolectric's default screen is 320 by 470 dp at density 1, so 320 is the full width.
		assertEquals(320, web.getLayoutParams().width);

		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next.html");
		assertEquals("http://localhost/next.html", shadowWeb.getLastLoadedUrl());
		// After a page loads, the web view takes the full default height of 470.
		assertEquals(470, web.getLayoutParams().height);
		// Ordinary links load in place and start no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// An .apk link goes out as a view intent with no fixed component.
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/x.apk");
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("http://localhost/x.apk"), viewer.getData());
		assertNull(viewer.getComponent());

		// Once an activity is registered for that intent, the started intent names it.
		ResolveInfo installer = new ResolveInfo();
		installer.activityInfo = new ActivityInfo();
		installer.activityInfo.packageName = "org.example.installer";
		installer.activityInfo.name = "org.example.installer.Install";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(viewer, installer);
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/x.apk");
		assertEquals("org.example.installer.Install",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
