/*
 * Prepares a wallpaper bitmap sized for the current display. The two screen-class checks read the
 * default display's metrics, and resizeBitmapByPhone uses them to decide whether to scale the
 * image onto a black canvas twice the screen width. ResizeBitmap does the scaling. An instance
 * holds an Activity only to reach its window manager.
 */
package com.jalvavex.Graffititheme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil
{
	private Activity activity;
	public static final int NORMAL_SCREEN_WIDTH = 320;

	public static final int NORMAL_SCREEN_HEIGHT = 480;

	public static final int LARGE_SCREEN_WIDTH = 480;

	public static final int LARGE_SCREEN_HEIGHT = 800;
	public WPUtil(Activity activity)
	{
		this.activity=activity;
	}
	/**
	 * On large screens the input is returned untouched. Otherwise the result is a new RGB_565
	 * bitmap that is twice the screen width wide (480 on screens below normal) and the real screen
	 * height tall, and ResizeBitmap recycles the input along the way.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bmBackground)
	{
		
		

		Display display = activity.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		int iImgWidth = bmBackground.getWidth();
		int iImgHeight = bmBackground.getHeight();
		int iScaleW = 0, iScaleH = 0;
		if(!this.isLargeScreen())
		{
			float fXWidth = (float) iScreenWidth;
			float fYHeight = (float) iScreenHeight;
			// Screens smaller than 320x480 in both orientations use a fixed 240x320 basis, so a
			// 240x320 display yields ivWidth 480.
			if(!this.isNormalScreen())
			{
				fXWidth = 240;
				fYHeight = 320;
			}
			Bitmap bm;

			int ivWidth = (int) fXWidth * 2;


			float fRatioI = (float) iImgHeight / (float) iImgWidth;

			float fRatioS = fYHeight / (float) ivWidth;

			// Computes an aspect-fit size. On a 320x480 screen ivWidth is 640 and fRatioS is 0.75;
			// a 960x800 image has ratio 0.83, so the else branch gives width 640 and height
			// 640*800/960 = 533 by integer division.
			if(fRatioI < fRatioS)

			{

				iScaleH = (int) fYHeight;

				iScaleW = (int) (fYHeight) * iImgWidth / iImgHeight;

			}

			else

			{

				iScaleW = ivWidth;

				iScaleH = ivWidth * iImgHeight / iImgWidth;

			}
			Log.v("zxl", "ivWidth = " + ivWidth);
			Log.v("zxl", "iScreenHeight = " + iScreenHeight);
				
			
			bm = ((Bitmap.createBitmap(
				ivWidth,
				iScreenHeight,
				Config.RGB_565)));

			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			// The source is scaled to iScaleW by iScaleH, keeping its aspect ratio, and drawn
			// centred, so any overflow is cropped evenly.
			Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
			int iOffsetX = 0, iOffsetY = 0;
			if(iScaleW - ivWidth > 0)
			{
			       iOffsetX = (iScaleW - ivWidth) / 2;
			}
			if(iScaleH - iScreenHeight > 0)
			{
			       iOffsetY = (iScaleH - iScreenHeight) / 2;
			}
			
			canvas.drawBitmap(bmScale, -iOffsetX,
				-iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			bmBackground = bm;
		}
		return bmBackground;

	}
	/**
	 * Draws the whole source into a new RGB_565 bitmap of the requested size, scaling each axis
	 * independently. It then recycles bmSrc, so the caller must not draw that bitmap afterwards.
	 */
	public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight)
	{
		Bitmap bmResize = Bitmap.createBitmap(
			iWidth,
			iHeight,
			Config.RGB_565);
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

	/**
	 * Returns false when the display fits under 480x800 in either orientation. For example,
	 * 320x480 gives false, while 480x854 passes both tests and gives true.
	 */
	public boolean isLargeScreen()
	{
		boolean bRet = true;
		Display localDisplay = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;
		int iScreenHeight = localDisplayMetrics.heightPixels;
		float density = localDisplayMetrics.density;
		if((iScreenWidth < LARGE_SCREEN_WIDTH) && (iScreenHeight < LARGE_SCREEN_HEIGHT))
		{
			bRet = false;

		}
		if((iScreenWidth < LARGE_SCREEN_HEIGHT) && (iScreenHeight < LARGE_SCREEN_WIDTH))
		{
			bRet = false;

		}
		return bRet;

	}


	/**
	 * Same test against 320x480: it returns false only for displays below that size in both
	 * orientations, such as 240x320.
	 */
	public boolean isNormalScreen()
	{
		boolean bRet = true;
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int iScreenWidth = localDisplayMetrics.widthPixels;

		int iScreenHeight = localDisplayMetrics.heightPixels;
		if((iScreenWidth < NORMAL_SCREEN_WIDTH) && (iScreenHeight < NORMAL_SCREEN_HEIGHT))

		{
			bRet = false;

		}

		if((iScreenWidth < NORMAL_SCREEN_HEIGHT) && (iScreenHeight < NORMAL_SCREEN_WIDTH))

		{
			bRet = false;

		}

		return bRet;

	}
}
