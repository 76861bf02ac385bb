/*
 * Shows one bundled picture at full size and lets the user pan it by dragging, with a banner ad
 * and a menu option to set the picture as wallpaper. The picture is chosen by the "curPos" intent
 * extra and decoded once into pngBM. The touch handler scrolls that bitmap and the wallpaper
 * thread resizes it. Setting the wallpaper runs on a worker thread behind a progress dialog, and
 * Back recycles the bitmap before finishing.
 */
package com.jalvavex.punk;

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

	/**
	 * iLastX, iLastY and lLastTime hold the last touch point and time seen by picMove, which turns
	 * successive move events into drag steps.
	 */
	private float iLastX;
	private float iLastY;
	private ImageView imgvViewLarge;
	private float intScreenX;

	private float intScreenY;
	private AdView adView;

	
	private int iTotalCount;
	private int iPosition;

	private Bitmap pngBM;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private long lLastTime = 0;
	private TextView tv_click_screen;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);

		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);

		Intent intent = getIntent();
		String totalQuery = "total";
		String positionQuery = "curPos";

		iPosition = intent.getIntExtra(positionQuery, -1);
		iTotalCount = intent.getIntExtra(totalQuery, 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		// Fixed to portrait, so intScreenX and intScreenY keep the width and height read above.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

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

	public void setMainLayout() {
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg", "iPosition = " + iPosition);
		
		// Picture resources are numbered from one: position 0 maps to drawable r1 and position 19
		// to r20.
		int iRaw = getResources().getIdentifier("r" + (iPosition + 1), "drawable", getPackageName());
		
		pngBM = BitmapFactory.decodeResource(this.getResources(), iRaw);
		
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view takes the bitmap's own pixel size rather than the screen size, so a picture
		// larger than the screen can be panned with scrollBy.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());

		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			bRet = false;
			finish();
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed. Only move events pan the picture, and an exception during
		// panning is printed rather than thrown.
		float x = event.getX();
		float y = event.getY();

		try {
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE: {
				picMove(x, y);
			}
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
	 * The scroll is the negative of the finger's change, so dragging right by 10 px scrolls by -10
	 * and the picture follows the finger. The first move also hides the hint text.
	 */
	private void picMove(float x, float y) {
		float maxMove = 1;
		long lTime = System.currentTimeMillis();

		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}
		// A first event, or one arriving more than 200 ms after the last, only records a new start
		// point, so a fresh drag never jumps from where the previous one ended.
		if (lLastTime == 0 || (lTime - lLastTime > 200)) {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}

		float dxt = x - iLastX;
		float dyt = y - iLastY;

		float dx = -dxt;

		float dy = -dyt;

		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);

		iLastX = x;
		iLastY = y;
		lLastTime = lTime;

		int idx = ((int) (maxMove * dx));
		int idy = ((int) (maxMove * dy));
		Log.v("picMove1", "gettime = " + idx + " " + idy);

		// Steps over 50 px on either axis are dropped. The point and time were already updated, so
		// panning resumes from the new position.
		if (idx >50 || idx<-50 || idy>50 || idy<-50 ) {
		return;
		}

		imgvViewLarge.scrollBy(idx, idy);

	}

	private void picMove1(float x, float y) {
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);

		int idx = (int) ((maxMove * dx) / ((double) (intScreenX / 2)));
		int idy = (int) ((maxMove * dy) / ((double) intScreenY / 2));

		imgvViewLarge.scrollBy(idx, idy);

	}

	/**
	 * Only the wallpaper entry is added to the menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE:
			setPhone();
			break;
		default:
			break;
		}
		return true;

	}

	public void setPhone() {

	}

	/**
	 * Shows an indeterminate progress dialog, then on a new thread resizes a copy of pngBM through WPUtil
	 * and sets the result as wallpaper. An IOException is printed, and the dialog is dismissed
	 * either way.
	 */
	public void setWallpaperFun() {
		progressDialog = ProgressDialog.show(ImgViewLarge.this, getResources()
				.getString(R.string.file_view_setWallpaper_title),
				getResources()
						.getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable() {

			public void run() {

				try {
					Bitmap bm = resizeBitMap(pngBM.copy(Bitmap.Config.ARGB_8888, false));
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
	 * WPUtil returns the same bitmap on large screens and a new, recycled-source copy otherwise.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		Bitmap output = wputil.resizeBitmapByPhone(bmInput);
		return output;
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}


	/**
	 * Asks for confirmation. OK starts setWallpaperFun, and Cancel just closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {

		new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								setWallpaperFun();

							}
						}).setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
}
