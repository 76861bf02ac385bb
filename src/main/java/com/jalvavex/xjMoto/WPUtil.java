/*
 * Fits an image to a wallpaper size for the current display. On screens judged large the image is
 * returned unchanged. Otherwise it is scaled, keeping its aspect ratio, to cover a canvas twice
 * the screen width, then centred and cropped onto a black RGB_565 bitmap. Screens below the normal
 * size use a fixed 240 by 320 target, and the scaling step recycles the source bitmap.
 */
package com.jalvavex.xjMoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	private Activity activity;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public WPUtil(Activity activity) {
		this.activity = activity;
	} 
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity
				.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		Bitmap bm ;
		// 如果是大屏手机，就不需要缩放了
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			if (!isNormalScreen()) {
				fXWidth = 240;
				fYHeight = 320;
			}
			
			int ivWidth = (int) fXWidth * 2;
			
			// Comparing height/width ratios picks the covering scale. On a 320x480 screen ivWidth
			// is 640 and fRatioS is 0.75. A 1000x500 image (0.5) scales to 960x480 and loses 160
			// px on each side. An 800x600 image (0.75) scales to 640x480 with no crop.
			float fRatioI = (float) iImgHeight / iImgWidth;
			float fRatioS = fYHeight / ivWidth;
			int iScaleH;
			int iScaleW;
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = ((int) fYHeight * iImgWidth / iImgHeight);
			} else {
				iScaleW = ivWidth;
				iScaleH = (ivWidth * iImgHeight / iImgWidth);
			}

			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
			// The output is ivWidth wide and as tall as the screen. Any part of bmScale outside it
			// is cut off, and any area it does not cover stays black.
			bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int iOffsetX = 0;
			int iOffsetY = 0;
			if ((iScaleW - ivWidth) > 0) {
				iOffsetX = (iScaleW - ivWidth) / 2;
			}

			if (iScaleH - iScreenHeight > 0) {
				iOffsetY = (iScaleH - iScreenHeight) / 2;
			}

			canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		else
			bm=bmBackground;
		return bm;
	}

	/**
	 * Stretches bmSrc to exactly iWidth by iHeight without keeping its ratio, then recycles bmSrc,
	 * so callers must not use the source afterwards.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);

		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}
		return bmResize;
	}
	
	/**
	 * 根本屏幕的分辨率，来确定是否需要进行图片缩放
	 */
	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		float density = localDisplayMetrics.density;
		// True when width and height are both at least 480, or when either side reaches 800. So
		// 480x800 and 800x480 pass, and 320x480 fails.
		return ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)&&
				(iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH));
	}
	
	public boolean isNormalScreen(){
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		// Same test with 320 and 480: both sides at least 320, or either side at least 480. So
		// 320x480 passes and 240x320 fails.
		return ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)&&
				(iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)); 
	}
	
}
