/*
 * Shows a full-screen lock screen with the date, the next system alarm and an optional name stamp,
 * and closes only when the ZipperViewNew unlock view fires its trigger listener. onCreate looks up
 * the views once and fills in the date and alarm. onResume reapplies settings from the default
 * shared preferences each time the activity returns: the background, the stamp letters and their
 * font size, and whether to start the status bar collapse loop. That loop reposts itself on
 * mHandler and is removed in onStop. Back presses do nothing, and the window type is raised when
 * the window is attached.
 */
package com.df.zipper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Method;
import java.util.Date;

public class ZipperActivity extends Activity 
{

	private TextView mDate;
	private TextView mAlarm;
	private ZipperViewNew mUnlock;
	private RelativeLayout mMain;
	private LinearLayout mYin;
	private TextView mFirst;
	private TextView mSecond;
	private TextView mThird;
	private TextView mFourth;
	
	private Typeface mYinZhangFont;
	/**
	 * Full weekday name, full month name, then the day of the month without zero padding.
	 */
	private String mDateFormatString = "EEEE, MMMM d";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
      MobclickAgent.onError(this);
      // update hint
      UmengUpdateAgent.update(this);
      UmengUpdateAgent.setUpdateOnlyWifi(false);


        setContentView(R.layout.main);
       
        mDate = (TextView) findViewById(R.id.date);
        // The date is formatted once here and is not refreshed in onResume.
        mDate.setText(DateFormat.format(mDateFormatString, new Date()));

        mAlarm = (TextView) findViewById(R.id.alarm_status);
        setAlarm();
        
        mUnlock = (ZipperViewNew) findViewById(R.id.unlock);
        // Finishing the activity from this listener and from nowhere else is what unlocks, since
        // back presses are ignored.
        mUnlock.setonTriggerListener(new com.df.zipper.ZipperViewNew.onTriggerListener() {
            @Override
            public void onTrigger() {
                finish();
            }
        });
        
        mMain = (RelativeLayout)findViewById(R.id.main);

        mYin = (LinearLayout)findViewById(R.id.yin_zhang);
        
        mFirst = (TextView)findViewById(R.id.first_letter);
        mSecond = (TextView)findViewById(R.id.second_letter);
        mThird = (TextView)findViewById(R.id.third_letter);
        mFourth = (TextView)findViewById(R.id.fourth_letter);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {

    }
    @Override
    public void onAttachedToWindow() {
    	// Set before super.onAttachedToWindow so the window is attached with the keyguard dialog
    	// type.
    	this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
    	super.onAttachedToWindow();
    }
    
    private void setAlarm(){
    	String nextAlarm = getNextAlarm(this);
        if(nextAlarm == null){
        	// INVISIBLE rather than GONE keeps the alarm line's space in the layout.
        	mAlarm.setVisibility(View.INVISIBLE);
        }else{
        	if(nextAlarm.equals("")){
        		mAlarm.setVisibility(View.INVISIBLE);
        	}else{
        		mAlarm.setVisibility(View.VISIBLE);
        		mAlarm.setText(nextAlarm);
        	}
        }
    }
    
    private String getNextAlarm(Context context) {
        String timeString =
            Settings.System.getString(context.getContentResolver(),
                                      Settings.System.NEXT_ALARM_FORMATTED);
        // Folds both a missing setting and an empty string into null, so callers need only a null
        // check.
        if (timeString == null || TextUtils.isEmpty(timeString)) {
            return null;
        }
        return timeString;
    }
    
    private boolean canOpenStatusBar() {
    	return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("enable_staus_bar", true);
    }
    
    private boolean isSignEnable(){
    	return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    							.getBoolean("enable_sign_setting", false);
    }
    
    private String getUserName(){
    	return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    			.getString("enter_your_name", "");
    }
    
    private String getFontSize(){
    	return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    			.getString("name_font_size", "25");
    }
    
    private String getBg(){
    	return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    			.getString("lockscreen_bg", "1");
    }
    
    /**
     * Created with the activity on the main thread, so the collapse runnable runs on the UI
     * thread.
     */
    Handler mHandler = new Handler();
    
    // Keeps collapsing the status bar every 50 ms until the activity stops
    Runnable collapse = new Runnable() {
    	public void run() {

    	    Object service = ZipperActivity.this.getSystemService("statusbar");

    	    try {
    	        // The status bar service is reached by reflection because StatusBarManager is not
    	        // public API.
    	        Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
    	        Method collapseMethod = statusbarManager.getMethod("collapse");
    	        collapseMethod.invoke(service);

    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
    	    // Reposts itself even when the call threw, so the loop continues until onStop removes
    	    // it.
    	    mHandler.postDelayed(this, 50);
    	}
    };
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Removing the callback is the only thing that ends the self-reposting collapse loop.
    	mHandler.removeCallbacks(collapse);
    	
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @SuppressWarnings("deprecation")
    @Override
	protected void onResume() {
		super.onResume();
		
        MobclickAgent.onResume(this);		
		
		// Values "1" to "10" map to bg_01 to bg_10, and the default "1" gives bg_01. "11" and any
		// other value leave the layout's current background.
		String bg = getBg();
		if("1".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_01);
		}else if("2".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_02);
		}else if("3".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_03);
		}else if("4".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_04);
		}else if("5".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_05);
		}else if("6".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_06);
		}else if("7".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_07);
		}else if("8".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_08);
		}else if("9".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_09);
		}else if("10".equals(bg)){
			mMain.setBackgroundResource(R.drawable.bg_10);
		}else if("11".equals(bg)){
			// background 11 keeps the current background
		}

		if(isSignEnable()){
			mYin.setVisibility(View.VISIBLE);
			// The name_font_size preference must hold a decimal integer string, because parseInt
			// throws NumberFormatException otherwise. The default "25" gives 25 dip.
			int fontSize = Integer.parseInt(getFontSize()) ;
			// Letters are cleared first so a shorter name does not keep letters left over from an
			// earlier resume.
			mFirst.setText("");
			mFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			mSecond.setText("");
			mSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			mThird.setText("");
			mThird.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			mFourth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			String name = getUserName();
			if("".equals(name)){
				// The sign_default string must have at least two characters, or substring(1, 2)
				// throws.
				String defaultsign = getString(R.string.sign_default);
				mFirst.setText(defaultsign.substring(0, 1));
				mSecond.setText(defaultsign.substring(1, 2));
			}else{
				int length = name.length(); 
				if(1 == length){
					mFirst.setText(name);
				}else if(2 == length){
					mFirst.setText(name.substring(0, 1));
					mSecond.setText(name.substring(1, 2));
				}else{
					mFirst.setText(name.substring(0, 1));
					mSecond.setText(name.substring(1, 2));
					mThird.setText(name.substring(2, 3));
				}
			}
		}else{
			mYin.setVisibility(View.GONE);
		}
		
		// The preference defaults to true, so the collapse loop starts unless enable_staus_bar is
		// stored as false.
		if(canOpenStatusBar()){
			mHandler.post(collapse);
		}

        
	}
    

}
