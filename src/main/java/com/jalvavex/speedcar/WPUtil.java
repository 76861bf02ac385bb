/*
 * Builds wallpaper bitmaps that fit the device screen. resizeBitmapByPhone sorts the display using
 * isLargeScreen and isNormalScreen. For screens below the large class, it redraws the image
 * through ResizeBitmap onto a canvas twice the screen width. On large screens it returns the input
 * untouched. All measurements come from the activity passed to the constructor.
 */
package com.jalvavex.speedcar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

/**
 *
 * class control the wallpaper
 */
public class WPUtil {
	/**
	 * Activity whose window manager supplies the display metrics for every call.
	 */
	private Activity activity;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;

	public WPUtil(Activity parent) {
		this.activity = parent;
	}

	/**
	 * On the non-large path, the result is a new bitmap, and ResizeBitmap recycles the input, so
	 * callers must not draw the input afterwards. On large screens, the same object comes back.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Bitmap bmResult;
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		float fXWidth, fYHeight, fRatioI, fRatioS;
		int iScaleW = 0, iScaleH = 0;
		int ivWidth;
		if (!isLargeScreen()) {
			fXWidth = iScreenWidth;
			fYHeight = iScreenHeight;
			// Screens below the normal class use a 240-pixel reference width, while the bitmap
			// height still follows the real screen height.
			if (!isNormalScreen()) {
				fXWidth = 240;
				fYHeight = 320;
			}
			// The width is doubled, so a 320x480 screen gives a 640x480 target.
			ivWidth = (int) fXWidth * 2;
			fRatioI = ((float) iImgHeight) / iImgWidth;
			fRatioS = fYHeight / ivWidth;
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}

			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bm);
			canvas.drawColor(android.graphics.Color.BLACK);

			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int iOffsetVW = 0, iOffsetVH = 0;

			if (iScaleW - ivWidth > 0)
				iOffsetVW = (iScaleW - ivWidth) / 2;
			if (iScaleH - iScreenHeight > 0)
				iOffsetVH = (iScaleH - iScreenHeight) / 2;
			// The source is scaled to iScaleW by iScaleH, keeping its aspect ratio, and centred
			// on the canvas; for example, a 960x800 image becomes 640x533, drawn 26 px up.
			canvas.drawBitmap(bmScale, -iOffsetVW, -iOffsetVH, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			bmResult = bm;
		} else
			bmResult = bmBackground;
		return bmResult;
	}

	/**
	 * Stretches the whole source rectangle into an iWidth by iHeight RGB_565 bitmap, then recycles
	 * bmSrc, so the caller loses use of it.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize;
		bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);

		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);

		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (!bmSrc.isRecycled())
			bmSrc.recycle();
		return bmResize;
	}

	public boolean isLargeScreen() {
		boolean isL = false;
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();

		// varify the screen
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		// The screen counts as large unless both sides fall below 480x800 in either orientation:
		// 320x480 is not large, while 480x800 and 800x480 are.
		if ((iScreenWidth < LARGE_SCREEN_WIDTH && iScreenHeight < LARGE_SCREEN_HEIGHT)
				|| (iScreenWidth < LARGE_SCREEN_HEIGHT && iScreenHeight < LARGE_SCREEN_WIDTH))
			isL = false;
		else
			isL = true;

		return isL;
	}

	public boolean isNormalScreen() {
		boolean isN = false;
		DisplayMetrics metrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Same test against 320x480: a 240x320 screen is below normal, and 320x480 is normal.
		if ((iScreenWidth < NORMAL_SCREEN_WIDTH && iScreenHeight < NORMAL_SCREEN_HEIGHT)
				|| (iScreenWidth < NORMAL_SCREEN_HEIGHT && iScreenHeight < NORMAL_SCREEN_WIDTH))
			isN = false;
		else
			isN = true;

		return isN;
	}
}
