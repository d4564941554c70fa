package com.newqm.sdkoffer;

import android.content.Context;

/**
 * Stand-in for the QuMi ad service, which no registry here serves. It connects to nothing and shows
 * no pop-up ad.
 */
public class QuMiConnect {

	private static QuMiConnect sInstance;

	public static void ConnectQuMi(Context context, String appId, String appSecret) {
	}

	public static QuMiConnect getQumiConnectInstance(Context context) {
		if (sInstance == null) {
			sInstance = new QuMiConnect();
		}
		return sInstance;
	}

	public void initPopAd(Context context) {
	}

	public void showPopUpAd(Context context) {
	}
}
