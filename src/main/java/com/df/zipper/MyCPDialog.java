package com.df.zipper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class MyCPDialog
{
	private Context mCtx;
	private Dialog dialog;

	MyCPView view;

	public MyCPDialog(Activity ctx, String url)
	{
		mCtx = ctx;
		showView(ctx, url);
	}

	public void showView(Activity ctx, String url)
	{
		view = new MyCPView(ctx, url);
		dialog = new Dialog(mCtx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}
}
