/*
 * Adapts a bitmap to the current display for use as a wallpaper. resizeBitmapByPhone sorts the
 * screen with isLargeScreen and isNormalScreen. Large screens get the bitmap back untouched.
 * Smaller ones get a new black RGB_565 canvas twice the chosen width, with the image scaled
 * over it by ResizeBitmap. Every check reads the display from the Activity passed to the
 * constructor.
 */
package com.jalvavex.Racingcar;

import android.app.Activity;
import android.graphics.Bitmap;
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

	private Activity activity = null;

	public WPUtil(Activity activity_) {
		activity = activity_;

	}

	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iScaleH, iScaleW;
		float fRatioI, fRatioS;
		Bitmap bmScale;
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		// On a large screen the input is returned as is and nothing is recycled.
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			if (isNormalScreen()) {

			} else {
				// Screens below 320x480 use a fixed 240-wide base, so the canvas is 480 wide,
				// while its height still comes from the real display.
				fXWidth = 240;
				fYHeight = 320;

			}

			// The cast binds to fXWidth before doubling; for example, a 320x480 screen yields a
			// 640x480 canvas.
			int ivWidth = (int) fXWidth * 2;
			fRatioI = (float) iImgHeight / iImgWidth;
			fRatioS = fYHeight / ivWidth;

			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = ((int) fYHeight) * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}

			Log.v("zxl","ivWidth = " + ivWidth);
			Log.v("zxl","iScreenHeight = " + iScreenHeight);
			
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(0xff000000);
			// ResizeBitmap scales to the aspect-kept iScaleW by iScaleH and recycles bmBackground,
			// so the caller's bitmap can no longer be used after this call.
			bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			
			int iOffsetX = 0;
			if (iScaleW - ivWidth > 0) {
				iOffsetX = (iScaleW - ivWidth) / 2;
			}
			int iOffsetY = 0;
			if (iScaleH - iScreenHeight > 0) {
				iOffsetY = (iScaleH - iScreenHeight) / 2;
			}
			canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			bmBackground = bm;
		}

		return bmBackground;
	}

	/**
	 * Draws the whole source into a new RGB_565 bitmap of the requested size, stretching each axis
	 * independently, then recycles bmSrc, so callers must not touch bmSrc afterwards.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {

		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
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
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		// False when both sides fall below 480x800 in either orientation; for example, 320x480 is
		// not large, while 480x800 is.
		if ((iScreenWidth < LARGE_SCREEN_WIDTH && iScreenHeight < LARGE_SCREEN_HEIGHT)
				|| (iScreenWidth < LARGE_SCREEN_HEIGHT && iScreenHeight < LARGE_SCREEN_WIDTH)) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(
				metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Same test against 320x480: 240x320 is not normal, while 320x480 and anything larger is.
		if ((iScreenWidth < NORMAL_SCREEN_WIDTH && iScreenHeight < NORMAL_SCREEN_HEIGHT)
				|| (iScreenWidth < NORMAL_SCREEN_HEIGHT && iScreenHeight < NORMAL_SCREEN_WIDTH)) {
			return false;
		} else {
			return true;
		}
	}

}
