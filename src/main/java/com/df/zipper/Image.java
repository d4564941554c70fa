/*
 * Holds a bitmap decoded from a resource with its drawing position and size, and hit-tests touch
 * points against that box scaled by mScale.
 */
package com.df.zipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

public class Image {
	public float mScale = 1.0f;
	public Bitmap bmp;
	public float x,y;
	public int width,height;
	public Image(Context c, int resId) {
		bmp = BitmapFactory.decodeResource(c.getResources(), resId);
		width = bmp.getWidth();
		height = bmp.getHeight();
	}
	public void setPosition(float x, float y) {
		this.x=x;
		this.y=y;
	}
	public boolean isImageTouched(float x, float y) {
		// Position and size are both scaled, then truncated: x 10, width 50 and scale 1.5 span 15
		// to 90.
		int xx = (int) (this.x * mScale);
		int yy = (int) (this.y * mScale);
		int w = (int) (this.width * mScale);
		int h = (int) (this.height * mScale);
		RectF rect = new RectF(xx, yy, xx + w, yy + h);
		return rect.contains(x, y);
	}
	public void setScale(float sx) {
		mScale = sx;
	}
}
