/*
 * Produces wallpaper bitmaps sized to the current display. resizeBitmapByPhone classifies the
 * screen with isLargeScreen and isNormalScreen, which both read the held Activity's default
 * display each time. On screens that are not large it draws the image, scaled through ResizeBitmap
 * with its aspect ratio kept and centred, onto a black canvas twice the reference width. Callers
 * must pass a bitmap they can give up, because ResizeBitmap recycles its source.
 */
package com.jalvavex.iphone;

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
	/**
	 * Thresholds in pixels: a display counts when one side reaches the larger value or both sides
	 * reach the smaller one (see the two checks below).
	 */
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * according pixel resize bitmap.
	 * 
	 * @param bmBackground
	 * @return
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Bitmap bitmap = null;
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = localDisplay.getWidth();
		int iScreenHeight = localDisplay.getHeight();
		float iImgWidth = bmBackground.getWidth();
		float iImgHeight = bmBackground.getHeight();

		bitmap = bmBackground;
		// Large screens get the input bitmap back as it is, with nothing copied or recycled.
		if (isLargeScreen()) {
			return bitmap;
		} else {
			int ivWidth = 0;
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			// 先设置固定值，然后再根据数字做修改。
			if (isNormalScreen()) {
				ivWidth = 2 * ( int)fXWidth;
			} else {
				fXWidth = 240;
				fYHeight = 320;

				ivWidth = 2 * ( int)fXWidth;
			}
			// Comparing the height/width ratios chooses whether to fit by height or by width. A
			// 640x960 image on a 320x480 screen has 1.5 against 480/640 = 0.75, so width wins and
			// the scale is 640x960.
			float fRatioI = iImgHeight / iImgWidth;
			float fRatioS = (float) fYHeight / (float) ivWidth;
			int iScaleH, iScaleW;
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = (int) fYHeight * (int) iImgWidth / (int) iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = (int) iImgHeight * ivWidth / (int) iImgWidth;
			}

			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
			// The output is ivWidth by the real screen height, in RGB_565, and is filled black
			// before the image is drawn.
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			// The source is scaled to iScaleW x iScaleH, keeping its aspect ratio, and
			// bmBackground is recycled by this call.
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int offsetX = 0;
			int offsetY = 0;
			if (iScaleW - ivWidth > 0) {
				offsetX = (iScaleW - ivWidth) / 2;
			}

			if (iScaleH - iScreenHeight > 0) {
				offsetY = (iScaleH - iScreenHeight) / 2;
			}
			canvas.drawBitmap(bmScale, -offsetX, -offsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			bitmap = bm;
		}
		return bitmap;
	}

	/**
	 * resize bitmap by size and the origin bitmap will be recycled! the new
	 * bitmap's quality is poor, because of RGB_565.
	 * 
	 * @param bmSrc
	 *            original bitmap will be recycled
	 * @param iWidth
	 * @param iHeight
	 * @return
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		// Draws the whole source rectangle into the whole destination, scaling each axis on its
		// own.
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Recycling frees the source's pixels, and the check avoids recycling a bitmap that was
		// already recycled.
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

		// True when either side is at least 800 or both sides are at least 480. So 480x800,
		// 800x480 and 480x640 count as large, but 320x480 does not.
		return (iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) && (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH);
	}

	/**
	 * normal screen contains 320*480 usually.
	 */
	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int iScreenWidth = metrics.widthPixels;
		final int iScreenHeight = metrics.heightPixels;
		// True when either side is at least 480 or both sides are at least 320, so 320x480
		// qualifies while 240x320 does not.
		return (iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT) && (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH);
	}

}
