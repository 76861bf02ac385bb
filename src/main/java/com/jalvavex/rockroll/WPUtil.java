/*
 * Prepares a bitmap for use as wallpaper, sized against the current screen. resizeBitmapByPhone
 * asks isLargeScreen and isNormalScreen to classify the display. On screens that are not large, it
 * has ResizeBitmap scale the picture, keeping its aspect ratio, and centres it on a black canvas
 * twice the chosen screen width. Large screens get the input bitmap back unchanged. The Activity
 * passed to the constructor supplies the window manager for every size query.
 */
package com.jalvavex.rockroll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
	private Activity activity;

	/**
	 * 小屏幕宽度
	 */
	public static final int NORMAL_SCREEN_WIDTH = 320;
	/**
	 * 小屏幕高度
	 */
	public static final int NORMAL_SCREEN_HEIGHT = 480;

	/**
	 * 大屏幕宽度
	 */
	public static final int LARGE_SCREEN_WIDTH = 480;
	/**
	 * 大屏幕高度
	 */
	public static final int LARGE_SCREEN_HEIGHT = 800;

	public WPUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 按比例调整手机壁纸（大屏幕不调整）
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
		// 获取屏幕宽度和高度
		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		float fRatioI = 0.0f;
		float fRatioS = 0.0f;
		int iScaleW = 0;
		int iScaleH = 0;
		int iOffsetX = 0;
		int iOffsetY = 0;
    	int ivWidth;
		// Example: a 320 by 480 screen is normal but not large, so ivWidth is 640 and the result
		// is 640 by 480. A 240 by 320 screen is neither, so the fixed 240 by 320 size gives
		// ivWidth 480.
		if (!isLargeScreen()) {
			float fXWidth = iScreenWidth;		
			float fYHeight = iScreenHeight;
			if (!isNormalScreen()){
		    	fXWidth = 240;
		    	fYHeight = 320;
			}
			// The target width doubles the chosen width, while the final height still comes from
			// the real screen height rather than fYHeight.
			ivWidth = (int)fXWidth*2;
			fRatioI = (float) iImgHeight / (float) iImgWidth;
			fRatioS = fYHeight / (float) ivWidth;
			if (fRatioI < fRatioS) {
				iScaleH = (int)fYHeight;
				iScaleW = (int)fYHeight * iImgWidth / iImgHeight;
			} else {
				iScaleW = ivWidth;
				iScaleH = iImgHeight * ivWidth / iImgWidth;
			}

		Log.v("zxl", "ivWidth = " + ivWidth);
		Log.v("zxl", "iScreenHeight = " + iScreenHeight);
		Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.BLACK);

		// ResizeBitmap scales the whole source to iScaleW by iScaleH, which keeps its aspect
		// ratio. It also recycles the bitmap it is given, so it receives a copy of bmBackground
		// and the caller's original bitmap stays drawable.
		Bitmap bmScale = ResizeBitmap(bmBackground.copy(Bitmap.Config.ARGB_8888, false), iScaleW, iScaleH);
		if (iScaleW - ivWidth > 0) {
			iOffsetX = (iScaleW - ivWidth) / 2;
		}
		if (iScaleH - iScreenHeight > 0) {
			iOffsetY = (iScaleH - iScreenHeight) / 2;
		}
		canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		bmBackground = bm;
		}
		return bmBackground;
	}

	/**
	 * 改变位图大小
	 * 
	 * @param bmSrc
	 *            源位图
	 * @param iWidth
	 *            目标宽度
	 * @param iHeight
	 *            目标高度
	 * @return 返回位图
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
		// RGB_565 has no alpha channel, so the resized result is always opaque.
		Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmResize);
		Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
		Rect rtDst = new Rect(0, 0, iWidth, iHeight);
		canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// 回收不要的资源
		if (!bmSrc.isRecycled()){
			bmSrc.recycle();
		}
		 return bmResize;
	}

	/**
	 * 是否是大屏幕
	 */
	public boolean isLargeScreen() {

		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	localDisplay.getMetrics(metrics);
    	 
    	int iScreenWidth = metrics.widthPixels;
    	int iScreenHeight = metrics.heightPixels;
    	float density = metrics.density;
    	    
		// True when either side reaches 800 or both sides reach 480. For example, 480 by 640 and
		// 320 by 800 count as large, while 320 by 480 does not.
		if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) &&
			(iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 是否是普通屏幕
	 */
	public boolean isNormalScreen() {
    	DisplayMetrics metrics = new DisplayMetrics();
    	Display localDisplay = activity.getWindowManager().getDefaultDisplay();
    	localDisplay.getMetrics(metrics);
    	    
    	int iScreenWidth = metrics.widthPixels;
    	int iScreenHeight = metrics.heightPixels;
    	boolean bnormalscreen=false;
		// The method returns false only when both sides fall below 320 by 480 in one orientation
		// or the other. For example, 240 by 320 gives false and 320 by 480 gives true.
		if ((( iScreenWidth < NORMAL_SCREEN_WIDTH && iScreenHeight < NORMAL_SCREEN_HEIGHT) ||
			( iScreenWidth < NORMAL_SCREEN_HEIGHT && iScreenHeight < NORMAL_SCREEN_WIDTH))){
			bnormalscreen=true;
		}
		
		
		return !bnormalscreen;
	}
}
