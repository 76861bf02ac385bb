/*
 * Builds wallpaper bitmaps sized for the current display. isLargeScreen and isNormalScreen
 * classify the screen by its pixel size. resizeBitmapByPhone uses that result to either pass the
 * picture through unchanged or scale it, via ResizeBitmap, onto a black canvas twice the screen
 * width. The Activity given to the constructor supplies the window manager for every display
 * query.
 */
package com.jalvavex.HipHop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {

	public static final int LARGE_SCREEN_WIDTH= 480;
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int NORMAL_SCREEN_WIDTH = 320;
	public static final int NORMAL_SCREEN_HEIGHT = 480;
	
	private  	Activity activity = null;
	
	public WPUtil(Activity activityArg) {
		this.activity = activityArg;
	}

	
	/**
	 * On large screens this returns the input itself. Otherwise it returns a new RGB_565 bitmap,
	 * and the input is recycled by ResizeBitmap, so callers must not draw the original afterwards.
	 * Example: a 320x480 normal screen gives ivWidth 640 and a 640x480 result with the picture
	 * scaled to cover it, keeping its aspect ratio, and centred.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
	
		//初始化界面尺寸变量
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();		
	
		if (!isLargeScreen()) {//不是大屏
			float fXWidth = iScreenWidth;
			float fYHeight = iScreenHeight;
			if (!isNormalScreen()) {//不是正常屏
				// Screens smaller than normal use a 240x320 basis for the width, while the canvas
				// height still comes from the real screen height.
				fXWidth = 240;
				fYHeight = 320;
			}
			
			//壁纸宽度为屏幕宽度的2倍
			int ivWidth = (int) fXWidth * 2;
			//计算比例
			float fRatioI = (float) iImgHeight / (float) iImgWidth;
			float fRatioS = fYHeight / (float) ivWidth;
			
			int iScaleH = 0;//根据上面的比例计算拉升后的图片的宽高
			int iScaleW = 0;
			if (fRatioI < fRatioS) {
				iScaleH = (int) fYHeight;
				iScaleW = ((int) fYHeight * iImgWidth) / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = (iImgHeight * ivWidth) / iImgWidth;
			}
			 	
			Log.v("wputil", "ivWidth = " + ivWidth);
			Log.v("wputil", "iScreenHeight = " + iScreenHeight);
			//画布大小为ivWidth乘以屏幕高度
			Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(0xFF000000);//空的地方添加黑色
			
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			
			int iOffSetW = 0;
			int iOffSetH = 0;
			if ((iScaleW - ivWidth) > 0) {
				iOffSetW = (iScaleW - ivWidth) / 2;
			}

			if ((iScaleH - iScreenHeight) > 0) {
				iOffSetH = (iScaleH - iScreenHeight) / 2;
			}

			/*
			 * 拼进背景中
			 */
			canvas.drawBitmap(bmScale, -iOffSetW, -iOffSetH, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		
			return bm;
		}
	
		return bmBackground;
	}
	
	/**
	 * Stretches the whole source into a new iWidth x iHeight bitmap without keeping its aspect
	 * ratio, then recycles the source, so the caller gives up bmSrc.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc,int iWidth,int iHeight){
		Bitmap bmResize = Bitmap.createBitmap(iWidth,iHeight, Bitmap.Config.RGB_565);		
		Canvas canvas = new Canvas(bmResize);	
		Rect rtSrc = new Rect(0,0,bmSrc.getWidth(),bmSrc.getHeight());
		Rect rtDst = new Rect(0,0,iWidth,iHeight);
		
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}	
		
		return bmResize;
	}
	

	
	public boolean isLargeScreen(){
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		float density = localDisplayMetrics.density;			
		// True when the screen reaches 480x800 in either orientation: 480x800 and 800x480 pass,
		// while 480x320 fails the second test.
		return (iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) &&
		(iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH);		
	}
	
	public boolean isNormalScreen(){
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;		
				
		// Same rule at 320x480: a 320x480 display passes, a 240x320 one does not.
		return (iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT) &&
		(iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH);
	}
	
}
