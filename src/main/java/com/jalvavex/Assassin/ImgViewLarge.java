/*
 * Shows one drawable picture at full size on a portrait screen, lets the user drag it around, and
 * can set it as the wallpaper. The picture comes from the "curPos" extra. onCreate adds a banner
 * ad and then loads the bitmap into pngBM. That bitmap is shared by the scrolling code, the
 * wallpaper thread and the Back key, which recycles it before finishing. Dragging goes through
 * onTouchEvent to picMove, which keeps the last point and time between move events in fields.
 */
package com.jalvavex.Assassin;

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

	private ImageView imgvViewLarge;
	
	private Bitmap pngBM;

	private int iPosition;
	private int iTotalCount;

	private float iLastX;
	private float iLastY;
	private float intScreenX;
	private float intScreenY;
	private long lLastTime = 0;

	private ProgressDialog progressDialog = null;

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;

	private String TAG = "ImgViewLarge";
	private TextView tv_click_screen;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);

		Intent intent = getIntent();
		// curPos is zero-based and is shifted by one in setMainLayout to match the r1 to r30
		// drawable names.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adView = new AdView(this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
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
		// The drawable is looked up by name at runtime, so position 0 loads "r1" and position 29
		// loads "r30".
		int resId = getResources().getIdentifier("r" + (iPosition+1),
				"drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), resId);

		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());

		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());

		// Sizing the ImageView to the bitmap's own pixel size lets a picture larger than the
		// screen extend past it, which is what scrollBy then pans across.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(),
				pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Recycling frees the bitmap memory right away; the checks keep a null bitmap or a
			// second Back press from throwing.
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			
			finish();
			return false;
		default:
			return super.onKeyDown(keyCode, msg);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		x = event.getX();
		y = event.getY();

		try {
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every touch is reported as handled, but only ACTION_MOVE does any work.
		return true;
	}

	// Scrolls the image by the finger movement since the previous move event,
	// if that event came within 200 ms; otherwise only remembers the position.
	private void picMove(float x, float y) {
		float maxMove = 1;

		long gettime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + gettime + " " + x + " " + y);
		// The first move ever hides the hint text; lLastTime is then always nonzero, so the hint
		// stays hidden.
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}
		// A gap over 200 ms starts a new drag: the point is only recorded, so lifting and touching
		// elsewhere does not jump the picture.
		if (lLastTime == 0 || (gettime - lLastTime) > 200) {
			lLastTime = gettime;
			iLastX = x;
			iLastY = y;
		} else {

			// Negated because scrollBy moves the view's content window: dragging right by 10 px
			// gives idx -10, which shifts the picture right with the finger.
			float distancex = -(x - iLastX);
			float distancey = -(y - iLastY);

			Log.v("picMove1", "gettime x= " + x);
			Log.v("picMove1", "gettime iLastX= " + iLastX);
			iLastX = x;
			iLastY = y;
			lLastTime = gettime;
			int idx = (int) (maxMove * distancex);
			int idy = (int) (maxMove * distancey);

			Log.v("picMove1", "gettime = " + idx + " " + idy);
			// Steps over 50 px on either axis are dropped, e.g. x jumping from 100 to 180 gives
			// idx -80 and no scroll.
			if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {
				imgvViewLarge.scrollBy(idx, idy);
			}
		}
	}

	private void picMove1(float x, float y) {
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		// Scrolls in proportion to the touch's distance from the screen centre: on a 480 px wide
		// screen, x=0 gives distancex 240 and idx 30*240/240 = 30, while the centre gives 0.
		float distancex = -(x - (intScreenX / 2.0f));
		float distancey = -(y - (intScreenY / 2.0f));

		int idx = (int) (maxMove * distancex / (intScreenX / 2.0));
		int idy = (int) (maxMove * distancey / (intScreenY / 2.0));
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
			setPhone();
			break;
		default:

			break;
		}
		return true;
	}

	public void setPhone() {

	}

	public void setWallpaperFun() {

		// The indeterminate dialog is shown on the UI thread before the work starts; the thread
		// dismisses it whether or not the wallpaper call failed, since the catch only logs.
		progressDialog = ProgressDialog.show(ImgViewLarge.this,
				getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),
				true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Resizing and setting the wallpaper run on a new thread so the UI thread is
					// not blocked while the full bitmap is processed.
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

	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	/**
	 * Asks for confirmation and starts setWallpaperFun only on OK; Cancel just closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {

		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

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
