/*
 * Fits an image bitmap to the device for use as a wallpaper. resizeBitmapByPhone classifies the
 * screen with isLargeScreen and isNormalScreen, which both read the activity's display metrics.
 * For screens below the large class it builds a black canvas twice the screen width and scales
 * the source onto it through ResizeBitmap. Large screens get the input bitmap back unchanged.
 */
package com.jalvavex.PopularTOP20;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	/**
	 * These thresholds are compared in either orientation, so 320x480 and 480x320 fall in the same
	 * class.
	 */
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;

	private Activity activity;
	
	public WPUtil(Activity activity) {
		this.activity = activity;
		
	}

	/**
	 * On the non-large path the source passes through ResizeBitmap and is recycled there, so
	 * callers must not draw the original afterwards.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Bitmap bm;
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			
			if(!isNormalScreen()){
				// Screens below the normal class are treated as 240 wide, giving ivWidth 480, but
				// the created bitmap still takes its height from the real screen height.
				fXWidth = 240;
				fYHeight = 320;
			}
			// Example: a 320x480 screen gives ivWidth 640 and a 640x480 result, twice the screen
			// width.
			int ivWidth = (int)fXWidth * 2;
			
			
			
			float fRatioI = (float) iImgHeight / iImgWidth;
			float fRatioS = fYHeight / ivWidth;
			
			
			int iScaleH;
			int iScaleW;
			if (fRatioI < fRatioS) {
				iScaleH = (int)fYHeight;
				iScaleW = (int)fYHeight * iImgWidth/ iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth/ iImgWidth;
			}
			
			
			Log.v("WPUtil", "ivWidth = "+ivWidth);
			Log.v("WPUtil", "iScreenHeight = "+iScreenHeight);
						
			bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(0xFF000000);

			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int iOffsetW = 0;
			int iOffsetH = 0;
			if (iScaleW - ivWidth > 0) {
				iOffsetW = (iScaleW - ivWidth)/2;
			}
			if (iScaleH - iScreenHeight > 0) {
				iOffsetH = (iScaleH - iScreenHeight)/2;
			}

			// Drawn at minus the offsets, so any overflow of bmScale is cropped evenly on both
			// sides.
			canvas.drawBitmap(bmScale, -iOffsetW, -iOffsetH, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			bmBackground = bm;
		}
		return bmBackground;
	}

	/**
	 * 
	 * @param bmSrc
	 *            source bitmap
	 * @param iWidth
	 *            width
	 * @param iHeight
	 *            height
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {

		// Stretches the whole source into the target rectangle without keeping the aspect ratio,
		// then recycles the source unless it is already recycled.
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

	public boolean isLargeScreen() {
		
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		// Returns false only when both sides are below 480x800 in one orientation: 320x480 is not
		// large, while 480x800 and 800x480 are.
		if ((iScreenWidth < LARGE_SCREEN_WIDTH)
				&& (iScreenHeight < LARGE_SCREEN_HEIGHT)) {
			return false;
		}

		if ((iScreenWidth < LARGE_SCREEN_HEIGHT)
				&& (iScreenHeight < LARGE_SCREEN_WIDTH)) {
			return false;
		}

		return true;
	}
	
	public boolean isNormalScreen() {

		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Applies the same test against 320x480: a 240x320 screen is not normal, while 320x480 or
		// any larger screen is.
		if ((iScreenWidth < NORMAL_SCREEN_WIDTH)
				&& (iScreenHeight < NORMAL_SCREEN_HEIGHT)) {
			return false;
		}

		if ((iScreenWidth < NORMAL_SCREEN_HEIGHT)
				&& (iScreenHeight < NORMAL_SCREEN_WIDTH)) {
			return false;
		}

		return true;
	}

	
	
}
