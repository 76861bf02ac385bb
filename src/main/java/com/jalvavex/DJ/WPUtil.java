/*
 * Prepares a wallpaper bitmap sized to the device screen. resizeBitmapByPhone classifies the
 * display with isLargeScreen and isNormalScreen. On large screens it returns the input untouched;
 * otherwise it scales the input with ResizeBitmap onto a canvas twice the screen width and one
 * screen high. ResizeBitmap recycles its source, so after a resize the caller no longer holds a
 * usable input bitmap.
 */
package com.jalvavex.DJ;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {

	public final static int NORMAL_SCREEN_WIDTH = 320;
	public final static int NORMAL_SCREEN_HEIGHT = 480;

	public final static int LARGE_SCREEN_WIDTH = 480;
	public final static int LARGE_SCREEN_HEIGHT = 800;

	private Activity activity;

	public WPUtil(Activity ac) {
		this.activity = ac;
	}

	/**
	 * Example on a 320x480 screen: the width becomes 640, so a 640x960 image comes back as a
	 * 640x480 RGB_565 bitmap holding the middle 480 rows of the image.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity.getWindowManager()
				.getDefaultDisplay();

		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		if (isLargeScreen()) {
		} else {
			float fXWidth = (float) iScreenWidth;
			float fYHeight = (float) iScreenHeight;

			// Screens below normal size, such as 240x320, use a fixed 240x320 basis, which gives a
			// 480-pixel width.
			if (!isNormalScreen()) {
				fXWidth = 240;
				fYHeight = 320;	
			}
			// 1.1 resize imge
			int ivWidth = (int) fXWidth * 2;

			int iScaleW, iScaleH;
			float fRatioI, fRatioS;

			fRatioI = (float) iImgHeight / (float) iImgWidth;
			fRatioS = fYHeight / (float) ivWidth;

			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = ((int) fYHeight) * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}

			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);

			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bm);
			int iOffsetX = 0;
			int iOffsetY = 0;

			canvas.drawColor(Color.BLACK);
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);

			if ((iScaleW - ivWidth) > 0) {
				iOffsetX = (iScaleW - ivWidth) / 2;
			}

			if ((iScaleH - iScreenHeight) > 0) {
				iOffsetY = (iScaleH - iScreenHeight) / 2;
			}

			canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			return bm;
		}
		return bmBackground;
	}

	/**
	 * Draws the whole source into a new RGB_565 bitmap of exactly iWidth by iHeight, stretching it
	 * without keeping the aspect ratio, then recycles the source unless it is already recycled.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		int width = bmSrc.getWidth();
		int height = bmSrc.getHeight();

		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, width, height);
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
	 * Returns false only when both sides are below 480x800 in portrait or below 800x480 in
	 * landscape; 320x480 is therefore not large, while 480x800 is.
	 */
	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		float density = metrics.density;

		{
			// portrait orientation
			if (iScreenWidth < LARGE_SCREEN_WIDTH
					&& iScreenHeight < LARGE_SCREEN_HEIGHT) {
				return false;
			}

			// landscape orientation
			if (iScreenWidth < LARGE_SCREEN_HEIGHT
					&& iScreenHeight < LARGE_SCREEN_WIDTH) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Runs the same test against 320x480: a 240x320 display is below normal, and a 320x480 one is
	 * normal.
	 */
	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		{
			// portrait orientation
			if (iScreenWidth < NORMAL_SCREEN_WIDTH
					&& iScreenHeight < NORMAL_SCREEN_HEIGHT) {
				return false;
			}

			// landscape orientation
			if (iScreenWidth < NORMAL_SCREEN_HEIGHT
					&& iScreenHeight < NORMAL_SCREEN_WIDTH) {
				return false;
			}

			return true;
		}

	}

}
