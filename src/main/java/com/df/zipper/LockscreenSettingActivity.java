/*
 * Settings screen that loads preferences from XML. It starts or stops MyService to match the
 * enable_lockscreen flag, which defaults to true, both on creation and whenever that preference is
 * clicked. It also connects the ad SDK, places a banner view at the bottom right of the ad layout,
 * shows a pop-up ad, and reports resume and pause to analytics.
 */
package com.df.zipper;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.newqm.sdkoffer.AdView;
import com.newqm.sdkoffer.QuMiConnect;
import com.umeng.analytics.MobclickAgent;

public class LockscreenSettingActivity extends PreferenceActivity implements

OnPreferenceClickListener {

	@Override

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);

		//初始化QuMi
				QuMiConnect.ConnectQuMi(LockscreenSettingActivity.this,
						"YOUR_QUMI_APP_ID",
						"YOUR_QUMI_APP_SECRET");
				
				// The custom layout is set before preferences are added; it must hold the ad
				// container and, as PreferenceActivity requires, a list with the android list id.
				setContentView(R.layout.setting_layout);

		addPreferencesFromResource(R.xml.setting);

		Preference pref = findPreference("enable_lockscreen");

		// findPreference returns null for an unknown key, so setting.xml must define
		// enable_lockscreen.
		pref.setOnPreferenceClickListener(this);

		// Starting an already running service only delivers another start command to it rather
		// than creating a second instance.
		startServiceWhenEnableScreenLock();
		
		////广告banner
        RelativeLayout adviewLayout = (RelativeLayout)findViewById(R.id.adLayout);
    
        //浮层视图展示(对话框展示) ，广告右下角展示
        AdView adViewRightBottom = new AdView(this);
        RelativeLayout.LayoutParams lpRightBottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpRightBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpRightBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adviewLayout.addView(adViewRightBottom, lpRightBottom);
		
		//初始化
		QuMiConnect.getQumiConnectInstance(this).initPopAd(LockscreenSettingActivity.this);
		//展示
		QuMiConnect.getQumiConnectInstance(this).showPopUpAd(LockscreenSettingActivity.this);

	}

	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	protected void onDestroy() {
		super.onDestroy();

		
	}


	private boolean getEnableLockscreen() {

		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("enable_lockscreen", true);

	}

	private void startServiceWhenEnableScreenLock() {

		Intent intent = new Intent();

		intent.setClass(getApplicationContext(), MyService.class);

		if (getEnableLockscreen())

		{

			startService(intent);

		} else {

			stopService(intent);

		}
	}



	@Override

	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("enable_lockscreen"))

		{

			startServiceWhenEnableScreenLock();

		}

		// Returning false lets the click go on to the preference screen's usual handling.
		return false;

	}

}
