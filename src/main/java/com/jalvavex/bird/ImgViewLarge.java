/*
 * Shows one bundled drawable at its full pixel size on a portrait-locked screen under a banner ad,
 * and lets the user drag it around. A menu item turns the image into the wallpaper. The image is
 * chosen from the curPos extra and decoded into pngBM, which serves as the source for display, for
 * the wallpaper copy and for the back-key cleanup. Drags go from onTouchEvent to picMove, which
 * keeps the last point and time in fields between events. Setting the wallpaper shows a progress
 * dialog, resizes a copy with WPUtil on a worker thread, and dismisses the dialog from that
 * thread.
 */
package com.jalvavex.bird;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewLarge extends Activity {

	private ImageView imgvViewLarge;
	private Bitmap pngBM;
	private TextView tv_click_screen;

	// 当前图片的位置
	private int iPosition;
	private int iTotalCount;

	private float intScreenX;
	private float intScreenY;

	private AdView adView;

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;

	/**
	 * A value of 0 means no drag point has been recorded yet. picMove uses it both to hide the
	 * hint and to restart tracking.
	 */
	private long lLastTime = 0;
	private float iLastX;
	private float iLastY;

	private ProgressDialog progressDialog = null;
	// log tag
	private String TAG = "ImgViewLarge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);

		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);

		Intent intent = this.getIntent();

		// Without the extra, the position is -1, which maps to the resource name "r0" in
		// setMainLayout.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		// get window property
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		// 横屏禁用屏幕
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// ad layout
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
		layout.addView(adView);

		adView.loadAd(new AdRequest());

		setMainLayout();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 显示当前位置对应的大图。
	 */
	public void setMainLayout() {

		// big ImageView
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		
		{
			imgvViewLarge.setBackgroundColor(Color.BLACK);
			
			Log.v("setImg","iPosition = " + iPosition );
			
			// Drawables are named by one-based position, so iPosition 4 looks up "r5".
			// getIdentifier returns 0 when no drawable has that name.
			int iRaw = this.getResources().getIdentifier("r"+(iPosition+1), "drawable", this.getPackageName());
			
			pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
			
			
			Log.v("setImg","pngBM.getHeight() = " + pngBM.getHeight() );
			Log.v("setImg","pngBM.getWidth() = " + pngBM.getWidth() );
			
			//Init
			LinearLayout.LayoutParams lpImgBig = new LinearLayout.LayoutParams(
					pngBM.getWidth(), pngBM.getHeight());
			imgvViewLarge.setLayoutParams(lpImgBig);
			imgvViewLarge.setImageBitmap(pngBM);
		}

	}

	/**
	 * 按返回键释放图片并关闭预览窗口.KeyEvent.KEYCODE_BACK
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bKey = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The view is cleared before the bitmap is recycled, so the view never draws a
			// recycled bitmap.
			if (pngBM != null && pngBM.isRecycled() == false) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}

			finish();
			// false is returned even though the key was handled; finish() has already been called.
			bKey = false;
			break;

		default:
			// 如果不作处理，默认继续处理按键
			bKey = super.onKeyDown(keyCode, event);
			break;
		}

		return bKey;

	}

	/**
	 * 拖动屏幕时移动图片
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// 触屏事件处理
		try {
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every touch is reported as consumed, but only ACTION_MOVE does anything.
		return true;
	}

	private void picMove(float x, float y) {

		float maxMove = 1.0f;
		long lTime = System.currentTimeMillis();

		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);

		// Only the very first move hides the hint, because lLastTime is set to a non-zero value
		// just below.
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}

		// first move or too long since the last one: only remember the point
		if (lLastTime == 0 || lTime - lLastTime > 200) {

			lLastTime = lTime;
			iLastX = x;
			iLastY = y;

			return;
		}

		// The signs are flipped so the content follows the finger. Moving from x=100 to x=80 gives
		// dx=20, and scrollBy(20, …) shifts the content 20 px left.
		float dx = -(x - iLastX);
		float dy = -(y - iLastY);

		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);

		// The new point and time are stored before the 50 px check below, so even a rejected jump
		// becomes the base for the next step.
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;

		int idx = (int) (maxMove * dx);
		int idy = (int) (maxMove * dy);

		Log.v("picMove1", "gettime = " + idx + " " + idy);

		// 最大移动50px
		if (idx > 50 || idx < -50) {
			return;
		}

		if (idy > 50 || idy < -50) {
			return;
		}

		imgvViewLarge.scrollBy(idx, idy);
	}

	/**
	 * 以屏幕中心为原点，根据触点相对于中心的偏移滚动图片。
	 * 
	 * @param x
	 * @param y
	 */
	private void picMove1(float x, float y) {

		float maxMove = 30;// 最大移动30px

		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);

		// The offset from the screen centre is scaled so that the screen edge maps to 30 px. On a
		// 480-wide screen, x=360 gives dx=-120 and idx = 30*-120/240 = -15.
		float dx = -(x - (intScreenX / 2));
		float dy = -(y - (intScreenY / 2));

		// X Y相对于半宽高的比,为最大移动的百分比.
		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));

		imgvViewLarge.scrollBy(idx, idy);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		// Only the wallpaper item is added to the menu here.
		paramMenu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);

		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		super.onOptionsItemSelected(paramMenuItem);
		switch (paramMenuItem.getItemId()) {
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE:

			setPhone();
			break;
		}
		return true;
	}

	public void setPhone() {
	}

	public void setWallpaperFun() {
		progressDialog = ProgressDialog.show(ImgViewLarge.this, getResources()
				.getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),
				true);

		// Resizing and setting the wallpaper run off the UI thread while the dialog is shown. The
		// resize recycles its input, so it is given a copy of pngBM.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// This calls the inherited setWallpaper(Bitmap); the InputStream override
					// below is a different overload and is not used here.
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed whether or not an IOException was thrown.
				progressDialog.dismiss();
			}
		});
		thread.start();

		Log.v("setWallpaperFun", "setWallpaperFun ");

	}

	// combine wallpaper phone demesion.
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// On large screens WPUtil returns bmInput itself, so the wallpaper gets the unscaled copy.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		// Only passes the stream on to the superclass implementation.
		super.setWallpaper(data);
	}

	/**
	 * 显示设置壁纸的信息
	 * 
	 * @param msgTitle
	 * @param msgString
	 */

	public void showInfoWallPaper(String msgTitle, String msgString) {
		// OK runs setWallpaperFun again, and Cancel only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setWallpaperFun();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

}
