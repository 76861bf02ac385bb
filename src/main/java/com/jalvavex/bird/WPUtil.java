/*
 * Makes a wallpaper-sized copy of a bitmap based on the default display. isLargeScreen and
 * isNormalScreen sort the display by its pixel size, in either orientation. Large screens get the
 * input back unchanged. Other screens get a black RGB_565 canvas twice the screen width wide, with
 * the image scaled to cover it and centred by cropping. ResizeBitmap recycles its source, so on
 * non-large screens the caller's bitmap is unusable afterwards.
 */
package com.jalvavex.bird;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT= 800;
	
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT= 480;
	private Activity activity;
	
	public WPUtil(Activity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * On a large screen the input is returned as is, not a copy.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground)
	{
		Display display 	= activity.getWindowManager().getDefaultDisplay();

		int iScreenWidth 	= display.getWidth();
		int iScreenHeight 	= display.getHeight();

		int iImgWidth 		= bmBackground.getWidth();
		int iImgHeight 		= bmBackground.getHeight();

		Bitmap bm;
		if (isLargeScreen()) {
			return bmBackground;
		}
		else {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			
			// Below normal size the target is taken as 240x320 (so 480 wide), but the output
			// bitmap at 288 still uses the real screen height.
			if(!isNormalScreen()){
				fXWidth=240;
				fYHeight=320;
			}
			
			int ivWidth 	= (int) fXWidth * 2;

			float fRatioI = (float) iImgHeight / iImgWidth;
			float fRatioS = fYHeight / ivWidth;

			int iOffsetX = 0, iOffsetY = 0;
			int iScaleW, iScaleH;
			// Example at 320x480: target 640x480, ratio 0.75. A 640x960 image (ratio 1.5) takes
			// the else branch and scales to 640x960. A 1000x500 image (ratio 0.5) scales to
			// 960x480.
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = iScaleH * iImgWidth / iImgHeight;
				iOffsetY = 0;
			} else {
				iScaleW = ivWidth;
				iScaleH = iScaleW * iImgHeight / iImgWidth;
				iOffsetX = 0;
			}
			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
			
			bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);

			// Any overflow is cropped evenly from both sides. The 640x960 case gets iOffsetY =
			// (960-480)/2 = 240, so it is drawn at y = -240. The 960x480 case gets iOffsetX = 160.
			if (iScaleW - ivWidth > 0) {
				iOffsetX = (iScaleW - ivWidth) / 2;
			}
			if (iScaleH - iScreenHeight > 0) {
				iOffsetY = (iScaleH - iScreenHeight) / 2;
			}
			canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY,null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bm;
	}
	
	/**
	 * Stretches the whole source to exactly iWidth x iHeight with no aspect check, then recycles
	 * bmSrc. Callers must not use bmSrc after this call.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.RGB_565);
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

	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		// True when the display reaches 480 in one side and 800 in the other, in either
		// orientation. 480x800 and 800x480 pass; 320x480 fails.
		return (iScreenWidth >= LARGE_SCREEN_WIDTH
				|| iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT
				|| iScreenHeight >= LARGE_SCREEN_WIDTH);
	}
	
	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Same test with 320/480: 320x480 passes, 240x320 fails.
		return (iScreenWidth >= NORMAL_SCREEN_WIDTH
				|| iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT
				|| iScreenHeight >= NORMAL_SCREEN_WIDTH);
	}
}
