/*
 * Prepares a wallpaper bitmap from a background image according to the size class of the default
 * display. resizeBitmapByPhone checks isLargeScreen and isNormalScreen. On large displays it
 * returns the image untouched. Otherwise it builds a black canvas two target widths wide and as
 * tall as the screen, scales the image with ResizeBitmap to cover it while keeping its
 * proportions, and draws it centred. ResizeBitmap recycles its source, so on that path the bitmap
 * passed in must not be used afterwards.
 */
package com.jalvavex.xjNeverStop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	
	private Activity activity;
	
	public WPUtil(Activity activity){
		this.activity = activity;
	}
	

	public Bitmap resizeBitmapByPhone(Bitmap bmBackground){
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth =  display.getWidth(); 
		int iScreenHeight = display.getHeight();
		
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		Bitmap bm = null;
		if ( !isLargeScreen() )
		{		
			float fXWidth = (float) iScreenWidth;
			float fYHeight = (float) iScreenHeight;
			if ( !isNormalScreen() )
			{
				// Displays below the normal class use a fixed 240x320 target instead of their own
				// size.
				fXWidth = 240f;
				fYHeight = 320f;
			}
			
			// The cast binds before the multiply, so the canvas is two target widths wide, for
			// example 640 for a 320-wide screen.
			int ivWidth = (int) fXWidth*2;
		
			int iScaleW  = 0;
			int	 iScaleH = 0;
			// On a 320x480 screen fRatioS is 480/640 = 0.75, and a 1000x600 image has a ratio of
			// 0.6, so it is scaled to 800x480: it fills the height and overflows the width.
			float fRatioI = (float)iImgHeight /(float)iImgWidth  ;
			float fRatioS  = fYHeight / ivWidth;
			
			// When the image is relatively wider than the target it is fitted to the height,
			// otherwise to the width.
			if ( fRatioI < fRatioS )
			{
				iScaleH = (int) fYHeight;
				// The cast applies only to fYHeight, so this is integer arithmetic and the result
				// is truncated by the division.
				iScaleW = (int) fYHeight * iImgWidth/ iImgHeight;
			}
			else
			{
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}
			Log.v("WPUtil", "ivWidth = " + ivWidth );
			Log.v("WPUtil", "iScreenHeight = " + iScreenHeight );
			
			// RGB_565 has no alpha, and the black fill shows wherever the scaled image does not
			// reach.
			bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			  
			Bitmap bmScale = ResizeBitmap( bmBackground, iScaleW, iScaleH );
			
			int iOffset_Width = 0;
			int iOffset_Height = 0;
			// The excess is split evenly and the image is drawn at a negative offset to centre the
			// crop; the 800-wide example is shifted left by 80.
			if ( iScaleW - ivWidth > 0 )
				iOffset_Width = (iScaleW- ivWidth)/2;
			
			if ( iScaleH - iScreenHeight > 0 )
				iOffset_Height = (iScaleH- iScreenHeight)/2;
			
			canvas.drawBitmap( bmScale, -iOffset_Width, -iOffset_Height, null );
			canvas.save(Canvas.ALL_SAVE_FLAG);  
			canvas.restore();  
			return bm;
		}

		return bmBackground;
	}
	
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight)
	{
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		// Drawing the whole source rect into the destination rect stretches the image without
		// keeping its proportions, so resizeBitmapByPhone passes sizes that already keep them.
		Rect rtSrc = new Rect ( 0, 0,bmSrc.getWidth(), bmSrc.getHeight() );
		Rect rtDst = new Rect ( 0, 0, iWidth, iHeight );
		canvas.drawBitmap( bmSrc, rtSrc, rtDst, null );
		 canvas.save(Canvas.ALL_SAVE_FLAG);  
	     canvas.restore();
	     // Recycling frees the source pixels, so callers must use only the returned bitmap after
	     // this call.
	     if ( !bmSrc.isRecycled() )
	    	 bmSrc.recycle();
		return bmResize;
	}
	
	public boolean isLargeScreen()
	{
		Display localDisplay = this.activity.getWindowManager().getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	
    	localDisplay.getMetrics(metrics);
    	int iScreenWidth = metrics.widthPixels; 
    	int iScreenHeight = metrics.heightPixels;
    	float density = metrics.density;
      	// The test is symmetric in width and height, so either orientation qualifies: 480x800 and
      	// 800x480 pass, while 320x480 fails.
      	if ( (iScreenWidth >= WPUtil.LARGE_SCREEN_WIDTH 
        		|| iScreenHeight >= WPUtil.LARGE_SCREEN_HEIGHT) && 
        		(iScreenWidth >= WPUtil.LARGE_SCREEN_HEIGHT 
        		|| iScreenHeight >= WPUtil.LARGE_SCREEN_WIDTH) )
       		{
       			return true;
       		}
       	return false;
	}
	
	public boolean isNormalScreen()
	{
		DisplayMetrics metrics = new DisplayMetrics();
    	this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int iScreenWidth = metrics.widthPixels; 
    	int iScreenHeight = metrics.heightPixels;
      	// This is the same symmetric test with the 320x480 bounds; a 240x320 display fails the
      	// first half.
      	if ( (iScreenWidth >= WPUtil.NORMAL_SCREEN_WIDTH 
        		|| iScreenHeight >= WPUtil.NORMAL_SCREEN_HEIGHT) && 
        		(iScreenWidth >= WPUtil.NORMAL_SCREEN_HEIGHT 
        		|| iScreenHeight >= WPUtil.NORMAL_SCREEN_WIDTH) )
       		{
       			return true;
       		}
       	return false;
	}
}
