/*
 * Fits a wallpaper bitmap to the screen by comparing the display size with two reference
 * resolutions. resizeBitmapByPhone is the entry point: on large screens it returns the input
 * untouched, and otherwise it scales the input through ResizeBitmap onto a new bitmap twice the
 * screen width and as tall as the screen. Every call reads the current display metrics from the
 * held Activity.
 */
package com.jalvavex.sweetlove;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

		Display display = this.activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		
		// Smaller screens: scale the image to cover a black bitmap twice the screen width
		if (!isLargeScreen())
		{
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			// Displays below the normal threshold use a fixed 240-pixel width, so ivWidth becomes
			// 480 there, while the output height still uses the real screen height.
			if(!isNormalScreen())
			{
				fXWidth = 240;
				fYHeight = 320;
			}
			int ivWidth = (int)fXWidth * 2;
			
			
			int iScaleH = 0;
			int iScaleW = 0;
			float fRatioI  = (float)iImgHeight/(float)iImgWidth;
			float fRatioS = fYHeight/(float)ivWidth;
			
			// Cover-style fit: a lower height-to-width ratio than the target means the image is
			// relatively wide, so it is scaled to the target height. Example: a 320x480 screen
			// gives a 640 by 480 target (ratio 0.75); a 960x800 image (ratio 0.83) takes the else
			// branch, giving 640 by 533 and a vertical offset of 26.
			if (fRatioI < fRatioS)
			{
				iScaleH = (int)fYHeight;
				iScaleW = iScaleH * iImgWidth / iImgHeight;
			}
			else
			{
				iScaleW =  ivWidth;
				iScaleH =  iScaleW * iImgHeight / iImgWidth;
			}
		
			Log.v("WPUtil","ivWidth = " + ivWidth);
			Log.v("WPUtil","iScreenHeight = " + iScreenHeight);
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			// ResizeBitmap recycles bmBackground, so on non-large screens the caller's input
			// bitmap can no longer be drawn after this call.
			Bitmap bmScale =  ResizeBitmap(bmBackground,iScaleW,iScaleH);
			int iOffsetX = 0;
			int iOffsetY = 0;
			if(iScaleW - ivWidth > 0)
			{
				iOffsetX = (iScaleW - ivWidth)/2;
			}
			if(iScaleH - iScreenHeight > 0)
			{
				iOffsetY =  (iScaleH - iScreenHeight)/2;
			}
            canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);  
            canvas.restore();     
            bmBackground = bm;
		}
		
		return bmBackground;
	}

	// Draws bmSrc stretched to iWidth x iHeight and recycles the source bitmap
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight)
	{
		    Bitmap bmResize = Bitmap.createBitmap(iWidth,iHeight,Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmResize);                          


            Rect rtSrc = new Rect(0 , 0, bmSrc.getWidth(), bmSrc.getHeight());
            Rect rtDst = new Rect(0, 0, iWidth, iHeight);
            canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);  
            canvas.restore();  
            if(!bmSrc.isRecycled()) 
            {
                    bmSrc.recycle();     
            }
            
            return bmResize;
	}

	public boolean isLargeScreen() {
		Display localDisplay = this.activity
				.getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		float density = localDisplayMetrics.density;

		// Either orientation counts: 480x800 and 800x480 are large, while 480x320 fails the second
		// clause.
		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH))
			return true;
		return false;
	}

	public boolean isNormalScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int iScreenWidth = dm.widthPixels;
		int iScreenHeight = dm.heightPixels;
		if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH))
			return true;
		return false;
	}
}
