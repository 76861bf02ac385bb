/*
 * Shows one bundled picture at full size, which the user pans by dragging, with a banner ad and a
 * menu item that sets the picture as the wallpaper. onCreate reads the picture index from the
 * intent, and setMainLayout decodes the drawable into pngBM. picMove scrolls that bitmap, the
 * wallpaper thread resizes it and Back recycles it. Dragging keeps lLastTime, iLastX and iLastY
 * between move events.
 */
package com.jalvavex.iphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewLarge extends Activity {
    private AdView adView;
    private float iLastX;
    private float iLastY;
    private int iPosition;
    private int iTotalCount;
    private ImageView imgvViewLarge;
    private float intScreenX;
    private float intScreenY;
    /**
     * Zero means no move has been seen yet; picMove uses it to hide the hint text once and to
     * start a fresh drag.
     */
    private long lLastTime = 0;
    private Bitmap pngBM;
    private ProgressDialog progressDialog = null;
    private TextView tv_click_screen;
    private final int MENU_SET_WALLPAPER = 2101;
    private final int MENU_SET_PHONE = 2102;
    private String TAG = "ImgViewLarge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_view_single_large);
        this.tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
        Intent intent = getIntent();
        // curPos is zero-based, and setMainLayout adds one to it to build the drawable name.
        this.iPosition = intent.getIntExtra("curPos", -1);
        this.iTotalCount = intent.getIntExtra("total", 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.intScreenX = dm.widthPixels;
        this.intScreenY = dm.heightPixels;
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
        layout.addView(this.adView);
        this.adView.loadAd(new AdRequest());
        setMainLayout();
    }

    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    public void setMainLayout() {
        this.imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
        this.imgvViewLarge.setBackgroundColor(Color.BLACK);
        Log.v("setImg", "iPosition = " + this.iPosition);
        // Finds the picture by name at run time, so position 0 loads drawable r1 and position 19
        // loads r20.
        int iRaw = getResources().getIdentifier("r" + (this.iPosition + 1), "drawable", getPackageName());
        this.pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
        Log.v("setImg", "pngBM.getHeight() = " + this.pngBM.getHeight());
        Log.v("setImg", "pngBM.getWidth() = " + this.pngBM.getWidth());
        // Sizing the view to the bitmap's own pixel size keeps the whole image inside it, so
        // scrollBy in picMove shifts which part is on screen.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(this.pngBM.getWidth(), this.pngBM.getHeight());
        this.imgvViewLarge.setLayoutParams(params);
        this.imgvViewLarge.setImageBitmap(this.pngBM);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back key: frees the bitmap's pixels before finishing, and returning false reports
            // the key as not consumed.
            case KeyEvent.KEYCODE_BACK:
                if (this.pngBM != null && !this.pngBM.isRecycled()) {
                    this.imgvViewLarge.setImageDrawable(null);
                    this.pngBM.recycle();
                }
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        try {
            switch (event.getAction()) {
                // Only move events pan the image; down and up events are ignored, and every event
                // is reported as consumed.
                case MotionEvent.ACTION_MOVE:
                    picMove(x, y);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Scrolls the image by the drag distance when consecutive moves arrive within 200 ms.
    private void picMove(float x, float y) {
        float maxMove = 1.0f;
        long lTime = System.currentTimeMillis();
        Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
        if (this.lLastTime == 0) {
            this.tv_click_screen.setVisibility(View.GONE);
        }
        // A first move, or one more than 200 ms after the last, only sets the anchor point, so a
        // pause restarts the drag without a jump.
        if (this.lLastTime == 0 || lTime - this.lLastTime > 200) {
            this.lLastTime = lTime;
            this.iLastX = x;
            this.iLastY = y;
            return;
        }
        // The deltas are negated because scrolling moves the viewport: a finger going from x=100
        // to x=130 gives dx=-30, so scrollBy(-30, …) and the image follows the finger to the
        // right.
        float dx = -(x - this.iLastX);
        float dy = -(y - this.iLastY);
        Log.v("picMove1", "gettime x= " + x);
        Log.v("picMove1", "gettime iLastX= " + this.iLastX);
        this.iLastX = x;
        this.iLastY = y;
        this.lLastTime = lTime;
        int idx = (int) (maxMove * dx);
        int idy = (int) (maxMove * dy);
        Log.v("picMove1", "gettime = " + idx + " " + idy);
        // Steps over 50 pixels on either axis are skipped, though the anchor and time above are
        // already updated, so the next move measures from the new point.
        if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {
            this.imgvViewLarge.scrollBy(idx, idy);
        }
    }

    private void picMove1(float x, float y) {
        float maxMove = 30.0f;
        Log.v("picMove", "x = " + x + " intScreenX = " + this.intScreenX);
        Log.v("picMove", "y = " + y + " intScreenY = " + this.intScreenY);
        float dx = -(x - (this.intScreenX / 2.0f));
        float dy = -(y - (this.intScreenY / 2.0f));
        int idx = (int) ((maxMove * dx) / (this.intScreenX / 2.0d));
        int idy = (int) ((maxMove * dy) / (this.intScreenY / 2.0d));
        this.imgvViewLarge.scrollBy(idx, idy);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_SET_WALLPAPER /* 2101 */:
                setWallpaperFun();
                break;
            case MENU_SET_PHONE /* 2102 */:
                setPhone();
                break;
        }
        return true;
    }

    public void setPhone() {
    }

    public void setWallpaperFun() {
        // The progress dialog stays up while a worker thread does the resize and the system
        // wallpaper call off the UI thread.
        this.progressDialog = ProgressDialog.show(this, getResources().getString(R.string.file_view_setWallpaper_title), getResources().getString(R.string.file_view_setWallpaper_going), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On screens that are not large, resizeBitMap recycles its input through
                    // WPUtil.ResizeBitmap and returns a new bitmap; on large screens the input
                    // itself is passed on. A copy of pngBM is passed so the displayed bitmap stays.
                    Bitmap bmSrc = ImgViewLarge.this.pngBM.copy(ImgViewLarge.this.pngBM.getConfig(), false);
                    Bitmap bm = ImgViewLarge.this.resizeBitMap(bmSrc);
                    ImgViewLarge.this.setWallpaper(bm);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached whether or not setWallpaper threw an IOException, so the dialog always
                // closes.
                ImgViewLarge.this.progressDialog.dismiss();
            }
        }).start();
        Log.v("setWallpaperFun", "setWallpaperFun ");
    }

    public Bitmap resizeBitMap(Bitmap bmInput) {
        WPUtil wputil = new WPUtil(this);
        return wputil.resizeBitmapByPhone(bmInput);
    }

    @Override
    public void setWallpaper(InputStream data) throws IOException {
        super.setWallpaper(data);
    }

    /**
     * Asks for confirmation with the given title and message: OK starts setWallpaperFun, Cancel
     * only closes the dialog.
     */
    public void showInfoWallPaper(String msgTitle, String msgString) {
        new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString).setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImgViewLarge.this.setWallpaperFun();
            }
        }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public ImgViewLarge() {
    }
}
