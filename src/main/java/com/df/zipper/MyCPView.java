package com.df.zipper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.List;

public class MyCPView extends LinearLayout
{

	private WebView webView;
	private int width;

	@SuppressLint("NewApi")
	public MyCPView(final Activity ctx, String url)
	{
		super(ctx);
		webView = new WebView(ctx);
		WebSettings set = webView.getSettings();
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setJavaScriptEnabled(true);

		width = Utils.getMetric(ctx).widthPixels;
		final LayoutParams lp = new LayoutParams(width, width);
		lp.gravity = Gravity.CENTER;
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url)
			{
				// once the user navigates, let the page use the full screen height
				lp.height = Utils.getMetric(ctx).heightPixels;
				updateViewLayout(webView, lp);
				if (url.endsWith(".apk"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					PackageManager pm = ctx.getPackageManager();
					List<ResolveInfo> reslist = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (reslist.size() > 0)
					{
						ActivityInfo info = reslist.get(0).activityInfo;
						intent.setClassName(info.packageName, info.name);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
					else
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}
		});
		addView(webView, lp);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		webView.loadUrl(url);
	}
}
