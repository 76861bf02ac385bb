package com.jalvavex.funny;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

/**
 * 
 * @Title:            WPUtil
 * @Description:      compute the right size for the wallpaper according the    current phone
 */
public class WPUtil 
{

	/**
	 * The screen is treated as large when it reaches 480x800 in either orientation.
	 */
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	
	/**
	 * The screen is treated as normal when it reaches 320x480 in either orientation. Anything
	 * below that is handled as 240x320.
	 */
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	private Activity activity;
	public WPUtil(Activity activity)
	{
		this.activity = activity;
	}
	/**
	 * if the screen is not large, the image is drawn on a bitmap twice as wide as the screen;
	 * 
	 * on a large screen the image is returned unchanged
	 * @param bmBackground
	 * @return
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground)
	{
		Bitmap bmWallpaper = null;
        Display display = activity.getWindowManager().getDefaultDisplay();        	
        
        // The screen height used for the new bitmap comes from Display, while the two screen
        // checks use DisplayMetrics.
        int iScreenWidth = display.getWidth();
        int iScreenHeight = display.getHeight();
        int iImgWidth = bmBackground.getWidth();
        int iImgHeight = bmBackground.getHeight();
        
        /**
         * if we are large screen, we just return the image;
         * no modify is needed.
         */
		if(!isLargeScreen())
		{
			int iLeft = 0;
			int iTop = 0;
			float fXWidth = (float)iScreenWidth, fYHeight = (float)iScreenHeight;
			if(isNormalScreen() == false)		//case of small screen
			{
				fXWidth = 240;
				fYHeight = 320;
			}
			/**
			 * iView is the limited view area for the image view. in the case that the width is the same as the mobile screen
			 */
			int iLimitedRatio = 2;
			// The wallpaper target is twice the screen width by the screen height. On a 320x480
			// screen that gives 640x480, a ratio of 480/640 = 0.75.
			int iWallWidth = (int)fXWidth * iLimitedRatio;
			int iWallHeight = (int)fYHeight;
			float fRatioImg = (float)iImgHeight / (float)iImgWidth;
			float fRatioScreen = fYHeight / (float) (int)(fXWidth * iLimitedRatio);
			// An image taller than the target ratio takes case2 and is scaled by width. A wider
			// image takes case1 and is scaled by height. Example: a 400x300 image has a ratio of
			// 0.75, so it takes case2 and gets iWallHeight = 300 * 640 / 400 = 480.
			if(fRatioImg < fRatioScreen)  //============case1
			{
				iWallWidth = (int)fYHeight * iImgWidth / iImgHeight;
				iWallHeight = (int)fYHeight;	
			}
			else    //============= case2
			{ 
				iWallHeight = iImgHeight * (int)(fXWidth * iLimitedRatio) / iImgWidth;
			} 
			
			Log.v("WPUtil", "ivWidth = " + (int)(fXWidth * iLimitedRatio));
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
			
	        // RGB_565 uses 2 bytes per pixel, so a 640x480 wallpaper takes about 600 KB.
	        Bitmap    bm        = Bitmap.createBitmap((int)(fXWidth * iLimitedRatio), iScreenHeight, Bitmap.Config.RGB_565);
	        Canvas    canvas = new Canvas(bm);
	        // paint the background
	        canvas.drawColor(Color.BLACK);
	        
	        // paint the content of the host
	        Bitmap bmTmp = ResizeBitmap(bmBackground, iWallWidth, iWallHeight);
	        
	        if(iWallWidth - (int)(fXWidth * iLimitedRatio) > 0)
	        {
	        	iLeft = (iWallWidth - (int)(fXWidth * iLimitedRatio)) / 2;
	        }
	        if(iWallHeight - iScreenHeight > 0)
	        {
	        	iTop= (iWallHeight - iScreenHeight) / 2;
	        }
	        canvas.drawBitmap(bmTmp, -iLeft, -iTop, null);
	        
	        // Nothing is drawn between save and restore, so this pair leaves the canvas unchanged.
	        canvas.save(Canvas.ALL_SAVE_FLAG);
	        canvas.restore();
	        bmWallpaper = bm;
		}
		else
		{
			bmWallpaper = bmBackground;
		}
        return bmWallpaper;
	}
	
    /**
     * Scales bmSrc onto a new RGB_565 bitmap of iWidth x iHeight, then recycles bmSrc. Callers
     * must not draw bmSrc afterwards.
     */
    public Bitmap ResizeBitmap(Bitmap bmSrc,int iWidth,int iHeight)
    {
        Bitmap    bmResize    = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
        Canvas    canvas        = new Canvas(bmResize);
        Rect r        = new Rect(0,0,bmSrc.getWidth(),bmSrc.getHeight());
        canvas.drawBitmap(bmSrc, r,new Rect(0,0,iWidth,iHeight), null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (!bmSrc.isRecycled())
        {
        	bmSrc.recycle();
        }        
        return bmResize;
    }	
    /**
     * judge the current display is to be large or not
     * @return
     */
	public boolean isLargeScreen() 
	{
		/**
		 * get the phone's size, and judge whether it is inder the condition
		 */
        Display localDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        localDisplay.getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
        float density = metrics.density;
		// Both orientations are tested. 800x480 is large, while 320x480 and 480x320 are not.
		if(metrics.widthPixels < LARGE_SCREEN_WIDTH && metrics.heightPixels < LARGE_SCREEN_HEIGHT)
			return false;
		if(metrics.widthPixels < LARGE_SCREEN_HEIGHT && metrics.heightPixels < LARGE_SCREEN_WIDTH)
			return false;
		
		return true;
	}
	/**
	 * judge the screen is normal size or not
	 * @return
	 */
	public boolean isNormalScreen()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
		// 240x320 fails both tests and counts as small. 320x480 counts as normal.
		if(iScreenWidth < NORMAL_SCREEN_WIDTH && iScreenHeight < NORMAL_SCREEN_HEIGHT)
			return false;
		if(iScreenWidth < NORMAL_SCREEN_HEIGHT && iScreenHeight < NORMAL_SCREEN_WIDTH)
			return false;
		return true;
	}
}
