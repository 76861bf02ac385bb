/*
 * Shows one wallpaper picture at full pixel size with a banner ad, lets the user drag to scroll
 * across it, and offers a menu item that sets it as the system wallpaper. The picture index
 * arrives in the starting intent and is turned into a drawable name. The decoded bitmap in pngBM
 * is shared by the image view, the background wallpaper job and the Back key handler, which
 * recycles it. Touch moves feed picMove, which keeps the last point and time in fields to turn
 * successive samples into scroll steps.
 */
package com.jalvavex.PopularTOP20;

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

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;

	/**
	 * Zero-based index from the "curPos" extra; the default -1 yields the name r0, which no
	 * drawable in R has.
	 */
	private int iPosition;
	private int iTotalCount;
	private Bitmap pngBM;

	private float iLastX;
	private float iLastY;
	/**
	 * Zero means no move has been seen yet; picMove uses that to hide the hint text on the first
	 * drag.
	 */
	private long lLastTime = 0;

	private ProgressDialog progressDialog = null;

	private TextView tv_click_screen;

	private AdView adView;
	private String TAG = "ImgViewLarge";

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
		LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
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
		imgvViewLarge.setBackgroundColor(0xff000000);

		Log.v("setImg", "iPosition = " + iPosition);
		// Position 0 maps to the name r1 and position 19 to r20, matching the drawables r1 to r20,
		// which are looked up by name at run time.
		String strRaw = "r" + (iPosition + 1);
		int iRaw = getResources().getIdentifier(strRaw, "drawable",
				getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);

		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// Sizing the view to the bitmap's own pixels lets a picture larger than the screen
		// overflow it, so scrollBy in picMove can pan across it.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(),
				pngBM.getHeight());

		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResu = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The check keeps pngBM from being recycled a second time.
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			break;
		default:
			bResu = super.onKeyDown(keyCode, event);
			break;
		}
		return bResu;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	private void picMove(float x, float y) {
		float maxMove = 1;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);

		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}

		// A sample more than 200 ms after the previous one only re-anchors the start point, so a
		// new drag does not jump by the distance since the last one.
		if (lLastTime == 0 || (lTime - lLastTime > 200)) {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		} else {
			// Deltas are negated so the picture follows the finger: moving right by 10 px gives
			// scrollBy(-10, 0), which shifts the content right.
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
			// Steps over 50 px on either axis are dropped, though the anchor above has already
			// moved to the new point.
			if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {
				imgvViewLarge.scrollBy(idx, idy);
			}
		}

	}

	float intScreenX = 0;
	float intScreenY = 0;

	private void picMove1(float x, float y) {
		float maxMove = 30;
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
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE:
			setPhone();// 用不了的
			break;
		}
		return true;
	}

	public void setPhone() {
	}

	/**
	 * The dialog is shown on the UI thread while resizing and setting the wallpaper run on a
	 * worker thread. The dialog is dismissed after an IOException as well as on success.
	 */
	public void setWallpaperFun() {
		progressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.file_view_setWallpaper_title), getResources()
				.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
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
	 * On non-large screens this returns a new bitmap and recycles the one passed in, which here is
	 * a copy of pngBM.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	/**
	 * OK reruns the wallpaper job through setWallpaperFun; Cancel just closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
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
