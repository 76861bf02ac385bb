/*
 * Shows one bundled drawable, chosen by the launching intent's position, at its full pixel size
 * under a banner ad. The user can pan the image by dragging. The options menu sets it as
 * wallpaper: a copy goes through WPUtil on a worker thread while a progress dialog is shown.
 * Pressing back recycles the bitmap before the activity finishes.
 */
package com.jalvavex.theGun;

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
	private int iPosition, iTotalCount; // 图片的位置，以及图片总数量
	/**
	 * Previous touch point and the time it was seen, used by picMove to turn consecutive move
	 * events into scroll deltas.
	 */
	private float iLastX;
	private float iLastY;
	private float intScreenX;
	private float intScreenY;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private TextView tv_click_screen;
	private long lLastTime = 0;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);

		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);

		Intent intent = getIntent();
		// A zero-based position, mapped in setMainLayout to a drawable named one higher.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored as floats for the centre-relative math in picMove1.
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		// lock to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// The ad view is added to the admobview1 container and released in onDestroy.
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
		// Example: curPos 4 resolves the drawable named "r5" in this package.
		int iRaw = getResources().getIdentifier("r" + (iPosition + 1),
				"drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// Sizing the view to the bitmap lets images larger than the screen extend past it, and
		// scrollBy then pans across them.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pngBM != null && !pngBM.isRecycled()) {
				// The view is detached from the bitmap before recycling, so it no longer
				// references recycled pixels.
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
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
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every event is reported as handled, whatever action it carries.
		return true;
	}

	/**
	 * lLastTime is 0 only before the first move, so the hint is hidden once. A move within 200 ms
	 * of the previous one scrolls by the negated delta. Example: (100,100) then (130,90) gives
	 * scrollBy(-30, 10). Jumps beyond 50 px on either axis are skipped, but the reference point
	 * still advances. Longer gaps only reset the reference.
	 */
	private void picMove(float x, float y) {
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime +" " + x + " " + y);
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}
		if (lLastTime != 0) {
			if (lTime - lLastTime <= 200) {
				float maxMove = 1f;
				float dx = -(x - iLastX);
				float dy = -(y - iLastY);
				Log.v("picMove1", "gettime x= " + x);
				Log.v("picMove1", "gettime iLastX= " + iLastX);
				iLastX = x;
				iLastY = y;
				lLastTime = lTime;
				int idx = (int) (maxMove * dx);
				int idy = (int) (maxMove * dy);
				Log.v("picMove1", "gettime = " + idx + " "
						+ idy);
				if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50) {
					imgvViewLarge.scrollBy(idx, idy);
				}
			} else {
				lLastTime = lTime;
				iLastX = x;
				iLastY = y;
			}
		} else {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		}
	}

	// 使图片移动根据offset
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
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		// Only the wallpaper item is added, so the MENU_SET_PHONE branch below has no item to
		// match here.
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
		progressDialog = ProgressDialog.show(
				ImgViewLarge.this,
				getResources().getString(
						R.string.file_view_setWallpaper_title),
				getResources().getString(
						R.string.file_view_setWallpaper_going), true);
		// Resizing and setting the wallpaper run off the main thread so the progress dialog can
		// show. On smaller screens, resizing recycles its input, so it is given a copy of pngBM.
		new Thread() {
			public void run() {
				try {
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after success or after a caught IOException, so the dialog closes either
				// way.
				progressDialog.dismiss();
			}
		}.start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}

	/**
	 * On large screens the result is the input bitmap itself.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		Bitmap newImg = wputil.resizeBitmapByPhone(bmInput);
		return newImg;
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	/**
	 * OK starts setWallpaperFun, while Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								setWallpaperFun();
							}

						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).show();
	}
}
