/*
 * Builds a wallpaper bitmap sized to the device screen. resizeBitmapByPhone classifies the display
 * with isLargeScreen and isNormalScreen; below the large size it scales the image with
 * ResizeBitmap to cover a black canvas twice the target width, centring it and cropping any
 * overflow, while on large screens the input is returned unchanged. ResizeBitmap recycles its
 * source, so on smaller screens the caller's bitmap is unusable afterwards. Every size check reads
 * the default display of the activity passed to the constructor.
 */
package com.jalvavex.Skateboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {

	public static final int NORMAL_SCREEN_WIDTH = 320; // can set 240 or 320
														// here
	public static final int NORMAL_SCREEN_HEIGHT = 480; // can set 320 or 480
														// here
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;

	private Activity activity;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight(); 

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
	

		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;

			if (!isNormalScreen()) {
				// Screens smaller than normal get a fixed target of 240 by 320 pixels (320 times
				// 0.75 is 240).
				fXWidth = NORMAL_SCREEN_WIDTH * 0.75f;
				fYHeight = 320.0f;
			}

			// The cast applies to fXWidth before doubling, so a 320-wide screen gives 640 and a
			// 240 target gives 480.
			int ivWidth =(int) fXWidth * 2;
			
			
			float fRatioI = (float) iImgHeight / (float) iImgWidth;
			float fRatioS = fYHeight / (float) ivWidth;

		
			int iScaleW, iScaleH;

			// Compares aspect ratios to pick the fitting edge; the image is scaled to iScaleW by
			// iScaleH and drawn at minus the offsets ix and iy, so it is centred on the target.
			if (fRatioI < fRatioS) {
				// Worked case on a 320x480 screen with a 1000x500 image: fRatioI is 0.5 and
				// fRatioS is 480/640 = 0.75, so the height is fitted to 480 and the width becomes
				// 480*1000/500 = 960.
				iScaleH = (int) fYHeight;
				// Integer arithmetic multiplies before dividing, which keeps the fraction from
				// truncating to zero.
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = ivWidth * iImgHeight / iImgWidth;
			
			}

			
			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);

			// RGB_565 has no alpha channel, and the black fill leaves any area the scaled image
			// does not cover black.
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int ix = 0;
			int iy = 0;

			// Continuing the example, ix is (960 - 640) / 2 = 160, so drawing at -160 trims 160
			// pixels from each side.
			if (iScaleW - ivWidth > 0)
				ix = (iScaleW - ivWidth) / 2;
			if (iScaleH - iScreenHeight > 0)
				iy = (iScaleH - iScreenHeight) / 2;

			
			canvas.drawBitmap(bmScale, -ix, -iy, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			bmBackground = bm;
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
		
		// The source is recycled once drawn into the new bitmap; any later use of bmSrc by the
		// caller would fail.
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

		// True when either side is at least 800, or both sides are at least 480, so 480x800
		// qualifies in either orientation while 480x320 does not.
		if (((iScreenWidth >= LARGE_SCREEN_WIDTH) || (iScreenHeight >= LARGE_SCREEN_HEIGHT))
				&& ((iScreenWidth >= LARGE_SCREEN_HEIGHT) || (iScreenHeight >= LARGE_SCREEN_WIDTH)))
			return true;

		return false;
	}

	public boolean isNormalScreen() {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// True when either side is at least 480, or both sides are at least 320; 320x480
		// qualifies, 240x320 does not.
		if (((iScreenWidth >= NORMAL_SCREEN_WIDTH) || (iScreenHeight >= NORMAL_SCREEN_HEIGHT))
				&& ((iScreenWidth >= NORMAL_SCREEN_HEIGHT) || (iScreenHeight >= NORMAL_SCREEN_WIDTH)))
			return true;

		return false;
	}

}
