/*
 * Viewer for one bundled image, locked to portrait with a banner ad. The intent's curPos picks a
 * drawable named r1, r2 and so on, shown at its own pixel size so dragging can scroll it; the
 * first drag hides the tap hint. The options menu resizes the image through WPUtil and sets it as
 * wallpaper on a worker thread. The back key clears and recycles the bitmap before finishing.
 */
package com.jalvavex.xjNeverStop;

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
	private Bitmap  pngBM;
	private int iPosition;	
	private int iTotalCount;
	private AdView adView;
	private float iLastX,iLastY;
	private final int MENU_SET_WALLPAPER = 2101,MENU_SET_PHONE = 2102;
	private long 	lLastTime=0;
	private TextView tv_click_screen;
	private float intScreenX ,intScreenY;
	private ProgressDialog progressDialog=null;
	private String TAG="ImgViewLarge";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen=(TextView)findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The banner goes into the admobview1 container and is released in onDestroy.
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
	public void setMainLayout(){
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		Log.v("setImg", "iPosition = " + iPosition);
		// Drawable names start at r1 while positions start at 0, so position 0 loads r1 and
		// position 19 loads r20. The id is resolved by name at run time.
		int iRaw=getResources().getIdentifier("r"+ (iPosition+1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(
				getResources(),iRaw);
		Log.v("setImg", "pngBM.getHeight() = " +  pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " +  pngBM.getWidth());
		// Sizing the view to the bitmap lets it exceed the screen, so scrollBy in picMove can pan
		// across it.
		ViewGroup.LayoutParams layout = new LinearLayout.LayoutParams(
				 pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(layout);
		imgvViewLarge.setImageBitmap(pngBM);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The image is detached before recycling, so the view never draws a recycled bitmap.
			imgvViewLarge.setImageDrawable(null);
			if(pngBM!=null&&!pngBM.isRecycled())
				pngBM.recycle();
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Only ACTION_MOVE pans the image. Returning true for every event, ACTION_DOWN included, keeps
	 * the rest of the gesture coming here; exceptions are printed and ignored.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x=event.getX();
		float y=event.getY();
		try {
			switch (event.getAction())
			{   
			case MotionEvent.ACTION_MOVE:
				picMove(x,y);

			}  
		} catch (Exception e)
		{                  
			e.printStackTrace();
		} 
		return true;
	}
	/**
	 * Pans by the finger's movement since the previous event. An event more than 200 ms after the
	 * last one only resets the anchor, so a new drag starts without a jump. Scrolling by the
	 * negative delta makes the content follow the finger: moving from x 100 to 130 gives
	 * scrollBy(-30, ...).
	 */
	private void picMove(float x, float y){
		float maxMove=1;
		long lTime=System.currentTimeMillis();
		Log.v("picMove1", "gettime = "+lTime+" "+x+" "+y);
		
		if(lLastTime==0){
			// lLastTime is 0 only before the first move, so the hint is hidden once.
			tv_click_screen.setVisibility(View.GONE);
		}
		if(lLastTime==0||lTime-lLastTime>200){
			lLastTime=lTime;
			iLastX=x;
			iLastY=y;
		}else{
			float dx = -(x - iLastX);
			float dy = -(y - iLastY);
			Log.v("picMove1", "gettime x= "+ x);
			Log.v("picMove1", "gettime iLastX= "+ iLastX);
			iLastX=x;
			iLastY=y;
			lLastTime=lTime;
			int idx=(int)(maxMove*dx);
			int idy=(int)(maxMove*dy);
			Log.v("picMove1", "gettime = "+idx+" "+idy);
			// Anchor and time are already updated, so a step over 50 px is skipped and the next
			// step is measured from here.
			if(idx>50||idx<-50||idy>50||idy<-50){
				return;
			}
			imgvViewLarge.scrollBy(idx,idy);
		}
	}
	/**
	 * Scrolls by up to 30 px, scaled by the touch's distance from the screen centre. On a 480 px
	 * wide screen, a touch at x 0 gives 30*240/240 = 30.
	 */
	private void picMove1(float x, float y) {
		float maxMove=30;
		Log.v("picMove", "x = "+x+" intScreenX = "+intScreenX);
		Log.v("picMove", "y = "+y+" intScreenY = "+intScreenY);
		float dx = -(x - intScreenX/2);
		float dy = -(y - intScreenY/2);
		int idx=(int)(maxMove*dx/(intScreenX/2.0));
		int idy=(int)(maxMove*dy/(intScreenY/2.0));
		imgvViewLarge.scrollBy(idx,idy);
	}
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		paramMenu.add(0, MENU_SET_WALLPAPER, 0,R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(paramMenu);
	}
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		super.onOptionsItemSelected(paramMenuItem);
		switch (paramMenuItem.getItemId()) {
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE:
			setPhone();
			break;
		default:
			break;
		}

		// Returning true marks every selection as handled.
		return true;
	}
	
	public void setPhone(){
		
	}
	
	/**
	 * Resizing and setting the wallpaper run on a worker thread while an indeterminate dialog is
	 * shown. On smaller screens resizing recycles its input, so it is given a copy of pngBM.
	 */
	public void setWallpaperFun(){
		// The indeterminate dialog opens on the UI thread before the worker starts. The worker
		// dismisses it when it finishes or after printing an IOException.
		progressDialog =ProgressDialog.show(ImgViewLarge.this, this.getResources().getString(R.string.file_view_setWallpaper_title), this.getResources().getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Bitmap bm=resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
                    setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
		          progressDialog.dismiss();
			}}).start();
		
		Log.v("setWallpaperFun", "setWallpaperFun "); 
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput){
		WPUtil wputil=new WPUtil(ImgViewLarge.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	  /**
	   * Asks for confirmation with the given title and message: OK runs setWallpaperFun, and
	   * Cancel only closes the dialog.
	   */
	  public void showInfoWallPaper(String msgTitle, String msgString) {
		    new AlertDialog.Builder(this).setTitle(msgTitle).setMessage(msgString).setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
		    {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				      setWallpaperFun();
				}
		      }).setNegativeButton(this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
		    {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		      }).show();
		  }
}
