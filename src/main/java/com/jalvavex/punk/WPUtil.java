/*
 * Fits a wallpaper bitmap to the current screen of the given activity. resizeBitmapByPhone
 * classifies the display with isLargeScreen and isNormalScreen. Large screens get the input back
 * untouched. Other screens get a new black-backed RGB_565 bitmap, twice the reference width by the
 * real screen height, with the input scaled by ResizeBitmap to keep its aspect ratio and drawn
 * centred on it. Because ResizeBitmap recycles its source, callers must not use the input bitmap
 * after a non-large resize.
 */
package com.jalvavex.punk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	private Activity activity;

	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;

	public WPUtil(Activity Act) {
		activity = Act;
	}

	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		if (true == isLargeScreen()) {

		} else {
			// if screen is small

			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;

			if (true == isNormalScreen()) {

			} else {
				// if screen is small
				fXWidth = 240;
				// Screens below normal use a fixed 240x320 reference instead of their real size.
				fYHeight = 320;
			}

			int ivWidth = ((int) fXWidth) * 2;

			float fRatioI = (float) iImgHeight / (float) iImgWidth;
			float fRatioS = fYHeight / (float) ivWidth;

			int iScaleW = 0;
			int iScaleH = 0;
			// Aspect ratios are compared to pick a fitted size. For example, a 480x800 image on a
			// 320x480 screen gives ivWidth 640 and compares image ratio 1.67 against 0.75, so
			// iScaleW is 640 and iScaleH is 800*640/480 = 1066.
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = (((int) fYHeight) * iImgWidth) / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = (iImgHeight * ivWidth) / iImgWidth;
			}

			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);

			int iStartX = 0;
			int iStartY = 0;
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			// Scales the whole image to the aspect-fitted iScaleW by iScaleH, and recycles
			// bmBackground.
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);

			if ((iScaleW - ivWidth) > 0)
				iStartX = (iScaleW - ivWidth) / 2;
			if ((iScaleH - iScreenHeight) > 0)
				iStartY = (iScaleH - iScreenHeight) / 2;

			// The scaled bitmap is offset so its overflow is cropped evenly on each side.
			canvas.drawBitmap(bmScale, -iStartX, -iStartY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			// Restore the canvas
			canvas.restore();

			bmBackground = bm;
		}

		return bmBackground;
	}

	/**
	 * Draws the entire source into a new RGB_565 bitmap of exactly the requested size, dropping
	 * any alpha, then recycles the source so it cannot be drawn again.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = null;

		bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);

		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());// src
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);// dst
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);

		// Restore the canvas
		canvas.restore();

		if (!bmSrc.isRecycled())
			bmSrc.recycle();

		return bmResize;
	}

	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);

		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		float density = localDisplayMetrics.density;

		// The screen counts as small only when both sides fall below 480x800 in either
		// orientation. So 320x480 is small, while 480x854 is large because neither side is under
		// 480.
		if ((iScreenWidth < LARGE_SCREEN_WIDTH
				&& iScreenHeight < LARGE_SCREEN_HEIGHT)
				|| (iScreenWidth < LARGE_SCREEN_HEIGHT
				&& iScreenHeight < LARGE_SCREEN_WIDTH)) {
			return false;
		}

		return true;
	}

	public boolean isNormalScreen() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		localDisplay.getMetrics(localDisplayMetrics);

		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;

		// Same test against 320x480: 240x320 is below normal, and 320x480 is normal.
		if ((iScreenWidth < NORMAL_SCREEN_WIDTH
				&& iScreenHeight < NORMAL_SCREEN_HEIGHT)
				|| (iScreenWidth < NORMAL_SCREEN_HEIGHT
				&& iScreenHeight < NORMAL_SCREEN_WIDTH)) {
			return false;
		}

		return true;
	}
}
