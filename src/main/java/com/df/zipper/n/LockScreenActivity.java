package com.df.zipper.n;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.df.zipper.R;
import com.df.zipper.ZipperViewNew;
import com.sybetia.lockscreenlib.AbstractLockScreenActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;

public class LockScreenActivity extends AbstractLockScreenActivity
{
	private ZipperViewNew mLocker;
	private TextView mDate;
	private TextView mAlarm;
	private LinearLayout mYin;
	private String mDateFormatString = "EEEE, MMMM d";
	private Typeface mYinZhangFont;
	private TextView mFirst;
	private TextView mSecond;
	private TextView mThird;
	private TextView mFourth;
	private RelativeLayout mMain;

	@Override
	public int getFloatLayoutId()
	{
		return R.layout.main;
	}

	@Override
	protected void onFloatViewInflaterFinish(View view)
	{
		mMain = (RelativeLayout) view;
		mLocker = (ZipperViewNew) view.findViewById(R.id.unlock);
		mLocker.setonTriggerListener(new ZipperViewNew.onTriggerListener()
		{

			@Override
			public void onTrigger()
			{
				onUnlock();

			}
		});
		mDate = (TextView) view.findViewById(R.id.date);
		mDate.setText(DateFormat.format(mDateFormatString, new Date()));
		mAlarm = (TextView) view.findViewById(R.id.alarm_status);
		setAlarm(mAlarm);
		mYin = (LinearLayout) view.findViewById(R.id.yin_zhang);
		mFirst = (TextView) view.findViewById(R.id.first_letter);
		mSecond = (TextView) view.findViewById(R.id.second_letter);
		mThird = (TextView) view.findViewById(R.id.third_letter);
		mFourth = (TextView) view.findViewById(R.id.fourth_letter);
		UmengUpdateAgent.forceUpdate(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		String bg = getBg();
		if ("1".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_01);
		} else if ("2".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_02);
		} else if ("3".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_03);
		} else if ("4".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_04);
		} else if ("5".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_05);
		} else if ("6".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_06);
		} else if ("7".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_07);
		} else if ("8".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_08);
		} else if ("9".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_09);
		} else if ("10".equals(bg))
		{
			mMain.setBackgroundResource(R.drawable.bg_10);
		}
		if (isSignEnable())
		{
			mYin.setVisibility(View.VISIBLE);
			int size = Integer.parseInt(getFontSize());
			mFirst.setText("");
			mFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			mSecond.setText("");
			mSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			mThird.setText("");
			mThird.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			mFourth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			String name = getUserName();
			if ("".equals(name))
			{
				String defaultSign = getString(R.string.sign_default);
				mFirst.setText(defaultSign.substring(0, 1));
				mSecond.setText(defaultSign.substring(1, 2));
			} else
			{
				int length = name.length();
				if (1 == length)
				{
					mFirst.setText(name);
				} else if (2 == length)
				{
					mFirst.setText(name.substring(0, 1));
					mSecond.setText(name.substring(1, 2));
				} else
				{
					mFirst.setText(name.substring(0, 1));
					mSecond.setText(name.substring(1, 2));
					mThird.setText(name.substring(2, 3));
				}
			}
		} else
		{
			mYin.setVisibility(View.GONE);
		}
	}

	private String getBg()
	{
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getString("lockscreen_bg", "1");
	}

	private boolean isSignEnable()
	{
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("enable_sign_setting", false);
	}

	private String getUserName()
	{
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getString("enter_your_name", "");
	}

	private String getFontSize()
	{
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getString("name_font_size", "25");
	}

	@Override
	public Class<?> getLockScreenServiceClass()
	{
		return LockScreenService.class;
	}

}
