package com.newqm.sdkoffer;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the QuMi banner ad view, which no registry here serves. It is an empty view that
 * loads and shows no ad.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}
}
