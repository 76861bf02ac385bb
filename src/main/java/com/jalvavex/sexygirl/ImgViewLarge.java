/*
 * Shows one bundled picture at full pixel size on a portrait screen with a banner ad, lets the
 * user drag it around, and offers a menu item that makes it the wallpaper. The picture index
 * arrives in the "curPos" extra. setMainLayout decodes the matching drawable into pngBM, which the
 * touch handler scrolls and which the wallpaper path hands to WPUtil on a worker thread. Back
 * recycles pngBM before finishing.
 */
package com.jalvavex.sexygirl;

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

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private ImageView imgvViewLarge;
	private int iPosition, iTotalCount;
	/**
	 * iLastX, iLastY and lLastTime are the anchor point and time used by picMove; lLastTime of 0
	 * means no move has been seen yet.
	 */
	private float iLastX;
	private float iLastY;
	private long lLastTime=0;
	private ProgressDialog progressDialog = null;
	private float intScreenX;
	private float intScreenY;
	private String TAG = "ImgViewLarge";
	private Bitmap pngBM;
	private AdView adView;
	private TextView tv_click_screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen=(TextView)findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		// The position is zero-based and selects the drawable in setMainLayout.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		// This must follow setContentView, since setMainLayout looks up the image view in the
		// inflated layout.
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
		
		Log.v("setImg", "iPosition = "+iPosition);
		// Drawables are named from r1 while positions start at 0, so position 4 loads "r5".
		int iRaw = getResources().getIdentifier("r" + (iPosition + 1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);

		Log.v("setImg", "pngBM.getHeight() = "+pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = "+pngBM.getWidth());

		// Sizing the view to the bitmap's own width and height keeps it unscaled, so the parts
		// beyond the screen are reached by scrolling.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);

		imgvViewLarge.setImageBitmap(pngBM);
	}

	// click back

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnVal = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The view lets go of pngBM first, so nothing draws it once it is recycled.
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			returnVal = false;
			break;
		default:
			returnVal = super.onKeyDown(keyCode, event);
			break;
		}
		return returnVal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Every event is consumed by returning true, so the activity keeps receiving a gesture's
		// move events. Only moves are acted on, and a failure while scrolling is printed rather
		// than thrown.
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);

				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void picMove(float x, float y){
    	float maxMove=1;

    	long lTime=System.currentTimeMillis();
    	Log.v("picMove1", "gettime = "+lTime+" "+x+" "+y);
    	if (lLastTime==0){        //第一次
    		// The tap hint is hidden on the first move and stays hidden, because lLastTime never
    		// returns to 0.
    		tv_click_screen.setVisibility(View.GONE);
       	}
         //间隔大于0.2秒
    	if ((lLastTime==0) || (lTime-lLastTime) > 200){
    		lLastTime=lTime;
    		iLastX=x;
    		iLastY=y;
    		
    		return;
    	}
 
    	// The deltas are negated because scrollBy shifts content the opposite way, so the picture
    	// follows the finger. For example, a finger moving 10 pixels right gives scrollBy(-10, 0).
    	float dx=-(x-iLastX);
    	float dy=-(y-iLastY);
    	Log.v("picMove1", "gettime x= "+x);
    	Log.v("picMove1", "gettime iLastX= "+iLastX);
    	iLastX=x;
    	iLastY=y;
    	lLastTime=lTime;
    	int idx=(int)(maxMove*dx);
    	int idy=(int)(maxMove*dy);
    	Log.v("picMove1", "gettime = "+idx+" "+idy);
    	// A step over 50 pixels on either axis is dropped, while the anchor has already advanced,
    	// so a sudden jump does not throw the picture.
    	if ((idx>50)||(idx<-50)|| (idy>50)||(idy<-50) )return;
    	imgvViewLarge.scrollBy(idx,idy);
	}
	
	private void picMove1(float x, float y){
    	float maxMove=30;

    	Log.v("picMove", "x = "+x+" intScreenX = "+intScreenX);
    	Log.v("picMove", "y = "+y+" intScreenY = "+intScreenY);
    	float dx=-(x-intScreenX/2);
    	float dy=-(y-intScreenY/2);
    	int idx=(int)(maxMove*dx/(intScreenX/2.0));
    	int idy=(int)(maxMove*dy/(intScreenY/2.0));

    	imgvViewLarge.scrollBy(idx,idy);
	}
	// Menu area---------------------------------------------start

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
		// The progress dialog is shown before the work starts. The worker dismisses it when done,
		// including after an IOException.
		progressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.file_view_setWallpaper_title), getResources()
				.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// On screens that are not large, WPUtil returns a new bitmap and recycles its
					// input, so it gets a copy of pngBM; large screens set the copy itself.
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

	// Menu area---------------------------------------------end

	public void showInfoWallPaper(String msgTitle, String msgString) {
		// This is a confirmation dialog: OK starts setWallpaperFun, and Cancel only closes it.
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
								// This method intentionally left blank.
							}

						}).show();
	}

}
