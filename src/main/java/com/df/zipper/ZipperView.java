/*
 * Draws a zipper-style unlock control by composing a background, a mask and three zipper images
 * into an offscreen bitmap the size of the background, then drawing that bitmap at the view's
 * origin. A drag that starts on the pull tab moves the tab, both zipper halves and the mask down
 * or up by the same amount, so their layout from init is kept. On release, a tab lower than two
 * thirds of the background height vibrates the device and notifies the listener. Otherwise a
 * Handler-posted runnable slides everything back up in steps. The image set depends on the
 * "lockscreen_bg_theme" preference, read once during construction.
 */
package com.df.zipper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class ZipperView extends View {
	   /**
	    * Callback run each time the pull tab is released past the unlock distance.
	    */
	   public interface onTriggerListener{
	       void onTrigger();
	   }
	   
	   private Bitmap drawBmp;
	   private Canvas myCanvas;
	   private Image bg; 
	   private Image leftZipper;
	   private Image rightZipper;
	   private Image zipper;
	   private Image mask;
	   private int centerX;
	   
	   private onTriggerListener mOnTriggerListener;
	   
	   /**
	    * Threshold in bitmap pixels that the pull tab's y must exceed on release; init sets it to
	    * two thirds of the background height, so 900 gives 600.
	    */
	   private int mUnlockDistence = 0;
	   /**
	    * True only while the current gesture began on the pull tab; it gates drag movement.
	    */
	   private boolean canMoveZipper = false;
	   /**
	    * Y of the previous touch event, used to turn absolute positions into per-event deltas.
	    */
	   private float lastY;
	   
	   private Paint paint;

	   private static final long VIBRATE_LONG = 20;
	   private Vibrator mVibrator;
	   
	   public ZipperView(Context context,AttributeSet attributeSet){
		   super(context,attributeSet);
		   init(context);
	   }
	   
	   public ZipperView(Context context){
		   super(context);
		   init(context);
	   }
	   
	   public ZipperView(Context context,AttributeSet attributeSet,int defStyle){
		   super(context,attributeSet,defStyle);
		   init(context);
	   }
	   
	   /**
	    * Falls back to "1" when the key has never been stored.
	    */
	   private String getBgTheme() {
	        SharedPreferences prefs = PreferenceManager
	                .getDefaultSharedPreferences(getContext().getApplicationContext());
	        return prefs.getString("lockscreen_bg_theme", "1");
	    }

	   /**
	    * Runs from every constructor, before any draw or touch; it loads and positions all images
	    * and creates the offscreen bitmap and canvas that onDraw reuses.
	    */
	   private void init(Context context){
		   paint = new Paint();
		   paint.setAntiAlias(true);
		   // DST_IN keeps already drawn pixels only where the source has alpha, so the mask cuts
		   // the background to its shape inside the mask's bounds.
		   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		   DisplayMetrics dm = getResources().getDisplayMetrics();
		   String theme = getBgTheme();
		   if("1".equals(theme)){
			   bg = new Image(context, R.drawable.zipper_bg_0);
			   leftZipper = new Image(context, R.drawable.zipper_left_0);
			   rightZipper = new Image(context, R.drawable.zipper_right_0);
		   }else if("2".equals(theme)){
			   bg = new Image(context, R.drawable.zipper_bg);
			   leftZipper = new Image(context, R.drawable.zipper_left);
			   rightZipper = new Image(context, R.drawable.zipper_right);
		   }
		   mUnlockDistence = bg.bmp.getHeight() * 2 / 3;
		   mask = new Image(context, R.drawable.zipper_bg_mask);
		   zipper = new Image(context, R.drawable.zipper);
		   //在这个bitmap中画图像，最后显示该bitmap
		   drawBmp = Bitmap.createBitmap(bg.width, bg.height, Bitmap.Config.ARGB_8888);
		   
		   centerX = bg.width / 2;
		   bg.setPosition(0, 0);
		   // The mask and both halves start fully above the bitmap and slide into view with the
		   // pull tab.
		   mask.setPosition(0, -mask.height);
		   zipper.setPosition((centerX-zipper.width/2), -8);
		   // The halves overlap the centre line: at density 2 the left half ends 10 px right of
		   // centre and the right half starts 12 px left of it.
		   leftZipper.setPosition(centerX - leftZipper.width +5* dm.density, -leftZipper.height);
		   rightZipper.setPosition(centerX - 6* dm.density, -rightZipper.height);
		 
		   myCanvas = new Canvas(drawBmp);

	   }
	   @Override
	   protected void onDraw(Canvas canvas) {
		   super.onDraw(canvas);
		   //将各个image画在和自己一样大小的drawbmp上
		   myCanvas.drawBitmap(bg.bmp, bg.x, bg.y, null);
		   //最上层的遮罩
		   myCanvas.drawBitmap(mask.bmp, mask.x, mask.y, paint);
		   //左右两边的拉链
		   myCanvas.drawBitmap(leftZipper.bmp, leftZipper.x, leftZipper.y,null);
		   myCanvas.drawBitmap(rightZipper.bmp, rightZipper.x, rightZipper.y,null);
		   //可移动的拉链
		   myCanvas.drawBitmap(zipper.bmp, zipper.x, zipper.y, null);
		   //将最终生成的drawBmp画出来
		   canvas.drawBitmap(drawBmp, 0, 0, null);
	   }

	   /**
	    * Positive dy moves down; all four images share the same shift.
	    */
	   private void moveImage(float dy) {
		   zipper.setPosition(zipper.x, (zipper.y + dy));

		   leftZipper.setPosition(leftZipper.x, (leftZipper.y + dy));
		   rightZipper.setPosition(rightZipper.x, (rightZipper.y + dy));
		   
		   mask.setPosition(mask.x, (mask.y + dy));
	   }

	   private Handler handler = new Handler();
	   //回弹效果
	   private Runnable animation = new Runnable() {

		@Override
		public void run() {
			// Steps up by 30 per frame, or by just enough to land on the rest position of -8: from
			// y = 15 the step is 23, leaving y at -8, which ends the loop.
			float targetY = 30;
			if(zipper.y + 8 < targetY) {
				targetY = zipper.y + 8;
			}
			moveImage(-targetY);
			if(zipper.y > -8) {
				handler.postDelayed(animation, 25);
			}
			invalidate();
		}
		   
	   };
	   
	   @Override
	   public boolean onTouchEvent(MotionEvent event) {
		   final int action = event.getAction();

		   final float curX = event.getX();
		   final float curY = event.getY();

		   switch (action) {
		   case MotionEvent.ACTION_DOWN:
			
			   //判断是否点击到可移动的拉链
			   canMoveZipper = zipper.isImageTouched(curX,curY);
			   break;

		   case MotionEvent.ACTION_MOVE:
			   if (canMoveZipper) {
				   // Because lastY is stored after every event, including the down event, the
				   // first move is measured from the touch-down point.
				   float dis = curY - lastY;
				   moveImage(dis);
			   }
			   break;
			   
		   case MotionEvent.ACTION_CANCEL:
		   case MotionEvent.ACTION_UP:
			   if(zipper.y > mUnlockDistence) {
				   // activate unlock
				   vibrate(VIBRATE_LONG);
				   if(mOnTriggerListener != null){
					   mOnTriggerListener.onTrigger();
				   }
			   } else {
				  // Below the threshold the tab springs back, and further drags are refused until
				  // a new down event lands on the tab.
				  handler.postDelayed(animation, 25);
				  canMoveZipper = false;
			   }
			   break;
		   default:
			   break;
		   }
		   lastY = curY;
		   invalidate();
		   return true;
	   }
	   
	   /**
	    * Gets the vibrator service on first use and reuses it afterwards.
	    */
	   private synchronized void vibrate(long duration) {
	        if (mVibrator == null) {
	            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
	        }
	        mVibrator.vibrate(duration);
	    }
	   
	   /**
	    * Only one listener is kept; a later call replaces it, and null disables the callback.
	    */
	   public void setonTriggerListener(onTriggerListener listener){
		   mOnTriggerListener = listener;
	   }
}
