/*
 * Full-screen viewer for one bundled drawable chosen by the position in the starting intent, with
 * a banner ad, drag-to-scroll and a menu item that makes the picture the wallpaper. onCreate reads
 * the extras and display size, then setMainLayout decodes the image into pngBM, which the touch
 * handlers scroll and setWallpaperFun resizes through WPUtil on a worker thread. The back key
 * recycles pngBM before finishing.
 */
package com.jalvavex.sound3D;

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
	 * Zero-based index into the numbered r drawables; -1 when the intent carries no curPos extra.
	 */
	private int iPosition;
	private int iTotalCount;
	private ImageView imgvViewLarge;
	//variable to adjust the position of the picture
	private float intScreenX;
	private float intScreenY;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private TextView tv_click_screen;
	/**
	 * Time of the last accepted move, 0 until the first drag; picMove uses it to tell a new drag
	 * from a continued one.
	 */
	private long lLastTime = 0;
	private float iLastX;
	private float iLastY;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	private Bitmap pngBM;
	private AdView adView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.img_view_single_large);

		 tv_click_screen = (TextView) this.findViewById(R.id.tv_click_screen);

		
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		
		//variable to adjust the position of the picture
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels, read only by picMove1.
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
		layout.addView(adView);
		AdRequest request = new AdRequest();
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
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		int iRaw;
		Log.v("setImg", "iPosition = " + iPosition);

		// Drawable names are one-based: position 0 loads r1, position 4 loads r5.
		iRaw = getResources().getIdentifier(
				"r" + (iPosition + 1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view takes the bitmap's own pixel size rather than the layout's.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// The bitmap is recycled before finishing; the key is reported as not handled since
			// bRet stays false.
			if(pngBM != null && ! pngBM.isRecycled()){
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			break;
		default:
                bRet = super.onKeyDown(keyCode, event);
                break;
		}
 
		return bRet;
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			switch (event.getAction()) {

			// MOVE falls through into the UP case's break; every event is consumed since the
			// method returns true.
			case MotionEvent.ACTION_MOVE:

				picMove(x, y);

			case MotionEvent.ACTION_UP:

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		return true;
	}
	private void picMove(float x, float y) {
			
		float maxMove = 1.0f;	
		long lTime = System.currentTimeMillis();	
		Log.v("picMove1", "gettime = "+lTime + " "+x+ " "+y);
		// The first move hides the hint text, 8 being View.GONE.
		if(lLastTime == 0){
			tv_click_screen.setVisibility(View.GONE);
		}
		// A move more than 200 ms after the last one starts a new drag: it only records the anchor
		// point and does not scroll.
		if(lLastTime == 0 || lTime - lLastTime > 200){
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;	
			
			return;
		}
		
		// The offset is negated so content follows the finger: moving from x 100 to 90 gives dx
		// 10, and scrollBy(10, ...) shifts the picture left.
		float dx = -(x - iLastX);
		float dy = -(y - iLastY);
		
		Log.v("picMove1", "gettime x= "+ x);
		Log.v("picMove1", "gettime iLastX= "+ iLastX);
		iLastX = x;
		iLastY = y;	
		lLastTime = lTime;
		int idx = (int) (maxMove * dx);
		int idy = (int) (maxMove * dy);
		Log.v("picMove1", "gettime = "+idx + " "+idy);
		// Jumps larger than 50 pixels on either axis are dropped, though the anchor and time are
		// already updated.
		if(idx <=50 && idx >= -50 && idy <=50 && idy >= -50)
		{
			imgvViewLarge.scrollBy(idx, idy);
		}
	}
	/*
	 * Unused: scrolls by the touch offset from the screen centre
	 */
	private void picMove1(float x, float y) {
		//maxMove indicate the max move size of a scroll
		float maxMove = 30.0f;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		
		// Example on a 480-wide screen: x 360 gives dx -120 and idx 30 * -120 / 240 = -15.
		float dx = -(x - intScreenX / 2.0f);
		float dy = -(y - intScreenY / 2.0f);

		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));
		
		imgvViewLarge.scrollBy(idx, idy);
	}
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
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
		// An indeterminate progress dialog stays up while a worker thread resizes pngBM and hands
		// it to the platform setWallpaper; an IOException is only printed and the dialog is
		// dismissed either way.
		progressDialog=  ProgressDialog.show(this, getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),true); 
			
		final Runnable runnable  =new Runnable(){
			public void run(){
				try {	
					// On screens that are not large, WPUtil returns a new bitmap and recycles
					// its input, so it is given a copy of pngBM.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();

				}
				progressDialog.dismiss();
			} 
		}; 
		new Thread(runnable).start();
		
		Log.v("setWallpaperFun",
			"setWallpaperFun ");
	}
    public Bitmap resizeBitMap(Bitmap bmInput){
    	WPUtil wputil = new WPUtil(this);
    	return wputil.resizeBitmapByPhone(bmInput);
    }
    /**
     * Delegates straight to the Activity's InputStream variant of setWallpaper.
     */
    public void setWallpaper(InputStream data)  throws IOException{
    	super.setWallpaper(data);
    }
    
	public void showInfoWallPaper(String msgTitle, String msgString) {

		// Confirmation dialog: OK runs setWallpaperFun, Cancel only closes it.
		new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(
				msgString).setPositiveButton(getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setWallpaperFun();
					}
				}).setNegativeButton(getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
		}).show();

	}
}
