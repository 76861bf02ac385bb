/*
 * Shows one bundled image at full size and lets the user drag it around or set it as the
 * wallpaper. onCreate reads the image index from the launching intent, adds a banner ad and calls
 * setMainLayout, which loads the matching drawable into pngBM. Touch moves scroll the ImageView
 * through picMove. The options menu runs setWallpaperFun, which resizes pngBM with WPUtil on a
 * worker thread. pngBM is shared by display, wallpaper and back-key handling, and both the back
 * key and the resize recycle it.
 */
package com.jalvavex.android;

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

public class ImgViewLarge extends Activity   {
	private ImageView imgvViewLarge;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private int iPosition = 0;
	private int iTotalCount = 0;
	/**
	 * The bitmap on display; the back key recycles it. A wallpaper resize gets a copy, because
	 * WPUtil recycles its input on screens below large.
	 */
	private Bitmap pngBM;   
	private float intScreenX;   
	private float intScreenY;   
	/**
	 * Last touch point of the current drag, paired with lLastTime; a zero lLastTime means no move
	 * has been seen yet.
	 */
	private float iLastX;
	private float iLastY;
	private long lLastTime = 0;
	private ProgressDialog progressDialog = null; 
    private String TAG = "ImgViewLarge"; 
    private AdView adView;
    private TextView tv_click_screen;
    @Override   
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.img_view_single_large);   
		 tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);


		Intent intent = getIntent();   
		// curPos is zero-based and defaults to -1 when the extra is absent.
		iPosition = intent.getIntExtra("curPos", -1); 
		iTotalCount = intent.getIntExtra("total", 0);   
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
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
	public void  setMainLayout()
	{  
		
		
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg", "iPosition = " + iPosition);
		// Drawables are looked up by name, so curPos 0 loads r1 and 19 loads r20; an index outside
		// that range has no matching drawable.
		int iRaw = this.getResources().getIdentifier("r" + (iPosition+1), "drawable",getPackageName());
		pngBM =  BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view takes the bitmap's own pixel size, which can exceed the screen, and that is
		// what gives scrolling something to reveal.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM); 
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:  
			if(null != pngBM && !pngBM.isRecycled()){
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			this.finish();  
			// super is skipped for the back key, so only this finish() closes the activity, after
			// the bitmap is recycled.
			return false;  
		default:   
			break;  
		} 
		return super.onKeyDown(keyCode, event);  
	}  
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		float x = event.getX();
		float y = event.getY();
		try {
			final int action = event.getAction();
			// Only ACTION_MOVE is handled; down and up events are ignored, and picMove detects the
			// start of a drag by timing instead.
			switch (action) {    
			case MotionEvent.ACTION_MOVE: {
				picMove(x,y);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void picMove(float x,float y)
	{  
		float maxMove=1.0f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		if(0 == lLastTime)
		{
			tv_click_screen.setVisibility(View.GONE);
		}
		int idx;
		int idy;
		// A gap of over 200 ms since the last move, or the first move, starts a new drag and only
		// records the point, so touching down elsewhere does not make the image jump.
		if(0 == lLastTime || lTime - lLastTime > 200)
		{
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		}
		else
		{
			// Deltas are negated so the content follows the finger: a move from (100,200) to
			// (130,190) calls scrollBy(-30, 10).
			float dx = -(x-iLastX);
			float dy = -(y-iLastY);
			Log.v("picMove1", "gettime x= " + x);
			Log.v("picMove1", "gettime iLastX= " + iLastX);
			iLastX = x;
			iLastY = y;
			lLastTime = lTime;
			idx = (int)(maxMove*dx);
			idy = (int)(maxMove*dy);
			Log.v("picMove1", "gettime = " + idx + " " + idy);
			// Steps over 50 px on either axis are dropped as jumps, though the point was still
			// recorded above, so the next move measures from it.
			if(idx <= 50 && idx >= -50 && idy <= 50 && idy >=-50)
				imgvViewLarge.scrollBy(idx, idy);
		}
	}
	
	/**
	 * Scrolls in proportion to the touch's distance from screen centre, at most 30 px per axis: a
	 * touch at the left edge gives idx 30, and a touch at the centre gives 0.
	 */
	private void picMove1(float x,float y)
	{  
		float maxMove=30.0f;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX );
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY );
		float dx = -(x-intScreenX/2.0f);
		float dy = -(y-intScreenY/2.0f);

		int idx = (int)(maxMove*dx/(intScreenX/2.0));
		int idy = (int)(maxMove*dy/(intScreenY/2.0));
		
		imgvViewLarge.scrollBy(idx, idy);
	}
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Only the set-wallpaper item is added to the menu.
		MenuItem mItemSetWallpaper = menu.add(Menu.NONE, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) { 
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE:
			setPhone();
			break;
		} 
		return true; 
	}
	public void setPhone()
	{
		
	}
	public void setWallpaperFun()
	{
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);
		// Resizing and setting run off the UI thread; setWallpaper(bm) is the inherited Bitmap
		// overload, and the dialog is dismissed whether or not it throws IOException.
		new Thread(new Runnable(){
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
	public Bitmap resizeBitMap(Bitmap bmInput)
	{
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	@Override
	public void setWallpaper(InputStream data) throws IOException{
		 super.setWallpaper(data);  
	}
	/**
	 * Asks for confirmation before running setWallpaperFun; Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle,String msgString)
	{
		new AlertDialog.Builder(ImgViewLarge.this).setTitle(msgTitle)    
		.setMessage(msgString)    
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {       
				setWallpaperFun();
			}    
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){    
			public void onClick(DialogInterface dialog, int which) {    
			}    
		})   
		.show();
	}
}
