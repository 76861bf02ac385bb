/*
 * Fits a wallpaper bitmap to the device screen. Screens that isLargeScreen accepts get the image
 * back unchanged. On other screens the image is scaled by its aspect ratio, placed on a black
 * canvas twice the target width, and centre-cropped. Both size checks read the default display
 * metrics from the held Activity on every call. ResizeBitmap does the scaling and recycles its
 * source.
 */
package com.jalvavex.theGun;

import android.app.Activity;
import android.graphics.Bitmap;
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
    
    public WPUtil(Activity activity) {
        this.activity = activity;
    }
    
    /**按手机屏幕调整壁纸图片大小**/
    public Bitmap resizeBitmapByPhone(Bitmap bmBackground) {
        Display localDisplay = this.activity.getWindowManager()
                .getDefaultDisplay();
        int iScreenWidth = localDisplay.getWidth();
        int iScreenHeight = localDisplay.getHeight();
        int iImgWidth = bmBackground.getWidth();
        int iImgHeight = bmBackground.getHeight();
        if (!isLargeScreen()) {
            // Normal screens use the real display size as the target, and smaller screens fall
            // back to a fixed 240×320.
            float fXWidth = iScreenWidth;
            float fYHeight = iScreenHeight;
            if (!isNormalScreen()) {
                fXWidth = 240;
                fYHeight = 320;
            }

            //根据屏幕大小需要改变的返回值，实质上是根据宽高比得出的
            int iScaleW, iScaleH;
            // The output is twice the target width, and fRatioS is the output's height-to-width
            // ratio. For example, a 320×480 screen gives ivWidth 640 and fRatioS 0.75.
            int ivWidth = (int) (2 * fXWidth);
            float fRatioI = (float) iImgHeight / (float) iImgWidth;
            float fRatioS = fYHeight / ivWidth;
            // An image proportionally flatter than the output is scaled to the target height and
            // overflows sideways, while a taller one is scaled to the output width. For example,
            // on 320×480 a 400×200 image has ratio 0.5 < 0.75 and becomes 960×480.
            if (fRatioI < fRatioS) {
                iScaleH = (int) fYHeight;
                iScaleW = (int) fYHeight * iImgWidth / iImgHeight;
            } else {
                iScaleW = ivWidth;
                iScaleH = iImgHeight * ivWidth / iImgWidth;
            }
            Log.v("zxl", "ivWidth = " + ivWidth);
            Log.v("zxl", "iScreenHeight = " + iScreenHeight);
            // The canvas is ivWidth wide by the actual screen height. The black fill stays visible
            // wherever the scaled image does not cover it.
            Bitmap bm = Bitmap.createBitmap(ivWidth, iScreenHeight,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.BLACK);
            Bitmap bmScale = ResizeBitmap(bmBackground, iScaleW, iScaleH);//此处已经缩放了
            int ix = 0, iy = 0;//居中偏移量
            // Half of any overflow is cut from each side. The 960-wide image above gives ix =
            // (960-640)/2 = 160, so it is drawn at x = -160.
            if (iScaleW - ivWidth > 0) {
                ix = (iScaleW - ivWidth) / 2;
            }
            if (iScaleH - iScreenHeight > 0) {
                iy = (iScaleH - iScreenHeight) / 2;
            }
            canvas.drawBitmap(bmScale, -ix, -iy, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            // ResizeBitmap has already recycled the input, so the canvas bitmap becomes the
            // result.
            bmBackground = bm;
        }
        return bmBackground;
    }
    
    /**
     * Draws the whole source stretched into an iWidth×iHeight RGB_565 bitmap without keeping the
     * aspect ratio. It then recycles bmSrc, so callers must not touch bmSrc afterwards.
     */
    public Bitmap ResizeBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
        Bitmap bmResize = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmResize);
        Rect rtSrc = new Rect(0, 0, bmSrc.getWidth(), bmSrc.getHeight());// 整张源图
        Rect rtDst = new Rect(0, 0, iWidth, iHeight);
        canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (!bmSrc.isRecycled()){
        	bmSrc.recycle();
        }
        return bmResize;
    }

    public boolean isLargeScreen() {
    	//800*480
        Display localDisplay = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        localDisplay.getMetrics(dm);
        int iScreenWidth = dm.widthPixels;
        int iScreenHeight = dm.heightPixels;
        float density  = dm.density;
  
        // The paired tests accept either orientation. 480×800 and 800×480 both pass, while 320×480
        // fails the first test.
        if ((iScreenWidth >= LARGE_SCREEN_WIDTH || iScreenHeight >= LARGE_SCREEN_HEIGHT)
                && (iScreenWidth >= LARGE_SCREEN_HEIGHT || iScreenHeight >= LARGE_SCREEN_WIDTH))
            return true;
        return false;
    }

    public boolean isNormalScreen() {
    	//480*320
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);	      
        int  iScreenWidth = dm.widthPixels;
        int  iScreenHeight = dm.heightPixels;
        
        // This is the same test at 320×480. Both 320×480 and 480×320 pass, but 240×320 fails, and
        // resizeBitmapByPhone then uses its 240×320 fallback.
        if ((iScreenWidth >= NORMAL_SCREEN_WIDTH || iScreenHeight >= NORMAL_SCREEN_HEIGHT)
                && (iScreenWidth >= NORMAL_SCREEN_HEIGHT || iScreenHeight >= NORMAL_SCREEN_WIDTH))
            return true;
        return false;
    }

}
