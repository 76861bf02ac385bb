/*
 * Widens a wallpaper bitmap for screens below the large size class, and sorts the display into
 * size classes using fixed pixel thresholds. resizeBitmapByPhone asks isLargeScreen and
 * isNormalScreen, then scales the image through ResizeBitmap, keeping its aspect ratio, and
 * centres it on a canvas twice the screen width. ResizeBitmap recycles its source, so after a
 * resize on a smaller screen the caller's original bitmap can no longer be drawn.
 */
package com.jalvavex.xjFineCar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil
{
	private Activity activity;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	
	public WPUtil(Activity activ)
    {
        this.activity = activ;
    }
	
	/**
	 * Returns the input unchanged on large screens. Otherwise it returns a new RGB_565 bitmap that
	 * is ivWidth wide and as tall as the screen. Example: a 320x480 display gives 640x480, and a
	 * display below the normal class uses 240 as its width base, giving a width of 480.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int iScreenWidth = display.getWidth();
        int iScreenHeight = display.getHeight();
        int iImgWidth = bmBackground.getWidth();
        int iImgHeight = bmBackground.getHeight();
        
        Bitmap bmNew = null;  
        if( !isLargeScreen() )
        {
        	float fXWidth = iScreenWidth;
        	float fYHeight = iScreenHeight;
        	if(!isNormalScreen())
        	{
        		fXWidth = 240;
        		fYHeight = 320;
        	}
        	
        	// The width is twice the base, so the result covers two screen widths.
        	int ivWidth = (int)fXWidth*2;
        	int iX = 0, iY = 0;
        	
        	float fRatioI = (float)iImgHeight/(float)iImgWidth;
        	float fRatioS = fYHeight/(float)ivWidth;       	
        	int iScaleW = 0, iScaleH = 0;        	
        	
        	if(fRatioI < fRatioS)
        	{
        		iScaleH = (int)fYHeight;
        		iScaleW = ((int)fYHeight * iImgWidth)/iImgHeight;
        	
        	}else
        	{
        		iScaleW = ivWidth;
        		iScaleH = (iImgHeight * ivWidth)/iImgWidth;
        	}
        	
        	Log.v("zxl", "ivWidth = "+ivWidth);
        	Log.v("zxl", "iScreenHeight = "+iScreenHeight);
        	// The height always uses the real screen height, not fYHeight, even when the 240x320
        	// base was chosen for the width.
        	bmNew = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
        	
            Canvas canvas = new Canvas(bmNew);
            canvas.drawColor(Color.BLACK); 
            
            // Scales the image to iScaleW by iScaleH, keeping its aspect ratio, and recycles
            // bmBackground along the way.
            Bitmap bmScale = ResizeBitmap(bmBackground,iScaleW,iScaleH);  
            if(iScaleW - ivWidth > 0)
            	iX = (iScaleW-ivWidth)/2;
            if(iScaleH - iScreenHeight > 0)
            	iY = (iScaleH-iScreenHeight)/2;
            
        	canvas.drawBitmap(bmScale,-iX,-iY,null);
        	
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return bmNew;
        }
        return bmBackground;
    }
	
	/**
	 * Draws the whole source into an iWidth by iHeight RGB_565 bitmap, stretching each axis on its
	 * own, then recycles the source unless it is already recycled. Callers must not use bmSrc
	 * afterwards.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc,int iWidth,int iHeight)
    {   
        Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmResize);
        Rect rtSrc = new Rect(0,0,bmSrc.getWidth(),bmSrc.getHeight());
        Rect rtDst = new Rect(0,0,iWidth,iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        
        if(!bmSrc.isRecycled())
        {
        	bmSrc.recycle();
        }
        return bmResize;
    }
	
	/**
	 * The two OR tests add up to: true when both sides are at least 480, or when either side is at
	 * least 800. So 320x480 gives false, while 480x640 and 400x800 both give true.
	 */
	public boolean isLargeScreen()
    {
        Display localDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics=new DisplayMetrics();
        localDisplay.getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
    	float density = metrics.density;
    	
        boolean result = iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT;
        if (result) {
            result = iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH;
        }

        return result;
    }
	
	/**
	 * Same shape with smaller thresholds: true when both sides are at least 320, or when either
	 * side is at least 480. So 240x320 and 240x400 give false, and 320x480 gives true.
	 */
	public boolean isNormalScreen()
	{
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
		
		boolean result = iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT;
		if(result)
		{
			result = iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH;
		}
		
		return result;
	}
}
