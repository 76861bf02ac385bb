/*
 * Full-screen viewer for one bundled image, chosen by the "curPos" extra and shown at its natural
 * pixel size in portrait under a banner ad. Dragging a finger pans the image with scrollBy, using
 * the last touch point and time kept in fields between move events. The options menu sets the same
 * bitmap as wallpaper on a worker thread, resized by WPUtil, while a progress dialog covers the
 * screen. pngBM is shared by the display, the back-key handler that recycles it and the wallpaper
 * thread.
 */
package com.jalvavex.terrorist;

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
	private String TAG = "ImgViewLarge";
	private Bitmap pngBM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);

		// picMove hides this hint on the first drag, so it has to be looked up before any touch
		// arrives.
		tv_click_screen = (TextView) this.findViewById(R.id.tv_click_screen);

		Intent intent = getIntent();
		// curPos is zero-based while the drawables are named from r1, so position 0 loads r1; the
		// default of -1 would ask for "r0".
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
		layout.addView(adView);
		AdRequest re = new AdRequest();

		adView.loadAd(re);

		setMainLayout();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	// Shows drawable "r<iPosition + 1>" at its natural size
	public void setMainLayout() {
		imgvViewLarge = (ImageView) this.findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);

		Log.v("setImg", "iPosition = " + iPosition);
		// getIdentifier resolves the name at run time and returns 0 when no drawable has it.
		int iRaw = getResources().getIdentifier("r" + (iPosition + 1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view takes the bitmap's own pixel size, so a larger image extends past the screen
		// and is reached by scrolling.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());

		imgvViewLarge.setLayoutParams(params);

		imgvViewLarge.setImageBitmap(pngBM);
	}

	private float iLastX;
	private float iLastY;
	private long lLastTime = 0;
	private float intScreenX, intScreenY;
	private AdView adView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (pngBM != null) {
					if (!pngBM.isRecycled()) {
						imgvViewLarge.setImageDrawable(null);
						pngBM.recycle();
					}
				}
				this.finish();
	
				// Returning false reports the back key as unhandled after the activity has already
				// been finished.
				result = false;
				break;
	
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					picMove(x, y);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true for every event, including ACTION_DOWN, keeps the following move events
		// coming to this activity.
		return true;
	}

	/** Scrolls the image along with the finger; jumps over 50 px or pauses over 200 ms are ignored */
	private void picMove(float x, float y) {
		float maxMove = 1.0f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}

		// A first move or a gap over 200 ms only sets a new anchor, so lifting the finger and
		// touching again does not make the image jump.
		if (lLastTime == 0 || lTime - lLastTime > 200) {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		} else {

			// The delta is negated so the content follows the finger: moving from x=100 to x=130
			// gives dx=-30 and scrollBy(-30, ...).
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
			// A step beyond 50 pixels on either axis is skipped, but the anchor above has already
			// moved to the new point.
			if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50)
				imgvViewLarge.scrollBy(idx, idy);
		}
	}

	/** Scrolls the image by up to 30 px depending on the touch offset from the screen centre */
	private void picMove1(float x, float y) {
		float maxMove = 30.0f;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -(x - intScreenX / 2.0f);
		float dy = -(y - intScreenY / 2.0f);

		// The offset from the centre is scaled to at most 30 pixels: on a 480-wide screen a touch
		// at x=0 gives dx=240 and idx=30.
		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));

		imgvViewLarge.scrollBy(idx, idy);

	}

	private int iPosition;

	private int iTotalCount;
	private TextView tv_click_screen;

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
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
		default:
			break;
		}

		return true;
	}

	public void setPhone() {
	}

	private ProgressDialog progressDialog = null;

	public void setWallpaperFun() {

		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.file_view_setWallpaper_title), getResources().getString(R.string.file_view_setWallpaper_going), true);

		// Resize and set the wallpaper off the UI thread
		new Thread(new Runnable() {

			public void run() {

				try {
					// On non-large screens WPUtil recycles its input while building the new bitmap,
					// so it is given a copy of pngBM.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));

					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed whether or not setting the wallpaper threw.
				progressDialog.dismiss();

			}
		}).start();

		// This logs as soon as the thread starts, not when the wallpaper has been set.
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}

	public Bitmap resizeBitMap(Bitmap bmInput) {
		Bitmap bmOutput;
		WPUtil wputil = new WPUtil(this);
		bmOutput = wputil.resizeBitmapByPhone(bmInput);
		return bmOutput;
	}

	@Override
	public void setWallpaper(InputStream data) throws java.io.IOException {
		super.setWallpaper(data);
	}

	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString)

		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// OK starts the wallpaper flow again; Cancel only lets the dialog close.
				setWallpaperFun();
			}
		}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

}
