/*
 * Shows one bundled drawable at its full pixel size in a portrait screen, lets the user drag it
 * around, and offers a menu item that sets it as the device wallpaper, with a banner ad above or
 * below it. onCreate reads the image index from the launching intent, and setMainLayout decodes
 * the matching drawable into pngBM. The touch handler scrolls that bitmap, the back key recycles
 * it, and the wallpaper thread copies it. Touch moves go through onTouchEvent to picMove, which
 * keeps the last point and time between calls.
 */
package com.jalvavex.funnyAnimal;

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

/**
 * 
 * @Title: ImgViewLarge
 * @Description: Large image,move with Mouse
 */
public class ImgViewLarge extends Activity {

	// Variables
	// -------------------------
	private ImageView imgvViewLarge;
	private TextView tv_click_screen;
	private float iLastY;
	private float intScreenX;
	private float intScreenY;

	/**
	 * Zero-based image index from the curPos extra; -1 if the extra is absent.
	 */
	private int iPosition;
	private int iTotalCount = 0;
	private float iLastX;

	// ------------------------------------
	/**
	 * used for setting wallpaper
	 */
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	/**
	 * Time of the last accepted move event; 0 means no move has been seen yet, which also triggers
	 * hiding the hint text.
	 */
	private long lLastTime = 0;

	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	/**
	 * Decoded image shared by the view, the back-key handler that recycles it, and the wallpaper
	 * thread that copies it.
	 */
	private Bitmap pngBM;

	private AdView adView;

	// ------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		DisplayMetrics dm = new DisplayMetrics();
		// 获得当前屏幕的大小

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = (float) dm.widthPixels;
		intScreenY = (float) dm.heightPixels;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Google ad
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
		// The banner goes into its own container in the layout; onDestroy releases it.
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		// Main layout
		setMainLayout();

	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	// 通过key以获得指定的图片
	public void setMainLayout() {
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg", "iPosition = " + iPosition);
		// Drawables are looked up by name, one above the index: curPos 0 loads r1, curPos 4 loads
		// r5.
		int iRaw = this.getResources().getIdentifier("r" + (iPosition + 1),
				"drawable", this.getPackageName());
		// 将drawable资源里的png图片解码成Bitmap
		pngBM = BitmapFactory.decodeResource(this.getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());

		// Sizing the view to the bitmap keeps the whole image at native resolution, so scrollBy in
		// picMove pans across it instead of the image being scaled to fit.
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(lp);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pngBM != null && !pngBM.isRecycled()) {
				// The view is detached from the bitmap before recycling so it does not try to draw
				// a recycled bitmap.
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			// Back finishes the activity here; the superclass key handler is not called for it.
			retval = false;
			break;
		default:
			retval = super.onKeyDown(keyCode, event);
			break;
		}
		return retval;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				// Only moves scroll; down and up are ignored, and the event is always reported as
				// consumed.
				picMove(x, y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Scroll the image by the finger movement since the last move event
	 * 
	 * @param x
	 * @param y
	 */
	private void picMove(float x, float y) {
		float fRadio = 1;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}
		// a pause of more than 200ms starts a new drag
		if (lLastTime == 0 || lTime - lLastTime > 200) {
			// Restarting only records the point, so the first move of each drag never scrolls.
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		// Offsets are negated because scrollBy moves the viewport: a finger moving 30 px right
		// gives -30, shifting the viewport left so the image follows the finger.
		float fX = -(x - iLastX);
		float fY = -(y - iLastY);
		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);
		// 记录旧的坐标
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		int idx = (int) (fX * fRadio);
		int idy = (int) (fY * fRadio);
		Log.v("picMove1", "gettime = " + idx + " " + idy);
		// Jumps over 50 px on either axis are dropped, but the anchor was already updated above,
		// so the next small move scrolls from the new point.
		if ((idx > 50)
				|| (idx < -50)
				|| (idy > 50)
				|| (idy < -50)) {
			return;
		}
		imgvViewLarge.scrollBy(idx, idy);
	}

	// scroll relative to the centre of the screen
	private void picMove1(float x, float y) {
		float fX = x;
		float fY = y;
		float fRadio = 30;
		Log.v("picMove", "x = " + fX + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + fY + " intScreenY = " + intScreenY);
		int idx = (int) (fRadio * (-1) * (fX - intScreenX / 2) / (intScreenX / 2.0));
		int idy = (int) (fRadio * (-1) * (fY - intScreenY / 2) / (intScreenY / 2.0));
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
		case MENU_SET_WALLPAPER: {
			setWallpaperFun();
			break;
		}
		case MENU_SET_PHONE: {
			setPhone();
			break;
		}
		}
		return true;
	}

	public void setPhone() {

	}

	/**
	 * Set wall paper for the current mobile phone
	 */
	public void setWallpaperFun() {
		// The dialog is shown on the UI thread before the work starts; the resize and wallpaper
		// call run on a background thread.
		progressDialog = ProgressDialog.show(
				ImgViewLarge.this,
				getResources().getString(
						R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),
				true);
		new Thread(new Runnable() {
			public void run() {
				// use the WPUtil to resize the bmp before setting it
				try {
					// On screens that are not large, the resize recycles its input, so it is given
					// a copy and the image shown on screen stays intact.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// A Bitmap argument picks the inherited setWallpaper(Bitmap), not the
					// InputStream override below.
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after success or after an IOException is printed.
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}

	public Bitmap resizeBitMap(Bitmap bmInput) {
		// WPUtil returns the input unchanged on large screens; on others it draws it onto a black
		// bitmap twice the screen width and recycles the input.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	public void setWallpaper(InputStream data) throws IOException {
		// call for super
		super.setWallpaper(data);
	}

	/**
	 * Show the informatino for the user when setting the wallpaper
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming starts the same wallpaper flow as the menu item;
								// cancelling does nothing.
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
