/*
 * Shows one bundled wallpaper image at full size and lets the user pan it and set it as the system
 * wallpaper. onCreate reads the position from the "curPos" extra and attaches a banner ad.
 * setMainLayout then decodes the drawable named r plus position+1 into pngBM. Finger moves go
 * through onTouchEvent to picMove, which scrolls the ImageView by the drag delta. The menu's
 * wallpaper item runs setWallpaperFun, which resizes pngBM with WPUtil on a worker thread behind a
 * progress dialog; Back recycles pngBM and finishes.
 */
package com.jalvavex.rockroll;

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
	
	private TextView tv_click_screen;
	private AdView adView;
	/**
	 * Previous touch position, used as the baseline for picMove's next delta.
	 */
	private float iLastX;
	private float iLastY;
	/**
	 * Screen size in pixels, used by picMove1 to measure distance from the centre.
	 */
	private float intScreenX;
	private float intScreenY;

	// 设置壁纸项点击ID，注意最好用唯一的数字来表示
	private final int MENU_SET_WALLPAPER = 2101;

	private final int MENU_SET_PHONE = 2102;
	private Bitmap pngBM;

	private int iTotalCount;
	private int iPosition;
	
	/**
	 * Time of the last handled move. A value of 0 means no move has happened yet, which picMove
	 * uses to hide the hint exactly once.
	 */
	private long lLastTime = 0;
	private ProgressDialog progressDialog = null;
	
	private String TAG = "ImgViewLarge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);

		Intent callingIntent = getIntent();
		iPosition = callingIntent.getIntExtra("curPos", -1);
		iTotalCount = callingIntent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// Lookup the LinearLayout that holds the ad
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
		imgvViewLarge.setBackgroundColor(Color.BLACK);

		Log.v("setImg", "iPosition = " + iPosition);
		// Looked up by name, so position 0 loads r1 and position 19 loads r20, regardless of how
		// the numeric ids in R are ordered.
		int iRaw = getResources().getIdentifier(
				"r" + (iPosition + 1), "drawable",
				this.getPackageName());

		pngBM = BitmapFactory.decodeResource(
				this.getResources(),
				iRaw);
		
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());

		// The view is sized to the bitmap's pixel dimensions rather than to its container, so the
		// image is shown unscaled.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(),
				pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The view lets go of pngBM first, so nothing draws it once it is recycled.
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
		}
			// Returns without calling super, so Back is handled entirely here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 得到触摸的x,y
		final float x = event.getX();
		final float y = event.getY();
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				break;
			case MotionEvent.ACTION_UP:// 抬起
				break;
			case MotionEvent.ACTION_MOVE:// 移动手指
				picMove(x, y);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always consumes the event so the view keeps receiving the MOVE stream. Down and up are
		// ignored, and any exception is only printed.
		return true;
	}

	private void picMove1(float x, float y) {
		float maxMove = 30;// 图片可滑动最大像素

		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);

		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);

		// The offset from the centre is scaled so a finger at the screen edge scrolls 30 px: with
		// intScreenX 480 and x 0, dx is 240 and idx is 30.
		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));

		imgvViewLarge.scrollBy(idx, idy);// 滑动图片

	}

	private void picMove(float x, float y) {
		float maxMove = 1;// 图片可滑动最大像素

		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		
		if( lLastTime == 0 )
		{
			tv_click_screen.setVisibility(View.GONE);
		}
		
		// A first move, or one more than 200 ms after the last, only records the position. This
		// way a new drag starts from where the finger is instead of jumping.
		if( lLastTime == 0 || lTime - lLastTime > 200 ) // speed limit
		{
			lLastTime = lTime;
			
			iLastX = x;
			iLastY = y;
			
			return;
		}	
		
		// Negated so that dragging right by 10 px scrolls by -10, moving the content with the
		// finger.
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
		// Steps over 50 px on either axis are dropped, after the baseline has already moved to the
		// new point.
		if( idx > 50 || idx < -50 || idy > 50 || idy < -50 )
		{
			return;
		}
		
		imgvViewLarge.scrollBy(idx, idy);// 滑动图片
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

		case MENU_SET_PHONE:
			setPhone();
			break;

		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		}
		return true;
	}

	public void setPhone() {
	}

	public void setWallpaperFun() {
		// Indeterminate dialog shown on the UI thread. The worker dismisses it after the attempt,
		// whether or not an IOException occurred.
		progressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Bitmap bm = null;
					// On large screens this returns pngBM itself; otherwise it returns a new
					// bitmap made from a copy, so pngBM stays intact.
					bm = resizeBitMap(pngBM);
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
	 * Confirmation dialog: OK starts setWallpaperFun, and Cancel only closes it.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 响应事件
								setWallpaperFun();

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
}
