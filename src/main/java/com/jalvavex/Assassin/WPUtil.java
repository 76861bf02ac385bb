/*
 * Fits a bitmap to the current display for use as a wallpaper, judging by pixel size whether the
 * screen is large, normal or smaller. resizeBitmapByPhone returns large-screen input untouched.
 * For other screens it scales the image through ResizeBitmap into a black RGB_565 canvas that
 * is twice the base width and as tall as the screen. Every screen query goes through the held
 * Activity's default display, so that activity must still have its window manager when these
 * methods run.
 */
package com.jalvavex.Assassin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {

	private Activity activity ;

	/**
	 * Pixel thresholds for the two size checks; each check accepts the screen in either
	 * orientation.
	 */
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("deprecation")
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int ivWidth;

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		// Large screens skip all scaling and get the same bitmap object back.
		if (isLargeScreen()) {
		} else {

			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;

			// Normal screens use their real width as the base; smaller screens use a fixed 240 by
			// 320 base.
			if (isNormalScreen()) {
			} else {
				fXWidth = 240;
				fYHeight = 320;
			}

			// For example, a 320x480 normal screen gives ivWidth 640, and any smaller screen gives
			// 480.
			ivWidth = 2 * (int) fXWidth;

			int iScaleW, iScaleH;

			/**********************************************************
			 * S: ImageView I: Image
			 *********************************************************/
			float fRatioI = (float)iImgHeight / (float)iImgWidth;
			float fRatioS = fYHeight / (float) ivWidth;

			if (fRatioI < fRatioS) {
				iScaleH = (int)fYHeight;
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = ivWidth * iImgHeight / iImgWidth;
			}

			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
			// The output is ivWidth by the real screen height, even on small screens where the 320
			// base height is not used for the size, e.g. 640x480 for a 320x480 screen.
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			// ResizeBitmap scales the whole source to iScaleW by iScaleH, keeping its aspect
			// ratio, and recycles bmBackground.
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);

			int offsetX = 0;
			int offsetY = 0;

			if (iScaleW - ivWidth > 0) {
				offsetX = (iScaleW - ivWidth) / 2;
			}

			if (iScaleH - iScreenHeight > 0) {
				offsetY = (iScaleH - iScreenHeight) / 2;
			}
			// Drawn at minus the offsets, so any overflow is cropped evenly on both sides.
			canvas.drawBitmap(bmScale, -offsetX, -offsetY, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			bmBackground = bm;
		}

		return bmBackground;
	}
	/**
	 * Draws the full source rectangle into a new RGB_565 bitmap of the requested size, so a
	 * 1000x800 source drawn into 640x480 is scaled unevenly. It then recycles bmSrc, so the caller
	 * gives up the source and must not draw it afterwards.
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
	public boolean isLargeScreen(){
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		localDisplay.getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		float density = metrics.density;

		// Large Screen判定
		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)) {
			return true;
		}
		return false;

	}
	public boolean isNormalScreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		// For example, 320x480 passes, while 240x320 fails because neither 240 >= 320 nor 320 >=
		// 480.
		if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)) {
			return true;
		}
		return false;

	}
}
