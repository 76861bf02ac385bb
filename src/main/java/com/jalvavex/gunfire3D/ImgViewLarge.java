/*
 * Shows one numbered drawable at full size in portrait, with an ad banner and a menu item that
 * sets the picture as wallpaper. onCreate reads the zero-based position from the "curPos" extra,
 * and setMainLayout loads the matching drawable and sizes the ImageView to the bitmap so it can be
 * panned. Finger drags scroll the view through picMove. Setting the wallpaper runs on a background
 * thread behind a progress dialog and resizes a copy of the bitmap with WPUtil. The back key
 * recycles the bitmap before finishing.
 */
package com.jalvavex.gunfire3D;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
	private ImageView imgvViewLarge;
	private Bitmap pngBM;
	private int iPosition;
	private int iTotalCount;
	private TextView tv_click_screen;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;

	private AdView adView;

	private float iLastX;
	private float iLastY;
	private float intScreenY;
	private float intScreenX;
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
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// Lookup your LinearLayout assuming it’s been given
		// the attribute android:id="@+id/admobview1"
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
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
		imgvViewLarge.setBackgroundColor(0xFF000000);

		Log.v("setImg", "iPosition = " + iPosition);

		// The position is zero-based, so a curPos of 4 looks up the drawable named "r5" in this
		// package.
		int iRaw = getResources().getIdentifier(
				"r" + (iPosition + 1), "drawable",
				getPackageName());

		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view takes the bitmap's full pixel size instead of fitting the screen, so parts that
		// extend past the screen are reached by scrolling.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(),
				pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The image is detached from the view before recycling so that the view never draws a
			// recycled bitmap.
			if (pngBM != null&&!pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			bResult = false;
			break;
		default:
			bResult = super.onKeyDown(keyCode, event);
			break;
		}

		return bResult;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_MOVE pans the image. Any exception from picMove is printed, and the event is
		// still reported as consumed.
		float x = event.getX();
		float y = event.getY();

		try {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * The first move hides the hint text. A move within 200 ms of the previous one scrolls by the
	 * negated finger delta, so dragging from x=100 to x=130 calls scrollBy(-30, 0) and the picture
	 * follows the finger.
	 */
	private void picMove(float x, float y) {
		float maxMove = 1.0f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}
		if (lLastTime != 0 && (lTime - lLastTime <= 200)) {
			float dx = -(x - iLastX);
			float dy = -(y - iLastY);
			Log.v("picMove1", "gettime x= " + x);
			Log.v("picMove1", "gettime iLastX= " + iLastX);
			iLastX = x;
			iLastY = y;
			lLastTime = lTime;

			// With maxMove at 1.0, the delta passes through unchanged apart from truncation to
			// int.
			int idx = (int) (maxMove * dx);
			int idy = (int) (maxMove * dy);

			Log.v("picMove1", "gettime = " + idx + " " + idy);
			// A jump of more than 50 pixels on either axis is not scrolled, but the last position
			// and time above are already updated, so the next move is measured from here.
			if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {
				imgvViewLarge.scrollBy(idx, idy);
			}
		} else {
			// more than 200ms of no move -> restart tracking, no scroll
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		}
	}

	/**
	 * Scrolls in proportion to the touch point's distance from the screen centre, up to 30 pixels
	 * per axis. A touch at the centre gives 0, and a touch at x=0 gives dx of half the width and
	 * idx of 30.
	 */
	private void picMove1(float x, float y) {
		float maxMove = 30.0f;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);
		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));

		imgvViewLarge.scrollBy(idx, idy);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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

	public void setWallpaperFun() {
		// The dialog is indeterminate and stays up until the background thread dismisses it.
		progressDialog = ProgressDialog
				.show(this,
						getResources().getString(
								R.string.file_view_setWallpaper_title),
						getResources().getString(
								R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// resizeBitMap may recycle its input on smaller screens, so it is given a copy
					// and pngBM can still be shown.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// This calls Context's setWallpaper(Bitmap), not the InputStream override
					// below.
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed after the try block, so it closes whether or not
				// setWallpaper threw an IOException.
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}

	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		bmInput = wputil.resizeBitmapByPhone(bmInput);
		return bmInput;
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	/**
	 * Asks for confirmation: OK starts setWallpaperFun, and Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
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
