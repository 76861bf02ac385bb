/*
 * Shows one bundled picture in a portrait screen with a banner ad. The picture can be panned by
 * dragging and set as the system wallpaper from the options menu. The picture is the drawable "r"
 * + (curPos + 1), decoded into pngBM. That one bitmap is shared by the layout, the touch panning,
 * the wallpaper thread (which works on a copy) and the Back handler, which recycles it.
 */
package com.jalvavex.coolsummer;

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
	private Bitmap pngBM;
	private int iPosition;
	private int iTotalCount;

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	
	private float iLastX; 
	private float iLastY;
	private long lLastTime = 0;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	private float intScreenX;
	private float intScreenY;

	private AdView adView;
	private TextView tv_click_screen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);

		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		
		Intent intent 	= getIntent();
		// curPos is zero-based: 0 selects drawable r1. The default of -1 would look up "r0".
		iPosition 	= intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The banner goes into the admobview1 container and one ad request is loaded per creation.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
		layout.addView(adView);
        adView.loadAd(new AdRequest());
        
		setMainLayout();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			// Releases the ad view's resources along with the activity.
			adView.destroy();
		}
		super.onDestroy();
	}

	public void setMainLayout(){
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);

		Log.v("setImg", "iPosition = " + iPosition);
		
		int iRaw = getResources().getIdentifier("r"+(iPosition + 1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view is sized to the bitmap's pixel size, not the screen, and picMove shifts its
		// content with scrollBy.
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The bitmap is detached from the view before it is recycled, so the view does not
			// draw a recycled bitmap while finishing.
			if(pngBM != null && !pngBM.isRecycled()){
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, msg);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		try{
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				picMove(x,y);
				break;
			}
		}
		catch(Exception e) { e.printStackTrace();}
		// Returning true, including for ACTION_DOWN, keeps the move events of the gesture coming
		// to this activity.
		return true;
	}
	
	/**
	 * Pans by the finger's own movement between move events. The first call hides the tap hint.
	 */
	private void picMove(float x, float y) {
		float maxMove = 1f;
		
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " "  + x + " " + y);
		
		if(lLastTime == 0)
			tv_click_screen.setVisibility(View.GONE);
		
		// The first event, or one more than 200 ms after the last, only sets a new anchor, so a
		// fresh drag does not jump.
		if(lLastTime == 0 || lTime- lLastTime > 200){
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		
		// Negated so the content follows the finger: moving right 10 px gives dx = -10, and
		// scrollBy(-10) shifts the content right.
		float dx = - (x - iLastX);
		float dy = - (y - iLastY);
		
		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);
		
		iLastX = x;
		iLastY = y;
		
		lLastTime = lTime;
		
		int idx = (int) ( maxMove * dx );
		int idy = (int) ( maxMove * dy );
		
		Log.v("picMove1", "gettime = " + idx + " " + idy);
		
		// Steps over 50 px in either axis are dropped as jumps, but the anchor was already updated
		// above.
		if(idx>50 || idx<-50 || idy>50 || idy<-50)
			return;
		
		imgvViewLarge.scrollBy(idx , idy);
	}
	
	/**
	 * Scrolls by an amount set by distance from the screen centre, at most 30 px per call.
	 * Touching x = 0 on a 480-wide screen gives dx = 240 and idx = 30.
	 */
	private void picMove1(float x, float y) {
		float maxMove = 30f;
		
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		
		float dx = - (x - intScreenX/2);
		float dy = - (y - intScreenY/2);
		
		int idx = (int) ( maxMove * dx /(intScreenX/2.0));
		int idy = (int) ( maxMove * dy /(intScreenY/2.0));
		
		imgvViewLarge.scrollBy(idx , idy);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the wallpaper item is added to the menu.
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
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
		}
		return true;
	}
	
	public void setPhone()
	{
		
	}
	
	public void setWallpaperFun()
	{
		// The dialog is indeterminate and stays until the worker thread dismisses it after the
		// attempt.
		progressDialog = ProgressDialog.show(this, 
				getResources().getString(R.string.file_view_setWallpaper_title), 
				getResources().getString(R.string.file_view_setWallpaper_going), true);
        
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
            		// On screens that are not large, resizeBitmapByPhone recycles its input, so it
            		// is given a copy and pngBM stays usable in this activity.
            		Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// bm is a Bitmap, so this calls the inherited setWallpaper(Bitmap), not the
					// InputStream override below.
					setWallpaper(bm);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
            	// Reached after success or an IOException, but not if a runtime exception escapes
            	// the try.
            	progressDialog.dismiss();
            }
        }).start();
        Log.v("setWallpaperFun", "setWallpaperFun ");
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput)
	{
		// Builds a fresh WPUtil each time so it measures the current display.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
		
	/**
	 * Only forwards to the framework method; it gives no added behaviour.
	 */
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	/**
	 * Confirmation dialog: OK starts the wallpaper job, Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString)
	{
		new AlertDialog.Builder(this)
		.setTitle(msgTitle)
		.setMessage(msgString)
		
		.setPositiveButton(getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				setWallpaperFun();
			}

		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Do nothing
			}

		})
		.show();
	}
}
