/*
 * Turns a picture into a wallpaper bitmap sized for the current screen, using the screen-size
 * tests below to choose between returning it unchanged and redrawing it. Every method reads the
 * display of the Activity given to the constructor.
 */
package com.jalvavex.olympic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {

	private Activity activity = null;
	
	public final static int LARGE_SCREEN_WIDTH = 480;
	public final static int LARGE_SCREEN_HEIGHT = 800;

	public final static int NORMAL_SCREEN_WIDTH = 320;
	public final static int NORMAL_SCREEN_HEIGHT = 480;
	public WPUtil(Activity ac){
		activity = ac;
	}
	
	/**
	 * On large screens the input itself is returned. Otherwise the result is a new RGB_565 bitmap
	 * twice the target width and as tall as the screen, with the source scaled to keep its aspect
	 * ratio and centred on it. A 320x480 screen gives 640x480, and a screen that is not normal uses
	 * 240 as the target width, so the result is 480 wide.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		if (isLargeScreen()) {
			return bmBackground;

		} else {
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			if (!isNormalScreen())
			{
				fXWidth = 240;
				fYHeight = 320;
			}
			int iScaleW;
			int iScaleH;

			int ivWidth = (int) fXWidth * 2;

			float fRatioI = (float) iImgHeight / (float) iImgWidth;
			float fRatioS = (float) fYHeight / (float) ivWidth;
			if (fRatioI < fRatioS)
			{
				iScaleH = (int) fYHeight;
				iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}
			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);

			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			// ResizeBitmap recycles its source, so on non-large screens the caller's bitmap cannot
			// be drawn after this method returns.
			bmBackground = ResizeBitmap(bmBackground, iScaleW, iScaleH);

			int iXOffset = 0;
			int iYOffset = 0;
			if (iScaleW - ivWidth > 0)
				iXOffset = (iScaleW - ivWidth) / 2;
			if (iScaleH - iScreenHeight > 0)
				iYOffset = (iScaleH - iScreenHeight) / 2;

			canvas.drawBitmap(bmBackground, -iXOffset, -iYOffset, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			return bm;
		}
	}
	
	/**
	 * Stretches the whole source onto a new bitmap of exactly the given size, ignoring aspect
	 * ratio, then recycles the source, which is consumed by this call.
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
	
	/**
	 * True when (width ≥ 480 or height ≥ 800) and (width ≥ 800 or height ≥ 480). A 480x800 screen
	 * passes in either orientation, while 320x480 fails the first half.
	 */
	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();		
		localDisplay.getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;

		return ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) && (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH));
	}
	/**
	 * The same test against 320x480. A 320x480 display passes, while 240x320 fails both parts of
	 * the first half and gets the 240-wide target.
	 */
	public boolean isNormalScreen() {
	
		DisplayMetrics metrics = new DisplayMetrics();		
		activity.getWindowManager().getDefaultDisplay()
	    .getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		return ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT) &&
			(iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH));
	}

}
