/*
 * Fits a wallpaper bitmap to the current display, taking every measurement from the wrapped
 * activity's default display. resizeBitmapByPhone sorts the screen with isLargeScreen and
 * isNormalScreen. On smaller screens it scales the image, keeping its aspect ratio, through
 * ResizeBitmap and draws it centred onto a black canvas twice the screen width. Large screens get
 * the input bitmap back as it is.
 */
package com.jalvavex.gunfire3D;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

public class WPUtil {
    public static final int LARGE_SCREEN_HEIGHT = 800;
    public static final int LARGE_SCREEN_WIDTH = 480;
    public static final int NORMAL_SCREEN_HEIGHT = 480;
    public static final int NORMAL_SCREEN_WIDTH = 320;
    private Activity activity;

    public WPUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns either the input (large screen) or a new RGB_565 bitmap; in the second case
     * ResizeBitmap has already recycled the input, so it must not be drawn again.
     */
    public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int iScreenWidth = display.getWidth();
        int iScreenHeight = display.getHeight();
        int iImgWidth = bmBackground.getWidth();
        int iImgHeight = bmBackground.getHeight();
        if (!isLargeScreen()) {
            float fXWidth = iScreenWidth;
            float fYHeight = iScreenHeight;
            if (!isNormalScreen()) {
                fXWidth = 240.0f;
                fYHeight = 320.0f;
            }
            // The output is twice the chosen width: a 320x480 normal screen gives 640 pixels,
            // while a screen below normal falls back to 240 and gives 480.
            int ivWidth = ((int) fXWidth) * 2;
            float fRatioI = (float) iImgHeight / iImgWidth;
            float fRatioS = fYHeight / ivWidth;
            int iScaleH;
            int iScaleW;
            if (fRatioI < fRatioS) {
                iScaleH = (int) fYHeight;
                iScaleW = (((int) fYHeight) * iImgWidth) / iImgHeight;
            } else {
                iScaleW = ivWidth;
                iScaleH = (ivWidth * iImgHeight) / iImgWidth;
            }
            Log.v("WPUtil", "ivWidth = " + ivWidth);
            Log.v("WPUtil", "iScreenHeight = " + iScreenHeight);
            // The height is always the real screen height, so a 240x320 display yields a 480x320
            // bitmap covered by the scaled image, cropped centred.
            Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.BLACK);
            Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
            int iOffsetX = 0;
            int iOffsetY = 0;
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
     * Maps the full bounds of bmSrc onto a new iWidth x iHeight RGB_565 bitmap, ignoring aspect
     * ratio, then recycles bmSrc, so the caller gives up the source.
     */
    public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
        Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmResize);
        Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (!bmSrc.isRecycled()) {
            bmSrc.recycle();
        }
        return bmResize;
    }

    /**
     * Uses raw pixels: true when (width ≥ 480 or height ≥ 800) and (width ≥ 800 or height ≥ 480);
     * 480x800 and 800x480 pass, 320x480 fails the first clause.
     */
    public boolean isLargeScreen() {
        Display localDisplay = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        localDisplay.getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
        float density = metrics.density;
        return (iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT) && (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH);
    }

    /**
     * Same test with smaller bounds: 320x480 and 480x320 qualify, while 240x320 fails because
     * neither side meets the first clause.
     */
    public boolean isNormalScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
        return (iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT) && (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH);
    }
}
