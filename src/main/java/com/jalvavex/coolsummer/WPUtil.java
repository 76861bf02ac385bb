/*
 * Prepares a bitmap for use as wallpaper on the current screen. resizeBitmapByPhone sorts the
 * display into large, normal or small with isLargeScreen and isNormalScreen. On a large screen it
 * returns the image untouched. Otherwise ResizeBitmap scales it, keeping its aspect ratio, and it
 * is drawn centred onto a new black RGB_565 bitmap twice the reference width and as tall as the
 * real screen. ResizeBitmap recycles the bitmap it is given, so callers must not use that bitmap
 * afterwards.
 */
package com.jalvavex.coolsummer;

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

	private Activity activity;

	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;

	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;

	public WPUtil(Activity activity) {
		super();
		this.activity = activity;
	}

	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {

		Display display = this.activity.getWindowManager()
				.getDefaultDisplay();
		//屏幕宽度
		int iScreenWidth = display.getWidth();   
		//屏幕高度
		int iScreenHeight = display.getHeight();

		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();

		// Large screens (e.g. 480x800 or 800x480) return the input bitmap unchanged.
		if (!isLargeScreen()) {
			
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			
			// Screens below 320x480 in either orientation use a fixed 240x320 reference instead of
			// the real size.
			if (!isNormalScreen()){
				
				fXWidth = 240;
				fYHeight = 320;
			}

			// The cast applies before the multiply; a 320x480 screen gives a 640-pixel-wide
			// wallpaper.
			int ivWidth = (int) fXWidth*2;
			int iScaleW = 0;
			int iScaleH = 0;
						 
			// Compares the image's height/width with reference height over wallpaper width. On
			// 320x480 that is 480/640 = 0.75; a 600x400 image (0.667) takes the first branch:
			// iScaleH = 480 and iScaleW = 480*600/400 = 720.
			float fRatioI = iImgHeight / (float)iImgWidth;
			float fRatioS = fYHeight / ivWidth;
			if (fRatioI < fRatioS) {
			 								
					 iScaleH = (int) fYHeight;
					 iScaleW = (int) (fYHeight) * iImgWidth / iImgHeight;
			  
			  } else{
			                
			   iScaleW = ivWidth;
			   iScaleH = ivWidth* iImgHeight / iImgWidth;
			  }
			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
			// The height comes from the real screen height, not from fYHeight.
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			
			// 图片按比例缩放，居中裁剪到壁纸区域
			Bitmap bmScale = ResizeBitmap(bmBackground,iScaleW,iScaleH);
			
			int xdiff = 0;
			int ydiff = 0;
			if (iScaleW - ivWidth > 0){
				xdiff = (iScaleW - ivWidth) / 2;
			}
			
			if (iScaleH - iScreenHeight > 0){
				ydiff = (iScaleH - iScreenHeight) / 2;
			}			
									
			canvas.drawBitmap(bmScale,-xdiff,-ydiff, null);	
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();   
			
			bmBackground = bm;
			
		} 

		return (bmBackground);
	}
	
	/**
	 * Stretches the whole source into a new iWidth x iHeight RGB_565 bitmap without keeping its
	 * aspect ratio, then recycles the source. Only the returned bitmap stays usable.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight){	
				
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		  
		Rect rtSrc = new Rect(0,0,bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);	
		
		canvas.drawBitmap(bmSrc,rtSrc , rtDst, null); 
			
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore(); 
		
		if (!bmSrc.isRecycled()){
			
			bmSrc.recycle();
		}
		
		return bmResize;
	}

	/**
	 * Returns false only when both sides are under 480x800 in one orientation or the other. So
	 * 480x800 and 800x480 count as large, and 320x480 does not.
	 */
	public boolean isLargeScreen() {

		Display localDisplay = this.activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		// 屏幕宽度
		int iScreenWidth = metrics.widthPixels;
		// 屏幕高度
		int iScreenHeight = metrics.heightPixels;

		float density = metrics.density;

		if (((iScreenWidth < LARGE_SCREEN_WIDTH)
				&& (iScreenHeight < LARGE_SCREEN_HEIGHT))
				|| ((iScreenWidth < LARGE_SCREEN_HEIGHT) && (iScreenHeight < LARGE_SCREEN_WIDTH)))
			return (false);
		else
			return (true);
	}

	/**
	 * Same test against 320x480: 240x320 is not normal, while 320x480 and 480x320 are.
	 */
	public boolean isNormalScreen() {

		Display localDisplay;
		DisplayMetrics metrics;
		int iScreenWidth;
		int iScreenHeight;
		localDisplay = this.activity.getWindowManager().getDefaultDisplay();
		metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		iScreenWidth = metrics.widthPixels; // 屏幕宽度
		iScreenHeight = metrics.heightPixels; // 屏幕高度

		if (((iScreenWidth < NORMAL_SCREEN_WIDTH)
				&& (iScreenHeight < NORMAL_SCREEN_HEIGHT))
				|| ((iScreenWidth < NORMAL_SCREEN_HEIGHT) && (iScreenHeight < NORMAL_SCREEN_WIDTH)))
			return (false);
		else
			return (true);

	}

}
