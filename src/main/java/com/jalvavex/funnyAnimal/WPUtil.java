/*
 * Prepares a wallpaper bitmap sized for the device screen. resizeBitmapByPhone classifies the
 * screen with isLargeScreen and isNormalScreen and returns the input unchanged on large screens.
 * On other screens it scales the image into a black canvas twice the screen width, or twice 240 on
 * QVGA, centring it and cropping any overflow. ResizeBitmap does the scaling step and recycles its
 * source, so a caller can use the input bitmap afterwards only when it is the one returned. The
 * instance only holds the Activity used to read display metrics.
 */
package com.jalvavex.funnyAnimal;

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

	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		int iScreenWidth;
		int iScreenHeight;
		int iImgWidth;
		int iImgHeight;
		float fXWidth, fYHeight,fRatioI, fRatioS;
		Display display = activity.getWindowManager().getDefaultDisplay();
		iScreenWidth = display.getWidth();
		iScreenHeight = display.getHeight();
		iImgWidth = bmBackground.getWidth();
		iImgHeight = bmBackground.getHeight();

		if (isLargeScreen()) {

			return bmBackground;
		}

		fXWidth = iScreenWidth;
		fYHeight = iScreenHeight;
		if (!isNormalScreen()) { // QVGA screen
			fXWidth = 240;
			fYHeight = 320;
		}
		// The canvas is twice the screen width, so a 320-pixel-wide screen gives ivWidth 640.
		int ivWidth = (int) (fXWidth * 2);
		fRatioI = (float) iImgHeight / (float) iImgWidth;
		fRatioS = fYHeight / (float) ivWidth;
		int iScaleH;
		int iScaleW;
		// fRatioI is the image height over width and fRatioS is the target height over width, and
		// the side that limits the fit is matched exactly. For example, a 320x480 screen gives
		// ivWidth 640 and fRatioS 0.75. A 1000x500 image has a ratio of 0.5, which is below 0.75,
		// so iScaleH is 480 and iScaleW is 480*1000/500 = 960.
		if (fRatioI < fRatioS) {
			iScaleH = (int) fYHeight;
			iScaleW = iScaleH * iImgWidth / iImgHeight;

		} else {
			iScaleW = ivWidth;
			iScaleH = iScaleW * iImgHeight / iImgWidth;
		}
		Log.v("wputil","ivWidth = " + ivWidth);
		Log.v("wputil","iScreenHeight = " + iScreenHeight);
		Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(0xFF000000);
		// This scales the source to the computed fit size, keeping aspect ratio, and
		// recycles bmBackground.
		Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
		int ix_offset, iy_offset;
		ix_offset = iy_offset = 0;
		// Overflow is split evenly on both sides: in the 960-wide example, (960-640)/2 = 160, so
		// the middle 640 columns land on the canvas.
		if (iScaleW - ivWidth > 0) {
			ix_offset = (iScaleW - ivWidth) / 2;
		}
		if (iScaleH - iScreenHeight > 0) {
			iy_offset = (iScaleH - iScreenHeight) / 2;
		}
		canvas.drawBitmap(bmScale, -ix_offset, -iy_offset, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}

	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The source is released here, so bmSrc can no longer be drawn once this returns.
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}

		return bmResize;
	}

	/**
	 * Both tests must pass: width at least 480 or height at least 800, and width at least 800 or
	 * height at least 480. Both 480x800 and 800x480 pass, while 320x480 fails the first test.
	 */
	public boolean isLargeScreen() {
		int iScreenWidth;
		int iScreenHeight;
		boolean bScreenLarge = false;
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		iScreenWidth = metrics.widthPixels;
		iScreenHeight = metrics.heightPixels;

		float density = metrics.density;

		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)) {
			bScreenLarge = true;
		}

		return bScreenLarge;
	}

	/**
	 * Uses the same two-part test with 320 and 480. A 240x320 screen fails it, so
	 * resizeBitmapByPhone falls back to the 240x320 QVGA size.
	 */
	public boolean isNormalScreen() {
		int iScreenWidth;
		int iScreenHeight;
		boolean bScreenLarge = false;
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		iScreenWidth = metrics.widthPixels;
		iScreenHeight = metrics.heightPixels;

		if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)) {
			bScreenLarge = true;
		}

		return bScreenLarge;
	}
}
