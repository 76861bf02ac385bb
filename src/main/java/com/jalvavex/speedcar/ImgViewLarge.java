/*
 * Shows one numbered drawable at its own pixel size on a portrait screen, with a banner ad, and
 * lets the user pan it by dragging. The intent's "curPos" extra picks the image, and onTouchEvent
 * passes move events to picMove, which scrolls the ImageView. The options menu sets the decoded
 * bitmap as wallpaper on a background thread, resizing it through WPUtil first. Back recycles the
 * bitmap and closes the screen. pngBM is shared by the display, the wallpaper thread and the Back
 * handling.
 */
package com.jalvavex.speedcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
	
	private Bitmap pngBM;
	private ImageView imgvViewLarge = null;
	
	/**
	 * Zero-based index taken from the "curPos" extra; it is -1 when the extra is absent.
	 */
	private int iPosition;
	private int iTotalCount;

	
	private float intScreenX;
	private float intScreenY;
	
	/************************ view drag *********************/
	private float iLastX;
	private float iLastY;
	
	/************************ menu *********************/
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	
	/**
	 * Time of the last accepted move sample. Zero means no drag has happened yet, which is what
	 * hides the hint text on the first move.
	 */
	private long lLastTime = 0;

	private ProgressDialog progressDialog = null;
	
	private String TAG = "ImgViewLarge";
	
	/******************** text ***********************************/
	private TextView tv_click_screen = null;
	
	/******************************AdMob******************************/
	private AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		
		iTotalCount = intent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Remember to call the loadAd() method
		adView = new AdView(this,AdSize.BANNER, "YOUR_AD_UNIT_ID");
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
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(0xFF000000);
		
		//这里iPosition需要加1，因为iPosition是从#0号开始的,而资源是从#1号开始的
		Log.v("setImg","iPosition = " + iPosition);
		
		// getIdentifier looks the name up at run time, so image N only needs a drawable called rN.
		// It returns 0 when no such name exists.
		int iRaw = getResources().getIdentifier("r"+(iPosition+1), "drawable", getPackageName());
		
		pngBM=BitmapFactory.decodeResource(getResources(),iRaw);
		Log.v("setImg","pngBM.getHeight() = " + pngBM.getHeight());
		
		Log.v("setImg","pngBM.getWidth() = " + pngBM.getWidth());
		// The view takes the bitmap's own pixel size rather than fitting the screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pngBM.getWidth(),pngBM.getHeight());
		imgvViewLarge.setLayoutParams(lp);
		imgvViewLarge.setImageBitmap(pngBM);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//释放位图所占用的空间
			if(null != pngBM && !pngBM.isRecycled()){
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
        float y = event.getY();
        
        try{
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
	
				break;
	
			default:
				break;
			}
        }catch (Exception ex) {
        	ex.printStackTrace();
        }
        
        
		return true;
	}
	
	private void picMove(float x, float y) {
    	float maxMove = 1;
    	/*******************time diff********************/
    	long lTime = System.currentTimeMillis();
    	Log.v("picMove1","gettime = " + lTime + " " + x + " " + y);
    	
    	if(lLastTime==0){
    		tv_click_screen.setVisibility(View.GONE);
    	}
    	// Samples more than 200 ms apart start a new drag. The else branch only resets the
    	// reference point, so a pause does not cause a jump.
    	if((lLastTime!=0) && (lTime-lLastTime)<=200){
    		// Deltas are negated because scrollBy moves the viewport, which makes the content
    		// follow the finger. For example, moving from x 100 to 110 gives dx -10, and the image
    		// shifts right by 10.
    		float dx = -(x - iLastX);
        	float dy = -(y - iLastY);
        	
		        	Log.v("picMove1","gettime x= " + x);
		        	Log.v("picMove1","gettime iLastX= " + iLastX);
		        	iLastX = x;
		        	iLastY = y;
		        	
		        	lLastTime = lTime;
		        	
		        	int idx = (int) (maxMove * (dx ));
		        	int idy = (int) (maxMove * (dy ));
		        	Log.v("picMove1","gettime = " + idx + " " + idy);
		        	// ignore jumps larger than 50 pixels
		        	if((idx <= 50) && (idx >= -50) && (idy <= 50) && (idy >= -50)){
		        		imgvViewLarge.scrollBy(idx, idy);
		        	}
		      
    	} else {
        	lLastTime = lTime;
        	iLastX = x;
        	iLastY = y;
    	}
    	
    }
	
	/**
	 * Scrolls in proportion to how far the touch is from the screen centre, up to 30 pixels at an
	 * edge. On a 320-wide screen, a touch at x 0 gives dx 160 and idx 30.
	 */
	private void picMove1(float x, float y) {
		
		float maxMove = 30;
		
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		
		float dx = -(x -  intScreenX/2);
		float dy = -(y - intScreenY/2);
		
		int idx = (int) (  maxMove*(dx)/(intScreenX/2));
		int idy = (int) (  maxMove*(dy)/(intScreenY/2));
		
		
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
		switch(item.getItemId()){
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
	public void setWallpaperFun() {
		// The indeterminate dialog stays up until the worker thread dismisses it. The thread
		// dismisses it even when setting the wallpaper throws IOException.
		progressDialog = ProgressDialog.show(this,  
				this.getResources().getString(R.string.file_view_setWallpaper_title),
				this.getResources().getString(R.string.file_view_setWallpaper_going), true);
		// 启动另一线程
		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// resizeBitmapByPhone recycles its input unless the screen is large, so it
						// gets a copy of pngBM. Passing a Bitmap to setWallpaper selects the inherited
						// Context.setWallpaper(Bitmap), not the InputStream override below.
						Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
						setWallpaper(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
					progressDialog.dismiss();
				}
				
		}).start();
		
		Log.v("setWallpaperFun","setWallpaperFun ");
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	/**
	 * This override only forwards a stream to the platform method, so it is not the overload
	 * setWallpaperFun calls.
	 */
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	/**
	 * Asks for confirmation before setting the wallpaper. OK starts setWallpaperFun, and Cancel
	 * just lets the dialog close.
	 */
	public void showInfoWallPaper(String msgTitle,String msgString){
		new AlertDialog.Builder(this)
		.setTitle(msgTitle)
		.setMessage(msgString)
		.setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setWallpaperFun();
			}
		}) 
		.setNegativeButton(this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.show();
	}
	
}
