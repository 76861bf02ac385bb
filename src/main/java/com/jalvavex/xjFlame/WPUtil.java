/*
 * Fits a wallpaper bitmap to the current display. Large screens get the bitmap back untouched.
 * Smaller screens get a new RGB_565 bitmap that is twice the screen width (or twice 240 below the
 * normal size) and exactly the screen height, with the source scaled to cover it, keeping its
 * aspect ratio, and centred. The screen tests read DisplayMetrics from the held activity on every
 * call, so they follow the current orientation.
 */
package com.jalvavex.xjFlame;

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

	public static final int LARGE_SCREEN_WIDTH = 480; // 大屏幕宽度
	public static final int LARGE_SCREEN_HEIGHT = 800; // 大屏幕高度
	public static final int NORMAL_SCREEN_WIDTH = 320; // 普通屏幕宽度
	public static final int NORMAL_SCREEN_HEIGHT = 480; // 普通屏幕高度

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Worked example: a 320x480 portrait screen is not large but is normal, so the result is
	 * 640x480. A 240x320 screen gives 480x320. On non-large screens ResizeBitmap recycles the
	 * input bitmap, so callers must not use it afterwards.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		// bitmap 大小
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		// 非大屏幕
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;

			if (!isNormalScreen()) {
				// 默认大小
				fXWidth = 240;
				fYHeight = 320;
			}

			// 比较背景和缩放图大小，得出缩放比例
			int iScaleW, iScaleH;

			int ivWidth = ((int) (fXWidth)) * 2;

			float fRatioI = (float) iImgHeight / (float) iImgWidth;
			float fRatioS = fYHeight / (float) ivWidth;

			if (fRatioI < fRatioS) { // 缩放图不瘦也不高时，按缩放图的高来调整,否则会在顶部留空
				iScaleH = (int) fYHeight;
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = (ivWidth * iImgHeight) / iImgWidth;
			}

			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);

			Bitmap bm = Bitmap
					.createBitmap(ivWidth, iScreenHeight, Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			// Scales the whole source to iScaleW x iScaleH, keeping its aspect ratio, and recycles
			// bmBackground.
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int ix = 0, iy = 0;
			if (iScaleW - ivWidth > 0) {
				ix = (iScaleW - ivWidth) / 2;
			}
			if (iScaleH - iScreenHeight > 0) {
				iy = (iScaleH - iScreenHeight) / 2;
			}

			canvas.drawBitmap(bmScale, -ix, -iy, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			bmBackground = bm;
		}
		return bmBackground;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bmSrc
	 *            缩放前图片
	 * @param iWidth
	 *            缩放后宽度
	 * @param iHeight
	 *            缩放后高度
	 * @return 缩放后图片
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		// RGB_565 has no alpha channel, so any transparency in the source is lost.
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);

		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		// The source is recycled here, so afterwards the caller owns only the returned bitmap; the
		// check avoids recycling twice.
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}
		return bmResize;
	}

	/**
	 * 判断是否为大屏幕（不小于480x800，横竖屏均可）
	 */
	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		// Each clause accepts either dimension, so 480x800 and 800x480 both pass, while 320x480
		// fails the first clause.
		return (iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH);
	}
	
	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		// The same test at 320x480: 320x480 and 480x320 pass, while 240x320 fails the first clause
		// because 240 < 320 and 320 < 480.
		return (iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH);
	}
}
