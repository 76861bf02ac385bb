/*
 * Prepares a bitmap for use as wallpaper, sized from the activity's default display. On a large
 * screen the image comes back untouched. On any other screen the result is a new RGB_565 bitmap
 * twice the screen width and as tall as the screen, with the whole source scaled into it, its
 * aspect ratio kept and centred. If the screen is not even normal, 480 is used as the doubled
 * width. The size tests compare pixel metrics with fixed 320x480 and 480x800 thresholds in either
 * orientation.
 */
package com.jalvavex.space;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil{
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	public static final int LARGE_SCREEN_WIDTH = 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	
    private Activity activity;
    public WPUtil(Activity activity) {
    	this.activity = activity;
    }
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {

    	Display disDisp = this.activity.getWindowManager().getDefaultDisplay();
    	int iScreenWidth = disDisp.getWidth();
    	int iScreenHeight = disDisp.getHeight();
    	
    	int iImgWidth = bmBackground.getWidth();
    	int iImgHeight = bmBackground.getHeight();
    	// On a large screen the input is returned as is and is not recycled.
    	if(isLargeScreen()) {
    		return bmBackground;
    	}else {
    		float fXWidth =240;
    		float fYHeight = 320;
    		if(isNormalScreen()){
    			fXWidth = iScreenWidth;
    			fYHeight = iScreenHeight;
    		}
    		
    		// The cast applies before the doubling. Example: a 320x480 normal screen gives ivWidth
    		// 640. A 240x320 screen fails isNormalScreen and keeps the 240 fallback, giving 480.
    		int ivWidth = (int)fXWidth*2;
    		int iScaleW = 0;
    		int iScaleH = 0;

    		if((float)iImgHeight/iImgWidth < fYHeight/ivWidth) {
    			iScaleH = (int)fYHeight;
    			iScaleW = (int)fYHeight*iImgWidth/iImgHeight;
    		}else {
    			iScaleW = ivWidth;
    			iScaleH = iImgHeight*ivWidth/iImgWidth;
    		}
    		
    		Log.v("WPUtil","ivWidth = " + ivWidth);
    		Log.v("WPUtil","iScreenHeight = " + iScreenHeight);

    		// The output height is always the real display height, not fYHeight.
    		Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
    				Bitmap.Config.RGB_565);
    		Canvas canvas = new Canvas(bm);
    		canvas.drawColor(0xFF000000);			//单位为ARGB，先取A,在是RGB
    		
    		Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
    		
    		int iOffsetW = 0;
    		if(iScaleW - ivWidth - 0 >0) {
    			iOffsetW = (iScaleW - ivWidth)/2;
    		}
    		
    		int iOffsetH = 0;
    		if(iScaleH - iScreenHeight - 0 > 0){
    			iOffsetH = (iScaleH - iScreenHeight)/2;
    		}
    		
    		canvas.drawBitmap(bmScale, -iOffsetW, -iOffsetH, null);
    		canvas.save(Canvas.ALL_SAVE_FLAG);  
    		canvas.restore(); 
    		return bm;
    	}
    }
	
	/**
	 * Stretches the entire source into an iWidth x iHeight RGB_565 bitmap without keeping its
	 * aspect ratio. It then recycles bmSrc, so callers must not draw the source afterwards.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		Bitmap bmResize = Bitmap
				.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());						//使用整个原图，不进行裁剪
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);	//缩放到目标图片大小
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);			//全部保存
		canvas.restore(); 							//恢复跟save是配套出现.
		//free bmSrc
		if(!bmSrc.isRecycled()){
			bmSrc.recycle();
		}
		return bmResize;
	}
	
	public boolean isLargeScreen(){
		Display localDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		localDisplay.getMetrics(metrics);
		
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;
		float density = metrics.density; 

		// Both orientations pass the same test. 480x800 and 800x480 return true, while 320x480
		// fails the first clause because neither side reaches 480 or 800 respectively.
		if((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
				&& (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)) {
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isNormalScreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int iScreenWidth = metrics.widthPixels;
		int iScreenHeight = metrics.heightPixels;

		// This is the same orientation-free test with 320x480. 320x480 passes, while 240x320 fails
		// both halves of the first clause.
		if((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
				&& (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH)){
			return true;
		}else{
			return false;
		}
	}
	
}
