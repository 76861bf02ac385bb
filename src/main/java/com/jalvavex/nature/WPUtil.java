/*
 * Fits a wallpaper bitmap to the display as an image twice the screen width. resizeBitmapByPhone
 * classifies the screen with isLargeScreen and isNormalScreen, returns large-screen images
 * untouched, and otherwise scales the image through ResizeBitmap so it covers a black canvas,
 * cropping overflow equally from both sides. ResizeBitmap recycles the bitmap it is given, so on
 * that path the caller's input is no longer usable. Each method reads the display from the
 * activity passed to the constructor.
 */
package com.jalvavex.nature;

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
	
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground)
	{
		int iScreenWidth = 0;
		int iScreenHeight = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
        iScreenWidth = display.getWidth();
        iScreenHeight = display.getHeight();
        
        int iImgWidth = bmBackground.getWidth();
        int iImgHeight = bmBackground.getHeight();
        
        if(isLargeScreen())
        {
        	return bmBackground;
        }
        else
        {
        	float fXWidth = iScreenWidth;
        	float fYHeight = iScreenHeight;
        	if(!isNormalScreen())
        	{//QVGA
        		// Screens below normal size use fixed 240x320 targets rather than the real display
        		// size.
        		fXWidth = 240;
        		fYHeight = 320;
        	}
        	
        	int ivWidth = (int)fXWidth*2;
        	
        	float fRatioI = (float)iImgHeight / iImgWidth;
        	float fRatioS = (float)fYHeight / ivWidth;
        	int iScaleW = 0;
        	int iScaleH = 0;
        	// The image keeps its aspect ratio and is made to cover the target. With a 320x480
        	// screen the target is 640 wide and fRatioS is 480/640 = 0.75; a 960x800 image (ratio
        	// 0.83) takes the else branch and becomes 640x533, while a 1600x900 image (ratio 0.56)
        	// becomes 853x480.
        	if(fRatioI < fRatioS)
        	{
        		iScaleH = (int)fYHeight;
        		iScaleW =  (int)fYHeight * iImgWidth / iImgHeight;
        	}
        	else
        	{
        		iScaleW = ivWidth;
        		iScaleH = ivWidth * iImgHeight / iImgWidth;
        	}
        	
        	Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
        	
        	Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
    		
    		Canvas canvas = new Canvas(bm);
    		canvas.drawColor(Color.BLACK);
    		Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
    		
 
    		
    		int iOffsetX = 0;
    		int iOffsetY = 0;
    		
    		// Overflow is cropped centrally: the 640x533 example gives iOffsetY = 26, so the image
    		// is drawn 26 rows up and 26 to 27 rows are cut from each edge.
    		if(iScaleW - ivWidth > 0)
    		{
    			iOffsetX = (iScaleW - ivWidth) / 2;
    		}
    		
    		if(iScaleH - iScreenHeight > 0)
    		{
    			iOffsetY = (iScaleH - iScreenHeight) / 2;
    		}
    		
    		canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);
    		canvas.save(Canvas.ALL_SAVE_FLAG);
    		canvas.restore();
    		bmBackground = bm;
        }  
		return bmBackground;
	}
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight)
	{
		// Stretches the whole source into an iWidth x iHeight RGB_565 bitmap without keeping
		// aspect ratio.
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bmResize);

		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if(!bmSrc.isRecycled()) {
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

		// A display counts as large unless it fits under 480x800 in either orientation: 320x480
		// gives false, while 480x800 and 480x854 give true.
		if((iScreenWidth < LARGE_SCREEN_WIDTH && iScreenHeight < LARGE_SCREEN_HEIGHT) 
				|| (iScreenWidth < LARGE_SCREEN_HEIGHT && iScreenHeight < LARGE_SCREEN_WIDTH))
			return false;

		return true;

	}
	
	public boolean isNormalScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// Same test against 320x480, so a 240x320 screen is not normal and resizeBitmapByPhone
		// falls back to its fixed QVGA sizes.
		if((iScreenWidth < NORMAL_SCREEN_WIDTH && iScreenHeight < NORMAL_SCREEN_HEIGHT) 
				|| (iScreenWidth < NORMAL_SCREEN_HEIGHT && iScreenHeight < NORMAL_SCREEN_WIDTH))
			return false;

		return true;

	}
		

}
