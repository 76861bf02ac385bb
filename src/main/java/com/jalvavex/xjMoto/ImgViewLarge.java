/*
 * Shows one bundled image at its native pixel size on a portrait-locked screen with an ad banner,
 * lets the user drag it around, and can set it as wallpaper. onCreate reads the position from the
 * intent, and setMainLayout decodes the matching drawable into pngBM, which the touch, wallpaper
 * and Back paths all share. Dragging goes from onTouchEvent to picMove, which scrolls the
 * ImageView by the finger's movement. The options menu runs the wallpaper job on a worker thread
 * behind a progress dialog.
 */
package com.jalvavex.xjMoto;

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

public class ImgViewLarge extends Activity{
	private ImageView imgvViewLarge;
	private TextView tv_click_screen;
	/**
	 * Zero-based index from the curPos extra; setMainLayout loads drawable r(iPosition+1), so 0
	 * selects r1.
	 */
	private int iPosition;
	private int iTotalCount;
	private Bitmap pngBM;
	private AdView adView;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	
	private float intScreenX;
	private float intScreenY;
	/**
	 * Last touch point seen by picMove, used as the anchor for the next drag delta.
	 */
	private float iLastX;
	private float iLastY;
	
	/**
	 * Time of the last recorded move in milliseconds; 0 means no move has happened yet, which
	 * picMove uses to hide the tap hint once.
	 */
	private long lLastTime = 0;
	
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);		
		iTotalCount = intent.getIntExtra("total", 0);
		
		 DisplayMetrics dm=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 intScreenX = dm.widthPixels;
		 intScreenY = dm.heightPixels;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		adView = new AdView(this, AdSize.BANNER,  "YOUR_AD_UNIT_ID");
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
        
		// Resolves the drawable by name at runtime from this package's resources.
		int iRaw = this.getResources().getIdentifier("r"+(iPosition + 1), "drawable", 
				this.getPackageName());
		 
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		
		 Log.v("setImg", "pngBM.getHeight() = "+pngBM.getHeight());
	        
	     Log.v("setImg", "pngBM.getWidth() = "+pngBM.getWidth());
		 
	     // Sizing the view to the bitmap's pixel size lets the image extend past the screen, and
	     // that is what picMove scrolls through.
	     LinearLayout.LayoutParams lp		= 
				new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());		
	    
		imgvViewLarge.setLayoutParams(lp);
		imgvViewLarge.setImageBitmap(pngBM);
	}
	public boolean onKeyDown(int iKeyCode, KeyEvent msg) {
    	boolean bSpecia = false;
        switch (iKeyCode) {
        // Back recycles the shared bitmap before finishing and returns false; every other key goes
        // to the default handling.
        case KeyEvent.KEYCODE_BACK:
            if((pngBM != null) && (!pngBM.isRecycled()))
        	{
            	imgvViewLarge.setImageDrawable(null);
            	pngBM.recycle();
        	}
            
        	finish();
        	bSpecia = false;
        	break;
        default:
        	bSpecia = super.onKeyDown(iKeyCode, msg);
        	break;
        }
        return bSpecia;
	}
	
	 
	
	/**
	 * Consumes every touch event; only ACTION_MOVE does any work, and any exception from it is
	 * printed rather than propagated.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		try {
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
             break;
            case MotionEvent.ACTION_MOVE:                 
             picMove(x,y);
             break;
		default:
			break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Scrolls by the reverse of the finger's movement, so the image follows the finger: last
	 * (100,100) and now (110,95) within 200 ms gives scrollBy(-10, 5). A gap over 200 ms only
	 * resets the anchor and the time, without scrolling.
	 */
	private void picMove(float x, float y) {
		
		float maxMove = 1;
		
			
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = "+lTime + " "+x+" "+ y);
		
		if(lLastTime == 0)
		{
			tv_click_screen.setVisibility(View.GONE);
		}
		if ((lLastTime != 0) && ((lTime - lLastTime) <= 200)){
			float dx = -(x - iLastX);
            float dy = -(y - iLastY);
            Log.v("picMove1", "gettime x= "+x);
            Log.v("picMove1", "gettime iLastX= "+iLastX);
            
            // The anchor moves before the 50-pixel check, so a step that check rejects still
            // becomes the base for the next move.
            iLastX = x;
            iLastY = y;
            lLastTime = lTime;
            
            int idx = (int)((maxMove*dx));
            int idy = (int)((maxMove*dy));
            
            Log.v("picMove1", "gettime = "+idx+ " " + idy);
            
            if((idx <= 50) && (idx >= -50) && (idy <= 50) && (idy >= -50))
            imgvViewLarge.scrollBy(idx,idy);
		}
		else
		{
			lLastTime = lTime;	
			iLastX = x;
	        iLastY = y;	
		}
	}
	
	private void picMove1(float x, float y) {
		
		float maxMove = 30;
		
		Log.v("picMove", "x = "+x+" intScreenX = "+intScreenX);
		Log.v("picMove", "y = "+y+" intScreenY = "+intScreenY);
		
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);
		
		int idx = (int)((maxMove*dx / (intScreenX / 2.0)));
		int idy = (int)((maxMove*dy / (intScreenY / 2.0)));
		
		imgvViewLarge.scrollBy(idx,idy);
	}
	
	/**
	 * Only the wallpaper item is added to the menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SET_WALLPAPER, Menu.NONE, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);
		
		switch (menuItem.getItemId()) {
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
	
	/**
	 * The dialog is shown on the UI thread before the worker starts, and the worker dismisses it
	 * after the wallpaper attempt whether or not an IOException was caught.
	 */
	public void setWallpaperFun() {
		// Show a progress dialog while the wallpaper is set on a background thread
		progressDialog = ProgressDialog.show(
				ImgViewLarge.this,
				getResources().getString(
						R.string.file_view_setWallpaper_title),
				getResources().getString(
						R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// On non-large screens WPUtil recycles the bitmap it is given, which here is
					// a copy of pngBM, and returns a new one; on large screens the copy is passed
					// through unchanged.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// A Bitmap argument resolves to the inherited Context.setWallpaper(Bitmap),
					// not the InputStream overload declared below.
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
	
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);  
	}
	
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this).setTitle(
				msgTitle).setMessage(
				msgString).setPositiveButton(
						getResources().getString(
										R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					   setWallpaperFun();
					}
				}).setNegativeButton(
				getResources().getString(
								R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).show();
	}
}
