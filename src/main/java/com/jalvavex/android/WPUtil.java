/*
 * Builds wallpaper bitmaps sized to the device screen. resizeBitmapByPhone asks isLargeScreen and
 * isNormalScreen to classify the display. On screens that are not large, it uses ResizeBitmap to
 * scale the image, keeping its aspect ratio, until it fills a black canvas twice the screen width,
 * then centres it and crops any overflow. On large screens the input comes back as is. The
 * Activity given to the constructor supplies the display for every check.
 */
package com.jalvavex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	
	
	private Activity activity;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * On screens that are not large, returns a new RGB_565 bitmap that is ivWidth wide and as tall
	 * as the screen. On large screens it returns the untouched input. On the first path
	 * ResizeBitmap recycles the input, so callers must not use it afterwards.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		// get screen width and height
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		// get image size
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		
		int ivWidth;
		int iScaleW;
		int iScaleH;
		float fRatioI;
		float fRatioS;

		// is not large
		if (isLargeScreen() == false) {

			// Screens below the normal size are treated as 240x320, whatever they really measure.
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;

			// smaller than normal screen: use 240*320
			if (isNormalScreen() == false) {
				fXWidth = 240.0f;
				fYHeight = 320.0f;
			}

			// wallpaper is twice the screen width
			ivWidth = (int) fXWidth * 2;
			
			// fRatioI is the image's height/width and fRatioS is the target's height/width.
			// Comparing them decides which side of the image fills the target.
			fRatioI = (float)iImgHeight / (float)iImgWidth;
			fRatioS = fYHeight / (float)ivWidth;
			
			
			// An image wider than the target is fitted to the height and overflows sideways;
			// otherwise it is fitted to the width. On a 320x480 screen the target is 640x480
			// (ratio 0.75). A 1000x500 image (ratio 0.5) becomes 960x480, while an 800x600 image
			// (ratio 0.75) takes the else branch and becomes 640x480.
			if( fRatioI < fRatioS )
			{
				iScaleH = (int)fYHeight;
				iScaleW = ((iScaleH * iImgWidth) / iImgHeight);
			}
			else{
				iScaleW = ivWidth;
				iScaleH = (iImgHeight * iScaleW) / iImgWidth;
			}
			 
			
			Log.v("zxl","ivWidth = " + ivWidth);
			Log.v("zxl","iScreenHeight = " + iScreenHeight);
			
			// The canvas uses the real screen height, not fYHeight. It is filled black first, so
			// any area the image does not cover stays black.
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Config.RGB_565);
    		Canvas canvas = new Canvas(bm);
    		canvas.drawColor(0xFF000000);
        
    		Bitmap bmScale;
    		// Scales to the aspect-preserving size, and recycles
    		// bmBackground.
    		bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
    		int iOffsetW = 0;
    		int iOffsetH = 0;
    		 
    		
    		
			// The offsets centre the overflow. For the 960-wide image above, (960-640)/2 = 160, so
			// the image is drawn at x = -160 and 160 px are cut from each side.
			if (iScaleW - ivWidth > 0) {
				iOffsetW = ((iScaleW - ivWidth) / 2);
				
				
			}
    		if (iScaleH - iScreenHeight > 0) {
    			iOffsetH = ((iScaleH - iScreenHeight) / 2);
			}
    		
    		canvas.drawBitmap(bmScale, -iOffsetW, -iOffsetH, null);
    		canvas.save(Canvas.ALL_SAVE_FLAG);
    		// 存储新合成的图片
    		canvas.restore();
    		bmBackground = bm;
		}

		// Large screens skip all scaling, so the input itself is returned and is not recycled.
		return bmBackground;
	}
	
	
	
	/**
	 * Stretches the whole source onto a new RGB_565 bitmap of iWidth by iHeight without keeping
	 * the aspect ratio, then recycles bmSrc unless it is already recycled.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc,int iWidth,int iHeight) {
		// 创建一个指定大小的位图
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Config.RGB_565);
		// 创建一个以新位图为背景的画布
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc
				.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		// 将旧位图画到新位图上
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// 存储新合成的图片
		canvas.restore();
		// 释放空间
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}
		return bmResize;
	} 
	

	// is Large screen
	public boolean isLargeScreen() {

		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		// Orientation does not matter: the screen is large when both sides are at least 480 or
		// either side is at least 800. So 480x640 and 800x480 count as large, and 320x480 does
		// not.
		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)) {
			return true;
		}

		return false;
	}

	// is normal screen
	public boolean isNormalScreen() {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Same shape as isLargeScreen with 320 and 480: both sides at least 320, or either side at
		// least 480. So 320x480 is normal, and 240x320 and 240x400 are not.
		if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)) {
			return true;
		}

		return false;
	}
}
