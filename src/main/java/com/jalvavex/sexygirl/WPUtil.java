/*
 * Prepares wallpaper bitmaps for the current screen, using the wrapped Activity's default display
 * for every size check. resizeBitmapByPhone returns large-screen input unchanged and otherwise
 * scales it, via ResizeBitmap with its aspect ratio kept, centred into a new RGB_565 bitmap twice
 * as wide as the screen.
 */
package com.jalvavex.sexygirl;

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
	public WPUtil(Activity activity) {
		this.activity = activity;
	}
	//on screens that are not large, scales the picture with its aspect ratio kept and centres it on twice the screen width and the screen height
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			// Displays below normal size use a fixed 240 by 320 base in place of their real width.
			if(!isNormalScreen())
			{
				//test parameter
				fXWidth = 240;
				fYHeight = 320;
			}
			// Example: a 320x480 screen gives ivWidth 640 and a 640x480 result; a 240x320 screen
			// uses the 240 base, giving 480x320.
			int ivWidth = (int) fXWidth*2;
			float fRatioI = iImgHeight * 1.0f / iImgWidth;
			float fRatioS = fYHeight / ivWidth;
			int iScaleH;
			int iScaleW;
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			}
			else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}

			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
			
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			// ResizeBitmap recycles bmBackground, so on this path the caller's input can no longer
			// be drawn.
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int iDX = 0;
			int iDY = 0;
			if (iScaleW - ivWidth > 0)
				iDX = (iScaleW - ivWidth) / 2;
			if (iScaleH - iScreenHeight > 0)
				iDY = (iScaleH - iScreenHeight) / 2;

			canvas.drawBitmap(bmScale, -iDX, -iDY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			return bm;
		} 
		return bmBackground;
	}
	/**
	 * Stretches the whole source into a new iWidth by iHeight RGB_565 bitmap without keeping its
	 * aspect ratio, then recycles the source unless it already was.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (!bmSrc.isRecycled())
			bmSrc.recycle();
		return bmResize;
	}
	public boolean isLargeScreen()
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;
		// Both clauses must hold: 480x800 passes, width 480 meeting the first and height 800 the
		// second, while 320x480 fails the first.
		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) &&
			   (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH))
			return true;
		else
			return false;
	}
	public boolean isNormalScreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		// Same test against 320x480: 320x480 and 480x320 pass, 240x320 does not.
		if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT) &&
			   (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH))
			return true;
		else
			return false;
	}
}
