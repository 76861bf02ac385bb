/*
 * Full-screen viewer for one bundled image with a banner ad. The image is the drawable named "r"
 * plus curPos+1 from the intent, shown at its own pixel size and scrolled by finger drags through
 * picMove. A menu item sets it as wallpaper on a worker thread behind a progress dialog. pngBM is
 * shared by the view, the wallpaper thread and the Back handler, which recycles it.
 */
package com.jalvavex.Sleepsong;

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
	
	private ImageView imgvViewLarge = null;
	private TextView tv_click_screen = null;
	
	private AdView adView;
	
	private int iPosition;
	private int iTotalCount;
	private Bitmap pngBM;
	
	/**
	 * Menu item ids are offset from Menu.FIRST so onOptionsItemSelected can tell them apart.
	 */
	private final int MENU_SET_WALLPAPER = Menu.FIRST+2100;
	private final int MENU_SET_PHONE = Menu.FIRST+2101;
	
	private float intScreenX;
	private float intScreenY;
	private long lLastTime = 0;
	private float iLastX;
	private float iLastY;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		
		Intent intent = getIntent();
		// Positions are zero-based, so position 0 later maps to drawable r1 and 19 to r20.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		/**
		 * 设置竖屏显示
		 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		/**
		 * 设置广告
		 */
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
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg", "iPosition = "+iPosition);
		// The resource is looked up by name at run time; getIdentifier returns 0 when no drawable
		// has that name.
		int iRaw = this.getResources().getIdentifier("r"+(iPosition+1), "drawable", this.getPackageName());
		pngBM = BitmapFactory.decodeResource(this.getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = "+pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = "+pngBM.getWidth());
		// Sizing the view to the bitmap keeps the image at full size instead of fitting it to the
		// screen, which is what gives scrollBy room to move.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		 
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}

    public boolean onKeyDown(int keyCode, KeyEvent msg) {

    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
	    	// The view is cleared before recycling so it never draws a recycled bitmap.
	    	if(pngBM != null && !pngBM.isRecycled()){
	    		imgvViewLarge.setImageDrawable(null);
	    		pngBM.recycle();
	    	}
	    	finish();
			return false;
		default:
			return super.onKeyDown(keyCode, msg);
		}
    }
    
    public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		try {

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;

			}

		} catch (Exception localException) {
			localException.printStackTrace();
		}

		// Returning true claims every touch, including the initial down, so the following move
		// events keep arriving here.
		return true;
	}
    
	/**
	 * 按手指移动的距离滚动图片
	 */

	private void picMove(float x, float y) {

		final float maxMove = 1;
		
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = "+lTime+" "+ x+" "+y);
		// The first move event hides the hint text.
		if(lLastTime ==0 ){
			tv_click_screen.setVisibility(View.GONE);
		}
		
		// A gap of more than 200 ms is treated as a new drag: only the position is recorded, so
		// the image does not jump from a stale point.
		if(lLastTime == 0 || (lTime - lLastTime > 200)){
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		
		// Negating makes the content follow the finger: moving 10 px right gives dx -10 and
		// scrollBy(-10) shifts the image right.
		float dx = -(x - iLastX);
		float dy = -(y - iLastY);
		Log.v("picMove1", "gettime x= "+x);
		Log.v("picMove1", "gettime iLastX= "+iLastX);
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;

		int idx = (int) (maxMove * dx);
		int idy = (int) (maxMove * dy);
		Log.v("picMove1", "gettime = "+idx+" "+idy);
		// Steps beyond 50 px in either axis are dropped, e.g. a 60 px jump between two events is
		// ignored.
		if(idx <=50 && idx>=-50 && idy<=50&& idy >=-50){
			imgvViewLarge.scrollBy(idx, idy);
		}

	}
	
	/**
	 * Scrolls in proportion to the touch's offset from screen centre, up to 30 px: a touch at x=0
	 * on a 480-wide screen gives dx 240 and idx 30.
	 */
	private void picMove1(float x, float y) {

		final float maxMove = 30;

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
		// Only the wallpaper item is added to the menu here.
		menu.add(0,MENU_SET_WALLPAPER,0,R.string.menu_set_wallpaper);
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
		default:
			break;
		}
		return true;
	}
	
	public void setPhone(){
		
	}
	
	public void setWallpaperFun() {
		progressDialog = ProgressDialog
				.show(ImgViewLarge.this,
						getResources().getString(R.string.file_view_setWallpaper_title),
						getResources().getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// Runs off the UI thread; resizing recycles its input on smaller screens, so it
					// is given a copy of pngBM, which the view still shows.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed after an IOException as well as after success.
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput) {

		WPUtil wputil = new WPUtil(this);
		// A new WPUtil is bound to this activity each time so it can read the current display.
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	/**
	 * Confirmation dialog: OK starts setWallpaperFun, Cancel just closes it.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {

		new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setWallpaperFun();
					}
				})
				.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
}
