/*
 * Prepares a bitmap to use as wallpaper, depending on how big the current display is.
 * resizeBitmapByPhone first sorts the screen with isLargeScreen and isNormalScreen. On large
 * screens it returns the source as it is. Otherwise it scales the source with ResizeBitmap, which
 * recycles its input, and crops it centred onto a black canvas twice the target width.
 */
package com.jalvavex.terrorist;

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
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;

	/**
	 * Used only to read the default display's size, so it must have a window manager when any
	 * method here is called.
	 */
	private Activity activity = null;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Large screens get the input bitmap back unchanged. Other screens get a new RGB_565 bitmap
	 * twice the target width and as tall as the screen, with the source scaled to cover it, keeping
	 * its aspect ratio, and centred.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		if (!isLargeScreen()) {
			int iSubWidth = 0;
			int iSubHeight = 0;
			float fRatioI = 0.0f;
			float fRatioS = 0.0f;
			float fXWidth = 0.0f;
			float fYHeight = 0.0f;
			// A screen that is not normal uses fixed 240x320 targets rather than the real display
			// size.
			if (isNormalScreen()) {
				fXWidth = iScreenWidth;
				fYHeight = iScreenHeight;
			} else {
				fXWidth = 240.0f;
				fYHeight = 320.0f;
			}
			int ivWidth = (int)(fXWidth*2);
			// Both ratios are height over width. A source whose ratio is below the target's is
			// relatively wider, so it is fitted to the target height and its sides are cropped.
			// Otherwise it is fitted to the doubled width and its top and bottom are cropped.
			fRatioI = (float) iImgHeight / (float) iImgWidth;
			fRatioS = fYHeight / (float) ivWidth;

			int iScaleW = 0;
			int iScaleH = 0;
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				// The cast binds before the multiply, so this is integer math and truncates.
				// Example on a 320x480 screen: ivWidth is 640 and fRatioS is 0.75. A 960x480
				// source has ratio 0.5, so it scales to 960x480, and iSubWidth below becomes
				// (960-640)/2 = 160.
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = ivWidth * iImgHeight / iImgWidth;
			}

			Log.v("zxl","ivWidth = " + ivWidth);
			Log.v("zxl","iScreenHeight = " + iScreenHeight);
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);// 绘制黑色显示背景
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			if (iScaleW - ivWidth > 0) {
				iSubWidth = (iScaleW - ivWidth) / 2;
			}
			if (iScaleH - iScreenHeight > 0) {
				iSubHeight = (iScaleH - iScreenHeight) / 2;
			}
			// Negative offsets shift the scaled image so its centre lands on the canvas. A
			// dimension that is smaller than the canvas stays at 0 and leaves black showing.
			canvas.drawBitmap(bmScale, -iSubWidth, -iSubHeight, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			return bm;
		}
		return bmBackground;
	}

	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The source is recycled after drawing, so callers must not use the bitmap they passed in
		// afterwards.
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
		// True when the display reaches 480 on one side and 800 or 480 on the other. For example,
		// 480x800 and 800x480 pass, and 320x480 fails.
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
		// The same test with 320 and 480. For example, 320x480 passes and 240x320 fails, which
		// selects the fixed fallback size.
		return (iScreenWidth >= NORMAL_SCREEN_WIDTH
				|| iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT
				|| iScreenHeight >= NORMAL_SCREEN_WIDTH);
	}
}
