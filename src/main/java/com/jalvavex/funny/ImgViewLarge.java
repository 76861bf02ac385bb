/*
 * Shows one bundled drawable at full size below a banner ad. The position passed in the launching
 * intent picks which drawable. Dragging scrolls the image inside its view, and the options menu
 * sets it as wallpaper on a worker thread after WPUtil fits it to the screen. The decoded bitmap
 * in pngBM is shared by the view, the wallpaper task and Back handling.
 */
package com.jalvavex.funny;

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

public class ImgViewLarge extends Activity{

	private ImageView imgvViewLarge;
	/**
	 * Zero-based index from the "curPos" extra; -1 when the extra is absent.
	 */
	private int iPosition = 0;
	private int iTotalCount = 0;
	private AdView adView;
	private TextView tv_click_screen; 
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	/**
	 * Recycled on Back.
	 */
	private Bitmap pngBM;
	private float intScreenX = 0;
	private float intScreenY = 0;
	/**
	 * Last drag sample used by picMove; a lLastTime of zero means no sample has been taken yet.
	 */
	private float iLastX = 0;
	private float iLastY = 0;
	private long lLastTime = 0;
	
	private ProgressDialog progressDialog = null;
	
	private String TAG = "ImgViewLarge";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		ImgViewLarge.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		// Orientation is locked to portrait after the metrics are read.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    	LinearLayout layout=(LinearLayout)findViewById(R.id.admobview1);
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
	
    public void setMainLayout(){
    	
    	imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);  
    	imgvViewLarge.setBackgroundColor(Color.BLACK); 
    	 
    	Log.v("setImg", "iPosition = " + iPosition);
    	// Drawables are named r1, r2, and so on, so position 0 maps to "r1" and an absent extra
    	// (-1) asks for "r0". getIdentifier returns 0 when no such name exists.
    	int iRaw = getResources().getIdentifier("r" + (iPosition + 1), "drawable", getPackageName());
    	pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
    	
    	Log.v("setImg","pngBM.getHeight() = "  + pngBM.getHeight());
    	Log.v("setImg","pngBM.getWidth() = "  + pngBM.getWidth());
    	// Sizes the view to the bitmap's own pixel size, so the image is not scaled down and parts
    	// beyond the screen are reached by scrolling.
    	ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());    	
    	imgvViewLarge.setLayoutParams(params);
    	imgvViewLarge.setImageBitmap(pngBM);        

    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			//返回键，释放图片并关闭
			case KeyEvent.KEYCODE_BACK:
				if (pngBM != null && !pngBM.isRecycled()){
					imgvViewLarge.setImageDrawable(null);
					pngBM.recycle();					
				}
				this.finish();
				break;
			//其他按键交给父类处理
			default:
				return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 

		float x = event.getX();
		float y = event.getY();
		
		try {
			switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:				
				
				picMove(x, y);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true for every event keeps MOVE events arriving after DOWN.
		return true;
	}

	private void picMove(float x, float y) {
		
		float maxMove = 1f;
		
		//计算两次绘制的时间差
		long lTime = System.currentTimeMillis();
		Log.v("picMove1","gettime = " + lTime + " " + x + " " + y);
		if (lLastTime == 0){
			
			// The first drag sample hides the hint text.
			tv_click_screen.setVisibility(View.GONE);
		}
		// A sample arriving more than 200 ms after the last one only records its position. A new
		// drag therefore never jumps by the distance since the previous drag.
		if (lLastTime == 0 || (lTime - lLastTime) > 200){
			
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
				
		// Deltas are negated so the content follows the finger: moving right by 10 px gives
		// scrollBy(-10, 0).
		float dx = -(x - iLastX);
		float dy = -(y - iLastY);
		Log.v("picMove1","gettime x= " + x);
		Log.v("picMove1","gettime iLastX= " + iLastX);
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		
		int idx = (int)(maxMove * dx);
		int idy = (int)(maxMove * dy);
		Log.v("picMove1","gettime = " + idx + " " + idy);
		// Steps larger than 50 px on either axis are dropped without scrolling.
		if (idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50){
			
			imgvViewLarge.scrollBy(idx, idy);
		}		
	}
	
	private void picMove1(float x,float y){
		
		float maxMove = 30f;
		
		Log.v("picMove", "x = " + x +  " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y +  " intScreenY = " + intScreenY);
		
		float dx = -(x - intScreenX/2);
		float dy = -(y - intScreenY/2);
		
		// Scrolls in proportion to the touch's offset from screen centre, up to 30 px per call: a
		// touch at the centre scrolls 0, and one at the left edge scrolls +30.
		int idx = (int)(maxMove * dx / (intScreenX/2.0));
		int idy = (int)(maxMove * dy / (intScreenY/2.0));
		
		
		
		imgvViewLarge.scrollBy(idx, idy);
	}
	
	public boolean onCreateOptionsMenu(Menu menu){
		
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()){
			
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
	
	public void setWallpaperFun(){
		
		// The indeterminate dialog stays up until the worker thread dismisses it.
		progressDialog = ProgressDialog.show(ImgViewLarge.this, getResources().getString(R.string.file_view_setWallpaper_title),
        		   getResources().getString(R.string.file_view_setWallpaper_going), true);
    	
		new Thread(new Runnable(){ 
     	   
            public void run() {
	    		try {
	    			// Runs off the UI thread. An IOException is only printed, and the dialog is
	    			// dismissed either way.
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
	
	public Bitmap resizeBitMap(Bitmap bmInput){
		
		WPUtil wputil = new WPUtil(this);
		return(wputil.resizeBitmapByPhone(bmInput));
	}
	
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);	
	}

	/**
	 * Asks for confirmation: OK starts setWallpaperFun, and Cancel closes the dialog without doing
	 * anything.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// 点击确定后设置壁纸
								setWallpaperFun();
							}
						}).setNegativeButton(getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// 点击取消后不做处理
							}
						}).show();
	}	
}
