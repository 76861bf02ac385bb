/*
 * Fits a wallpaper bitmap to the default display of the Activity given to the constructor, which
 * supplies the display for every call. resizeBitmapByPhone classifies the screen with
 * isLargeScreen and isNormalScreen. Large screens get the bitmap back unchanged. Other screens get
 * a new black RGB_565 bitmap twice the target width, with ResizeBitmap's aspect-kept copy drawn
 * centred on it.
 */
package com.jalvavex.BeatsAudio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	// Screen size thresholds in pixels
	public final static int NORMAL_SCREEN_WIDTH = 320;
	public final static int NORMAL_SCREEN_HEIGHT = 480;
	public final static int LARGE_SCREEN_WIDTH = 480;
	public final static int LARGE_SCREEN_HEIGHT = 800;
	private Activity activity;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	
	/**
	 * Example on a 320x480 screen: ivWidth is 640 and fRatioS is 0.75. A 600x400 image has ratio
	 * 0.667, which is below that, so iScaleH is 480 and iScaleW is 720. The returned bitmap is
	 * 640x480 and holds the 720x480 image with 40 px cropped on each side. Whenever the screen
	 * is not large, ResizeBitmap recycles the input bitmap.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Bitmap bmResize = null;
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			// Screens below normal use a fixed 240x320 target for width, but the output height
			// still comes from the real screen height.
			if (!isNormalScreen()) {
				fXWidth = 240;
				fYHeight = 320;
			}
			Canvas canvas;
			// Wallpaper spans two screen widths
			int ivWidth = (int) fXWidth * 2;
			float fRatioI = (float) iImgHeight / (float) iImgWidth;
			float fRatioS = fYHeight / (float) ivWidth;
			int iScaleH, iScaleW;

			// A relatively wider image (smaller height-to-width ratio than the target) is fitted
			// to the target height, otherwise to the doubled width. Both cases keep the image's
			// aspect ratio.
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = (((int) fYHeight) * iImgWidth) / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = (ivWidth * iImgHeight) / iImgWidth;
			}
			
			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
			bmResize = Bitmap.createBitmap((int) fXWidth * 2, iScreenHeight,
					Bitmap.Config.RGB_565);
			canvas = new Canvas(bmResize);
			canvas.drawColor(Color.BLACK);
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int iXmin = 0;
			int iYmin = 0;
			if (iScaleW - ivWidth > 0) {
				iXmin = (iScaleW - ivWidth) / 2;
			}
			if (iScaleH - iScreenHeight > 0) {
				iYmin = (iScaleH - iScreenHeight) / 2;
			}
			float fX = -iXmin;
			float fY = -iYmin;
			canvas.drawBitmap(bmScale, fX, fY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
 
			bmBackground = bmResize;
		}
		return bmBackground;
	}
	

	// Scales the source bitmap to the given size and recycles the source
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		// The isRecycled check keeps a bitmap that is already released from being recycled a
		// second time.
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}

		return bmResize;

	}

	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		float density = localDisplayMetrics.density;
		// Large means at least 480 on one side and at least 800 on the other, in either
		// orientation. So 480x800 and 800x480 both qualify, while 320x480 does not.
		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNormalScreen() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(
				localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		// The same test at 320 by 480: a 320x480 screen passes, while 240x320 fails and falls back
		// to the fixed small target in resizeBitmapByPhone.
		if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)) {
			return true;
		} else {
			return false;
		}
	}

}
