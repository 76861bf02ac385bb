/*
 * Shows one full-size image on a portrait screen with a banner ad, lets the user drag it around,
 * and can set it as the wallpaper. The "curPos" extra picks the image, which is kept in pngBM and
 * shared by the touch, back-key and wallpaper paths. The ImageView is sized to the bitmap, so
 * scrolling exposes the parts the screen cannot show. Setting the wallpaper runs on a worker
 * thread behind a progress dialog.
 */
package com.jalvavex.nature;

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
	private AdView adView;
	private int iPosition;
	private int iTotalCount;
	private Bitmap pngBM;
	private ImageView imgvViewLarge;
	private TextView tv_click_screen;
	// for pic move
	private float intScreenX;
	private float intScreenY;
	// for listener
	private float iLastX, iLastY;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private long lLastTime = 0;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		// The position defaults to -1 when the extra is absent.
		iPosition = intent.getIntExtra("curPos",-1);
		iTotalCount = intent.getIntExtra("total", 0);
		// 获得屏幕的宽度及高度，并存储到定义参数中
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	intScreenX = dm.widthPixels;
    	intScreenY = dm.heightPixels;
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//定义admob的相关
        // Create the adView
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // Look up the AdLayout
        LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
        // Add the adView to it
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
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

	public void setMainLayout() {
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg", "iPosition = " + iPosition);
		// Image resources are numbered from 1, so position 0 loads drawable r1 and position 4
		// loads r5.
		int iRaw = getResources().getIdentifier("r" + (iPosition + 1),
				"drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The layout size equals the bitmap's pixel size, so the image can be larger than the
		// screen and scrollBy can pan over it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 是否退出
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			this.finish();
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* Handle motion events */
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		try {
			// Only ACTION_MOVE moves the image and the other actions are ignored. The method
			// always returns true, so the activity consumes every touch.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				picMove(x,y);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	private void picMove(float x,float y) {
		float maxMove = 1.0f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime
				+ " " + x + " " + y);
		// The first move ever hides the hint text.
		if(lLastTime == 0){
			tv_click_screen.setVisibility(View.GONE);
		}
		// A sample counts as part of the same drag only within 200 ms of the previous one.
		// Otherwise it just becomes the new starting point, so a new gesture does not make the
		// image jump.
		if (lLastTime != 0 && (lTime - lLastTime) <= 200) {
			// Deltas are negated because scrollBy shifts the content the opposite way, so the
			// image follows the finger: moving from x 100 to 130 gives scrollBy(-30, ...).
			float dx = -(x - iLastX);
			float dy = -(y - iLastY);
			Log.v("picMove1", "gettime x= " + x);
			Log.v("picMove1", "gettime iLastX= " + iLastX);
			iLastX = x;
			iLastY = y;
			lLastTime = lTime;
			int idx = (int) (maxMove * dx);
			int idy = (int) (maxMove * dy);
			Log.v("picMove1", "gettime = " + idx + " " + idy);
			// Steps larger than 50 px on either axis are not scrolled, but the last point and time
			// are still updated.
			if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {
				imgvViewLarge.scrollBy(idx, idy);
			}

		} else {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		}

	}
	private void picMove1(float x,float y) {
		float maxMove = 30.0f;
		Log.v("picMove", "x = " + x + " intScreenX = "+intScreenX);
		Log.v("picMove", "y = " + y +" intScreenY = "+ intScreenY);
		// Scrolls by an amount proportional to the touch's distance from the screen centre, up to
		// 30 px at an edge. On a 480 px wide screen, a touch at x 0 gives dx 240 and idx 30.
		float dx = -(x - intScreenX/2.0f);
		float dy = -(y - intScreenY/2.0f);
		int idx = (int) (maxMove * dx/(intScreenX/2.0));
		int idy = (int) (maxMove * dy/(intScreenY/2.0));
		imgvViewLarge.scrollBy(idx, idy);

	}

	// for Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the wallpaper item is added to the menu.
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);
		switch (menuItem.getItemId()) {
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

	// for set Wallpaper. Because set wallpaper Costs much time, use
	// thread in case of ANR.
	public void setWallpaperFun() {
		// The dialog is indeterminate. The worker thread dismisses it after the attempt, whether
		// or not an IOException was thrown.
		progressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.file_view_setWallpaper_title), getResources()
				.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {

				try {
					// The thread reads pngBM directly, so it must still hold the decoded image
					// when the menu item is chosen.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}

	/**
	 * according to display size, resize bitmap to fitout screen And position
	 * the parts in base of screen
	 * 
	 * @param bmInput
	 * @return resized bitmap
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		final WPUtil wputil = new WPUtil(this);

		// Delegates to WPUtil. On large screens the same bitmap comes back; otherwise a new one is
		// returned and bmInput is recycled.
		bmInput = wputil.resizeBitmapByPhone(bmInput);
		return bmInput;
	}

	/**
	 * Overrides the stream variant only to call through to the framework; the worker thread above
	 * passes a Bitmap, not a stream.
	 */
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this).setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming starts the same background wallpaper task, and Cancel
								// just closes the dialog.
								setWallpaperFun();

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}
}
