/*
 * Builds wallpaper bitmaps sized to the current display. resizeBitmapByPhone classifies the screen
 * with isLargeScreen and isNormalScreen and returns the input untouched on large screens.
 * Otherwise it scales the input with ResizeBitmap, keeping its aspect ratio, and draws it centred
 * onto a black RGB_565 bitmap twice the reference width and as tall as the screen. The Activity
 * is kept only to read the default display.
 */
package com.jalvavex.Sleepsong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {

	/**
	 * Thresholds are compared in either orientation: below 480x800 is not large, and below 320x480
	 * is not normal.
	 */
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	private Activity activity;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	/** 
	 * 根据手机屏幕调整bitmap的尺寸
	 * @param bmBackground
	 * @return
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		Bitmap bmFinal = null;
		
		Display display 		= activity.getWindowManager().getDefaultDisplay();
		int 	iScreenWidth 	= display.getWidth();
		int 	iScreenHeight 	= display.getHeight();
		int 	iImgWidth 		= bmBackground.getWidth();
		int 	iImgHeight 		= bmBackground.getHeight();
		float 	fXWidth 		= iScreenWidth;
		float 	fYHeight 		= iScreenHeight;
		
		int ivWidth = 0;
		int ivHeight = iScreenHeight;
		int iScaleW = 0;
		int iScaleH = 0;

		// Large screens get the same bitmap object back, not a new one, so the caller still owns
		// it.
		if (isLargeScreen()) {
			bmFinal = bmBackground;
		} else { // fit for normal screen and small screen

			// Screens that are neither large nor normal use a fixed 240x320 reference in place of
			// the real width and height for the ratio and output width.
			if (!isNormalScreen()) {
				fXWidth = 240;
				fYHeight = 320;
			}
			// The cast binds before the multiply, so the width is truncated and then doubled; a
			// 320-wide screen gives ivWidth 640.
			ivWidth = (int) fXWidth * 2;

			float fRatioI = (float) iImgHeight / iImgWidth;
			float fRatioS = fYHeight/ivWidth;
			
			if(fRatioI < fRatioS){
				//图片的高宽比比屏幕的小，以高为准
				iScaleH = (int) fYHeight;
				iScaleW = (int) fYHeight*iImgWidth/iImgHeight;
				
			}else{
				iScaleW = ivWidth;
				iScaleH = iImgHeight*ivWidth/iImgWidth;
				
			}
			
			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
			// Output is ivWidth by the real screen height, e.g. 640x480 on a 320x480 screen, and
			// it is filled black before the image is drawn.
			bmFinal = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
			
			Canvas canvas = new Canvas(bmFinal);
			canvas.drawColor(Color.BLACK);
			// ResizeBitmap scales the whole source to the aspect-keeping size worked out above,
			// and recycles bmBackground, so the input must not be drawn or reused
			// afterwards.
			Bitmap bmScale = ResizeBitmap(bmBackground,iScaleW,iScaleH);
			
			int iStartW = 0;
			int iStartH = 0;
			if((iScaleW - ivWidth)>0)
			{
				iStartW = (iScaleW - ivWidth)/2;
			}
			if((iScaleH - iScreenHeight)>0)
			{
				iStartH = (iScaleH - iScreenHeight)/2;
			}
			
			canvas.drawBitmap(bmScale,-iStartW,-iStartH,null);
			
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bmFinal;
	}

	/**
	 * 调整Bitmap尺寸
	 * @param bmSrc	原始bip
	 * @param iWidth	指定的宽
	 * @param iHeigh	指定的高
	 * @return	调整后的bip
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeigh) {
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeigh,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeigh);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		// The source is recycled here, so callers lose it; the guard skips the call when it is
		// already recycled.
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}
		return bmResize;
	}


	/**
	 * 根据屏幕分辨率判断是否是大屏幕
	 * @return
	 */
	public boolean isLargeScreen() {
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density;
		// Both orientations are checked: 320x480 and 480x320 are not large, but 480x800 is,
		// because 480 is not below 480.
		if (iScreenWidth < LARGE_SCREEN_WIDTH
				&& iScreenHeight < LARGE_SCREEN_HEIGHT)
			return false;
		else if (iScreenWidth < LARGE_SCREEN_HEIGHT
				&& iScreenHeight < LARGE_SCREEN_WIDTH)
			return false;
		else
			return true;

	}

	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Only screens below 320x480 in both orientations fail, e.g. 240x320, which then use the
		// 240x320 reference.
		if (iScreenWidth < NORMAL_SCREEN_WIDTH
				&& iScreenHeight < NORMAL_SCREEN_HEIGHT)
			return false;
		else if (iScreenWidth < NORMAL_SCREEN_HEIGHT
				&& iScreenHeight < NORMAL_SCREEN_WIDTH)
			return false;
		else
			return true;

	}
	
	
	
	


}
