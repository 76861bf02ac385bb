/*
 * Shows one numbered drawable at its own pixel size on a portrait-locked screen, with an ad
 * banner, and lets the user pan it by dragging. onCreate reads the item position from the intent,
 * then setMainLayout decodes the bitmap that the touch handler scrolls and the wallpaper menu
 * action reuses. Setting the wallpaper runs on a worker thread under a progress dialog and passes
 * the bitmap through WPUtil to fit the display.
 */
package com.jalvavex.SpeedMotorcycle;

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
	private int iPosition;
	private int iTotalCount;
	private Bitmap pngBM;
	
	private  float iLastX;
	private  float iLastY;
	private  float intScreenX;	// 屏幕宽度
	private  float intScreenY;	  //屏幕高度
    private AdView adView;
    
    private TextView tv_click_screen;
    private final int MENU_SET_WALLPAPER 	= 2101;
	private final int MENU_SET_PHONE 		= 2102;
	
	/**
	 * Time in ms of the last recorded move; 0 means no drag has been seen yet, which triggers
	 * hiding the hint text on the first move.
	 */
	private long lLastTime = 0;
	
	private ProgressDialog progressDialog = null;
	private String TAG="ImgViewLarge";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		
		//获取程序分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
		/* 禁止手机旋转屏幕 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		  adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");		 
	     LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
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
		Log.v("setImg", "iPosition = " +iPosition);
		// Drawable names are one-based: curPos 0 loads r1 and 19 loads r20, the range the
		// generated resources list.
		int iRaw = getResources().getIdentifier("r"+(iPosition+1), "drawable",
				getPackageName());
		pngBM = BitmapFactory.decodeResource(this.getResources(), iRaw);
        
		Log.v("setImg", "pngBM.getHeight() = " +
				pngBM.getHeight());
        Log.v("setImg", "pngBM.getWidth() = " +
				pngBM.getWidth());
		
        // The view takes the bitmap's own pixel size rather than the screen's, so larger images
        // extend past the screen and are revealed by scrollBy in picMove.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		
		imgvViewLarge.setImageBitmap(pngBM);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back frees the bitmap before finishing; returning false still closes the screen
			// because finish is called explicitly.
			if (pngBM != null) {
				if (!pngBM.isRecycled()) {
					imgvViewLarge.setImageDrawable(null);
					pngBM.recycle();
				}
			}
			finish();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Always returns true to consume every touch; only ACTION_MOVE does anything, and exceptions
	 * from panning are printed rather than thrown.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	private  void picMove(float x,float y)
	{
		final float fScael			= 1;
		
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = "+lTime +" " +x +" " +y);
		if(lLastTime == 0){
			tv_click_screen.setVisibility(View.GONE);
		}
		// 两次移动间隔超过200毫秒时只记录位置，不滚动
		if (lLastTime == 0||(lTime-lLastTime>200)) {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
	
		// Deltas are negated because scrollBy moves the view's content window: dragging from x=100
		// to x=130 gives scrollBy(-30, ...), so the image follows the finger.
		float dx=-(x-iLastX);
		float dy=-(y-iLastY);
		Log.v("picMove1", "gettime x= "+x);
		Log.v("picMove1", "gettime iLastX= "+iLastX);
		iLastX = x;
		iLastY = y;
		
		lLastTime = lTime;
		int idx=(int)(fScael * dx);
		int idy=(int)(fScael * dy);
		Log.v("picMove1", "gettime = "+idx +" " +idy);
		// Steps over 50 px on either axis are dropped as jumps, e.g. 100 to 170 gives -70; point
		// and time were already updated, so the next move continues from 170.
		if(idx>50||idx<-50||idy>50||idy<-50)
			return;
		
		imgvViewLarge.scrollBy(idx,idy);

	}
	private  void  picMove1(float x,float y)
	{
		final 	float maxMove=30;
		Log.v("picMove","x = "+x+" intScreenX = " +intScreenX);
		Log.v("picMove","y = "+y+" intScreenY = " +intScreenY);
		float dx=-(x-intScreenX/2);
		float dy=-(y-intScreenY/2);
        //取得移动的值
		int idx=(int)(maxMove * dx/(intScreenX/2.0));
		int idy=(int)(maxMove * dy/(intScreenY/2.0));
		
		imgvViewLarge.scrollBy(idx,idy);
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}

	// 菜单选中事件
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SET_WALLPAPER: // 设置壁纸
			setWallpaperFun();
			
			
			break;
		case MENU_SET_PHONE: // 设置电话
			
			setPhone();
			break;

		default:
			break;
		}
		// Returns true for every item, unknown ones included, marking the selection as handled.
		return true;
	}
	
	/* ================================ *
	 *			  设置电话  
	 * ================================ */	
	public void setPhone(){
		
		
	}

	/* ================================ *
	 *			  设置壁纸  
	 * ================================ */	
	public void setWallpaperFun(){
		
		progressDialog = ProgressDialog.show(ImgViewLarge.this,
				getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);

	
		   // Resizing and setting the wallpaper run off the main thread; the dismiss follows the
		   // try, so the dialog closes whether or not an IOException occurs.
		   new Thread(new Runnable(){
			
			public void run() {
				try {

					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// 设置
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		// Logged as soon as the thread starts, before the wallpaper is actually set.
		Log.v("setWallpaperFun","setWallpaperFun ");
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput){
		
		
		WPUtil wputil = new WPUtil(this);

		return wputil.resizeBitmapByPhone(bmInput);
	}

	/**
	 * Only forwards the stream to the platform setWallpaper; setWallpaperFun passes a Bitmap,
	 * which goes to a different overload.
	 */
	@Override
    public void setWallpaper(InputStream data) throws IOException
    {
		super.setWallpaper(data);
	}

	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(ImgViewLarge.this).setTitle(msgTitle).setMessage(
				msgString).setPositiveButton(
				getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					
						setWallpaperFun();
					}
				}).setNegativeButton(
				getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					
					}
				}).show();
	}
	
}
