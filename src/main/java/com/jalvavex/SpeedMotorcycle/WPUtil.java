/*
 * Builds a wallpaper bitmap from an image according to the screen class. isLargeScreen and
 * isNormalScreen test the default display against the 480x800 and 320x480 thresholds in either
 * orientation. resizeBitmapByPhone uses them to choose a target size and scales the image, keeping
 * its aspect ratio, through ResizeBitmap, which recycles its source. Callers must therefore not
 * draw the input bitmap again after a resize.
 */
package com.jalvavex.SpeedMotorcycle;

import android.app.Activity;
import android.graphics.Bitmap;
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
	/**
	 * Large screens get the input back untouched. Any other screen gets a bitmap twice the screen
	 * width by the real screen height, using a width of 240 below normal size; for example,
	 * 320x480 yields a 640x480 RGB_565 bitmap with the image scaled to cover it, its aspect ratio
	 * kept, and centred.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground)
	{
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		if(!isLargeScreen())
		{
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			if(!isNormalScreen())
			{
				fXWidth = 240.0f;
				fYHeight = 320.0f;
			}
			// The cast binds before the multiplication, so the float width is truncated and then
			// doubled.
			int ivWidth = (int) fXWidth*2;
			float fRatioI = iImgHeight;
			fRatioI/=iImgWidth;
			
			float fRatioS = fYHeight;
			fRatioS/=ivWidth;
			int iScaleW,iScaleH;
			if(fRatioI < fRatioS)
			{
				iScaleH = (int) fYHeight;  
				iScaleW = iScaleH*iImgWidth/iImgHeight;
			}
			else
			{
				iScaleW = ivWidth;  
				iScaleH = ivWidth*iImgHeight/iImgWidth;
			}
			Log.v("WPUtil", "ivWidth = " + ivWidth);
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(0xff000000);
			// ResizeBitmap recycles bmBackground here, so the caller's bitmap is unusable once
			// this returns.
			Bitmap bmScale = ResizeBitmap(bmBackground,iScaleW,iScaleH); 
			int offsetW = 0,offsetH = 0;
			if(iScaleW - ivWidth >0)
				offsetW = (iScaleW - ivWidth)/2;
			if(iScaleH - iScreenHeight > 0)
				offsetH = (iScaleH - iScreenHeight)/2;
			canvas.drawBitmap(bmScale, -offsetW, -offsetH, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			bmBackground = bm;
		}
		return bmBackground;
	}
	public  Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, 
			                    int iHeight) { 

				Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmResize);
				Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
				Rect rtDst = new Rect(0, 0, iWidth, iHeight);
				canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				if(!bmSrc.isRecycled())
					bmSrc.recycle();
				return bmResize;
	}
	
	public boolean isLargeScreen()
	{   
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);

		int iScreenWidth = metrics.widthPixels; 
		int iScreenHeight = metrics.heightPixels; 
		float density = metrics.density;
		
		// True when one side reaches 480 and the other reaches 800, in either orientation: 480x800
		// and 800x480 pass, while 320x480 fails the first test.
		if ( (iScreenWidth >= LARGE_SCREEN_WIDTH ) || (iScreenHeight >= LARGE_SCREEN_HEIGHT) )  
			if ( (iScreenWidth >= LARGE_SCREEN_HEIGHT ) || (iScreenHeight >= LARGE_SCREEN_WIDTH) )  
				return true;  
		return false;  
	}  
	public boolean isNormalScreen()
	{     
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels; 
		int iScreenHeight = metrics.heightPixels; 

		// The same test with 320 and 480, so 320x480 passes and 240x320 falls through to the
		// smallest-screen size.
		if ( (iScreenWidth >= NORMAL_SCREEN_WIDTH ) || (iScreenHeight >= NORMAL_SCREEN_HEIGHT) )  
			if ( (iScreenWidth >= NORMAL_SCREEN_HEIGHT ) || (iScreenHeight >= NORMAL_SCREEN_WIDTH) )  
				return true;  
		return false;  
	}  
}
