/*
 * Full-screen viewer for one bundled picture chosen by list position, with a banner ad and a menu
 * item that sets the picture as wallpaper. onCreate reads the position from the intent, and
 * setMainLayout decodes the matching drawable into pngBM, which the ImageView shows at its own
 * pixel size. Dragging scrolls it through onTouchEvent and picMove. setWallpaperFun works on a
 * copy of pngBM on a worker thread, and the back key recycles pngBM before finishing.
 */
package com.jalvavex.olympic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
	private int iPosition;
	private int iTotalCount;
	
	private ImageView imgvViewLarge;
	
	private float intScreenX;
	private float intScreenY;
	private float iLastX;
	private float iLastY;
	private AdView adView;
	
	private TextView tv_click_screen;
	private Bitmap pngBM;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	private long lLastTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView)this.findViewById(R.id.tv_click_screen);
		
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        intScreenX = dm.widthPixels;
        intScreenY = dm.heightPixels;
        
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create the adView
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        // Retrieve the LinearLayout from the layout
        LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);

        // Add the adView to it
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
        
        setMainLayout();
	}
	
	public void setMainLayout()
	{
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		
		Log.v("setImg", "iPosition = " + iPosition);
		// The drawable is looked up by name at runtime: position 0 loads r1 and position 19 loads
		// r20.
		int iRaw = this.getResources().getIdentifier("r" + (iPosition + 1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		
		// Sizing the view to the bitmap rather than to the screen leaves parts beyond the screen
		// edge reachable by scrolling.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());  
		imgvViewLarge.setLayoutParams(params);  
		
		imgvViewLarge.setImageBitmap(pngBM);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The view is cleared before recycling so it never draws a recycled bitmap.
			if(pngBM != null && pngBM.isRecycled() == false)
			{
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			bValue = false;
			break;
		default:
			bValue = super.onKeyDown(keyCode, event);
			break;
		}
		return bValue;
	}
	private String TAG = "ImgViewLarge";
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			// Only ACTION_MOVE scrolls; picMove itself detects the start of a new drag from the
			// time gap.
			switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					picMove(x, y);
					break;
				default:
					break;
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    // Returning true consumes every touch event so the whole gesture keeps arriving here.
	    return true;
	}
	private void picMove(float x, float y)
	{
		float maxMove = 1.0f;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		// The first move hides the hint for good, since lLastTime never returns to 0.
		if(lLastTime == 0)
			tv_click_screen.setVisibility(View.GONE);
		// A first move or a gap over 200 ms only records the anchor, so a new drag starts where
		// the finger is instead of jumping from the previous drag's end.
		if(lLastTime == 0 || (lTime - lLastTime > 200))
		{
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		
		// Deltas are negated so the content follows the finger: moving right by 20 px gives
		// scrollBy(-20, 0).
		float dx = -(x - iLastX);
		float dy = -(y - iLastY);
		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		int idx = (int)(maxMove * dx);
		int idy = (int)(maxMove * dy);
		Log.v("picMove1", "gettime = " + idx + " " + idy);
		// Steps over 50 px on either axis are dropped, but the anchor is already updated, so the
		// next small step scrolls normally.
		if(idx > 50 || idx < -50 || idy > 50 || idy < -50)
		{
			return;
		}
		imgvViewLarge.scrollBy(idx, idy);
	}
	/** 
	 * 根据触屏的位置，滚动图片，使超出屏幕的内容能够显示。 
	 * @param x 手指在屏幕上的实时位置X. 
	 * @param y 手指在屏幕上的实时位置y. 
	 */  
	private void picMove1(float x, float y) {
		// Scroll size grows with distance from the screen centre, up to 30 px at an edge: on a
		// 480-wide screen x = 0 gives dx = 240 and idx = 30.
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);
		int idx = (int)(maxMove * dx / (intScreenX / 2.0));
		int idy = (int)(maxMove * dy / (intScreenY / 2.0));
		
		imgvViewLarge.scrollBy(idx, idy);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		boolean bValue = true;	
		// Only the set-wallpaper item is added; onOptionsItemSelected returns true for every item.
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);

		bValue = super.onCreateOptionsMenu(menu);
		
		return bValue;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem){
		super.onOptionsItemSelected(menuItem);

		switch (menuItem.getItemId()) {
			case MENU_SET_PHONE:
			{
				setPhone();
				break;
			}
			case MENU_SET_WALLPAPER:
			{
				setWallpaperFun();
				break;
			}
	
		}

		return true;
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void setPhone()
	{
		
	}

	public void setWallpaperFun()
	{

        // The dialog is stored in the field before the thread starts so the thread can dismiss it
        // once setWallpaper returns or its IOException is printed.
        progressDialog = ProgressDialog.show(this, getResources()
        		.getString(R.string.file_view_setWallpaper_title), getResources()
        		.getString(R.string.file_view_setWallpaper_going), true);
        new Thread(new Runnable() {
            @Override
			public void run() {
        		try {
        			// On small screens the resize recycles its input, so it is given a copy and
        			// pngBM stays drawable for the view and later set-wallpaper calls.
        			Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// This resolves to the inherited Bitmap overload, not the InputStream override
					// below.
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
		// A new WPUtil reads the current display on each call; on large screens the copy comes
		// back unchanged.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * OK starts setWallpaperFun; Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this).setTitle(msgTitle)
				.setMessage(msgString).setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {											
								setWallpaperFun();
							}
				}).setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {						
								
							}
				}).show();
	}
	
}
