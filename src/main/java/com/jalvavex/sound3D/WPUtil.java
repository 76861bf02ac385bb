/*
 * Turns a wallpaper bitmap into one sized for the current display. resizeBitmapByPhone reads the
 * display size and classifies the screen through isLargeScreen and isNormalScreen. Large screens
 * get the input back unchanged. For all other screens ResizeBitmap scales the input, keeping its
 * aspect ratio, and it is centred on a new canvas twice the chosen width and as tall as the
 * display. ResizeBitmap recycles its source, so a caller must not reuse the bitmap it passed in
 * after a non-large resize.
 */
package com.jalvavex.sound3D;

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

    // 当前界面
    private Activity activity;

    // 构造器
    public WPUtil(Activity activity) {
        this.activity = activity;
    }

    // 根据手机选择合适的图片平铺
    public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
        // 屏幕大小
        Display localDisplay = activity.getWindowManager().getDefaultDisplay();
        int iScreenWidth = localDisplay.getWidth();// 获取屏幕的宽
        int iScreenHeight = localDisplay.getHeight();// 获取屏幕的高

        Bitmap bm = null;
        Bitmap bmScale = null;
        int iScaleW = 0, iScaleH = 0;

        int iImgWidth = bmBackground.getWidth();// 获取背图片的宽
        int iImgHeight = bmBackground.getHeight();// 获取背图片的高

        // 大屏幕不需要缩放
        if (!isLargeScreen()) {
            // The width base is the real display width for normal screens and 240 otherwise, while
            // the height base becomes 320 in that case.
            float fXWidth = iScreenWidth;
            float fYHeight = iScreenHeight;

            // 普通屏幕，需要缩放为标准分辨率
            if (!isNormalScreen()) {
                fXWidth = 240;
                fYHeight = 320;
            }

            // 分辨率的宽度，需要乘以2
            int ivWidth = (int) fXWidth * 2;

            // On a 320x480 display ivWidth is 640 and fYHeight is 480. For a 500x400 image fRatioI
            // is 0.8 and fRatioS is 0.75, so the else branch gives iScaleW 640 and iScaleH
            // 400*640/500 = 512.
            float fRatioI = (float) iImgHeight / (float) iImgWidth;
            float fRatioS = fYHeight / (float) ivWidth;
            // 根据图片的尺寸，选择合适的缩放
            if (fRatioI < fRatioS) {
                iScaleH = (int) fYHeight;
                // The cast binds to fYHeight alone, so this is integer arithmetic and the result
                // is truncated.
                iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
            } else {
                iScaleW = ivWidth;
                iScaleH = iImgHeight * ivWidth / iImgWidth;
            }

            Log.v("zxl", "ivWidth = " + ivWidth);
            Log.v("zxl", "iScreenHeight = " + iScreenHeight);

            // 背景放大后的图片
            bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
                    Bitmap.Config.RGB_565);
            // The canvas height is the real display height, not fYHeight, so on screens that are
            // not normal the width comes from the 240 base but the height does not.
            Canvas canvas = new Canvas(bm);

            canvas.drawColor(Color.BLACK);

            // 背景缩小后贴图
            int iOffsetX = 0;
            int iOffsetY = 0;
            // The scale keeps the aspect ratio, and this call recycles bmBackground.
            bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);
            
            if ((iScaleW - ivWidth) > 0)
                iOffsetX = (iScaleW - ivWidth) / 2;

            if ((iScaleH - iScreenHeight) > 0) {
                iOffsetY = (iScaleH - iScreenHeight) / 2;
                
            }

            // 背景贴图
            canvas.drawBitmap(bmScale, -iOffsetX, -iOffsetY, null);

            // 保存当前的状态
            canvas.save(Canvas.ALL_SAVE_FLAG);

            // canvas指针返回到原始位置
            canvas.restore();

            return bm;
        } else {
            return bmBackground;
        }
    }

    // 缩放图片
    public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
        // RGB_565 has no alpha channel, so any transparency in the source is lost.
        Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight,
                Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmResize);
        Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        // Mapping the full source rect onto the full target rect scales each axis on its own. For
        // example, 500x400 drawn into 640x480 scales x by 1.28 and y by 1.2.
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);

        // 保存当前的状态
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // After this the caller's bitmap can no longer be drawn, which is why callers hold no
        // further use for it.
        if (!bmSrc.isRecycled()) {
            bmSrc.recycle();
        }

        return bmResize;
    }

    // 判断手机是否为大屏幕
    // 480*800 800*480,500*900 900*500屏幕被认 为是大屏幕
    public boolean isLargeScreen() {
        // 判断对应的屏幕宽高
        Display localDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        localDisplay.getMetrics(metrics);

        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;
        float density = metrics.density;

        // The condition is true when either side is at least 800, or both sides are at least 480.
        // So 480x480 and 320x800 count as large, while 320x480 gives false because neither term of
        // the first group holds.
        return (iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
                && (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH);
    }

    // 判断手机是否为普通屏幕
    // 320*480，480*320,480*640, 640*480, 800*480, 480*800屏幕被认为是普通屏幕
    public boolean isNormalScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int iScreenWidth = metrics.widthPixels;
        int iScreenHeight = metrics.heightPixels;

        // The condition is true when either side is at least 480, or both sides are at least 320.
        // So 240x320 gives false and takes the 240x320 base in resizeBitmapByPhone.
        return (iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
                && (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH);
    }
}
