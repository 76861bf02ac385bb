/*
 * Shows one full-size image on a portrait screen with a banner ad, lets the user drag it around,
 * and offers a menu item that makes it the wallpaper. The image is picked by the launching
 * intent's position, decoded into pngBM, and set on an ImageView sized to its pixels. Touch moves
 * scroll that view. The wallpaper path resizes pngBM through WPUtil on a worker thread. pngBM is
 * shared by the display, the wallpaper path and the back-key recycling.
 */
package com.jalvavex.sweetlove;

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
	private ImageView imgvViewLarge;
	private Bitmap pngBM;
	private final int MENU_SET_WALLPAPER = 0x0835;
	private final int MENU_SET_PHONE = 0x0836;
	private TextView tv_click_screen;
	private int iPosition;
	private int iTotalCount;
	private float intScreenX;
	private float intScreenY;
	/**
	 * Time in milliseconds of the last drag sample; 0 means no move has been seen yet.
	 */
	private long lLastTime = 0;
	private float iLastX;
	private float iLastY;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);

		tv_click_screen = (TextView) this.findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		// If the extras are missing, the position is -1 and the total is 0.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		  // The ad view is built in code, placed into the admobview1 container, and loaded with an
		  // empty request.
		  adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		  LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
		  layout.addView(adView);
		  AdRequest request=new AdRequest();
		  adView.loadAd(request); 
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
		imgvViewLarge.setBackgroundColor(Color.BLACK); // 设置图片部分的背景色为黑色
		Log.v("setImg", "iPosition = " + iPosition);
		// Positions start at zero, while drawable names start at r1, so curPos 0 loads r1 and
		// curPos 19 loads r20.
		int iRaw = getResources().getIdentifier("r" + (iPosition + 1),
				"drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// Giving the ImageView the bitmap's own pixel size lets it extend past the screen, which
		// is what lets picMove scroll it.
		LinearLayout.LayoutParams laytParams = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(laytParams);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Recycling before finish frees the bitmap memory at once. Returning false leaves the
			// key unconsumed.
			imgvViewLarge.setImageDrawable(null);
			if (pngBM != null && !pngBM.isRecycled())
				pngBM.recycle();
			result = false;
			finish();
			break;

		default:
			result = (super.onKeyDown(keyCode, event));
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		x = event.getX();
		y = event.getY();
		try {
			switch (event.getAction()) {
			// Only move events are handled. The event is always reported as consumed, so later
			// events of the gesture keep arriving.
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void picMove(float x, float y) {
		float maxMove = 1f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		// The first move since launch hides the hint text.
		if (lLastTime == 0)
			tv_click_screen.setVisibility(View.GONE);
		// If more than 200 ms have passed since the last sample, a new drag starts: the current
		// point becomes the baseline and nothing scrolls.
		if (lLastTime == 0 || (lTime - lLastTime > 200)) {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		float fx, fy;
		// Deltas are negated because scrollBy moves the viewport, so a finger moving 10 px right
		// gives scrollBy(-10, 0) and the image follows it.
		fx = -(x - iLastX);
		fy = -(y - iLastY);

		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		fx = maxMove * fx;
		fy = maxMove * fy;
		int idx = (int) fx;
		int idy = (int) fy;
		Log.v("picMove1", "gettime = " + idx + " " + idy);
		// Steps larger than 50 px on either axis are dropped, although the baseline has already
		// moved to the new point.
		if (idx > 50 || idx < -50 || idy > 50 || idy < -50)
			return;
		imgvViewLarge.scrollBy(idx, idy);
	}

	/**
	 * Scrolls by up to 30 px in proportion to the touch's offset from the screen centre; on a
	 * 480-wide screen, a touch at x=0 gives fx=240 and idx=30.
	 */
	private void picMove1(float x, float y) {
		float maxMove = 30f;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float fx, fy;
		fx = -(x - intScreenX / 2f);
		fy = -(y - intScreenY / 2f);
		int idx = (int) (maxMove * fx / (intScreenX / 2.0));
		int idy = (int) (maxMove * fy / (intScreenY / 2.0));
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
		}
		return true;
	}

	public void setPhone() {
	}

	public void setWallpaperFun() {
		// The last argument makes the progress dialog indeterminate; it stays up until the worker
		// thread dismisses it.
		progressDialog = ProgressDialog.show(
				this,
				getResources()
						.getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),
				true);
		// Resizing and setting the wallpaper run off the UI thread, and on smaller screens WPUtil
		// recycles its input, so it is given a copy of pngBM. The dialog is dismissed whether the
		// call succeeds or throws IOException.
		new Thread(new Runnable() {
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

	/***
	 *
	 * @param bmInput
	 *            bitmap which image you want to resize according to phone's
	 *            screen
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	public void showInfoWallPaper(String msgTitle, String msgString) {
		// Asks for confirmation first: OK starts setWallpaperFun, and Cancel only closes the
		// dialog.
		new AlertDialog.Builder(ImgViewLarge.this).setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								setWallpaperFun();
							}
						})
				.setNegativeButton(getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}
}
