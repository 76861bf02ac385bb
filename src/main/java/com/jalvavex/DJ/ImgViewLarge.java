/*
 * Shows one bundled image, picked by list position, with drag scrolling, a banner ad and a menu
 * item that sets the image as wallpaper. onCreate reads the position, sets up the ad and calls
 * setMainLayout, which decodes the drawable into pngBM. Touch moves feed picMove to scroll the
 * image, and setWallpaperFun resizes pngBM through WPUtil on a worker thread. pngBM is the shared
 * bitmap that Back recycles and the wallpaper path copies.
 */
package com.jalvavex.DJ;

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

public class ImgViewLarge extends Activity 
{

	private AdView adView;
	private Bitmap pngBM;
	private int iPosition,iTotalCount;
  private ImageView imgvViewLarge;
	  /**
	   * Anchor of the last accepted move; the next move is compared with it to get the drag delta.
	   */
	  private float iLastX,iLastY;
	  private TextView tv_click_screen;
	  private final int MENU_SET_WALLPAPER = 2101;
	  private final int MENU_SET_PHONE = 2102;
		private float intScreenX, intScreenY;
	  /**
	   * Zero means no move has been seen yet; otherwise this holds the time in milliseconds of the
	   * previous move.
	   */
	  private long lLastTime=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.img_view_single_large);
		tv_click_screen=(TextView)this.findViewById(R.id.tv_click_screen);
		Intent intent = getIntent();
		// A missing curPos gives -1, and a missing total gives 0.
		iPosition= intent.getIntExtra("curPos", -1);
		iTotalCount=intent.getIntExtra("total", 0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
	
	public void setMainLayout() 
	{
		imgvViewLarge=(ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);
		 Log.v("setImg", "iPosition = "+iPosition);
		// Position 0 maps to the drawable r1 and position 19 to r20, the names listed in R. The
		// ImageView is then sized to the bitmap's own pixel size rather than to the screen.
		int iRaw = getResources().getIdentifier("r" + ( iPosition+1),
				"drawable", getPackageName());  
		 pngBM = BitmapFactory.decodeResource(this.getResources(), iRaw);	
		 Log.v("setImg", "pngBM.getHeight() = "+pngBM.getHeight());
		 Log.v("setImg", "pngBM.getWidth() = "+pngBM.getWidth());
		 LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight()); 
		 imgvViewLarge.setLayoutParams(linearParams);
		 imgvViewLarge.setImageBitmap(pngBM);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back releases the bitmap's pixels before finishing. The null and isRecycled checks
			// cover a bitmap that was never loaded or was already recycled.
			if (null != pngBM && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	 public boolean onTouchEvent(MotionEvent event)   {
	 float x = event.getX();
	 float y = event.getY(); 	
	  try
	  {
	   // Only move events scroll, but every event is reported as handled by returning true.
	   switch (event.getAction()) {
	   case MotionEvent.ACTION_MOVE:
			    picMove(x,y);
	    break;
	   }
	  }catch(Exception e)
	  {
	   e.printStackTrace();
	  }    
	  return true;
	 }
	  private String TAG="ImgViewLarge";
	 // Scrolls the image by the drag distance since the previous move event
	 private void picMove(float x, float  y) {
	  long lTime=System.currentTimeMillis();
	  Log.v("picMove1", "gettime = "+lTime+" "+x+" "+y);
	  // The first move ever hides the tap hint for the rest of this activity.
	  if(lLastTime==0)
	  {
	  tv_click_screen.setVisibility(View.GONE);	  
	  }
	  float maxMove = 1;
	    // Moves less than 200 ms apart count as one drag and scroll by the negated finger delta,
	    // so the content follows the finger: going from x 100 to 130 gives idx -30. A longer gap
	    // only resets the anchor and time, so a new drag never jumps.
	    if( lLastTime!=0 && (lTime-lLastTime <= 200))
	    {    
	     
	     float dx = -(x - iLastX);
	     float dy = -(y - iLastY);
	     Log.v("picMove1", "gettime x= "+x);
	     Log.v("picMove1", "gettime iLastX= "+iLastX);
	     iLastX = x;
	     iLastY = y;
	     lLastTime=lTime;
	     int idx = (int) (maxMove * dx );
	     int idy = (int) (maxMove * dy );
	     Log.v("picMove1", "gettime = "+idx+" "+idy);

	    // Steps over 50 pixels on either axis are dropped, though the anchor has already moved to
	    // the new point.
	    if(idx <=50 && idx >=-50 && idy <=50 && idy >=-50)
	     imgvViewLarge.scrollBy(idx, idy);
	    }
	    else
	    {
	    	lLastTime=lTime;
			iLastX = x;
			iLastY = y;
	    }
	  
	  
	  
	 }
	 
	 private void picMove1(float x, float y) 
	 {
		 float maxMove = 30f;
			Log.v("picMove", "x = "+x+" intScreenX = "+intScreenX);
			Log.v("picMove", "y = "+y+" intScreenY = "+intScreenY);
			x=-(x-intScreenX/2);
			y=-(y-intScreenY/2);
			int idx=(int) (maxMove * x / (intScreenX / 2.0));
			int idy=(int) (maxMove * y / (intScreenY / 2.0));
			 
			imgvViewLarge.scrollBy(idx, idy);
		 
	 }
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    
      menu.add(0, MENU_SET_WALLPAPER, 0,R.string.menu_set_wallpaper);
      return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE  :
			setPhone();
			break;
		}

		return true;
	}
	public void setPhone() {
	}
	
	ProgressDialog progressDialog = null;
	/**
	 * The dialog blocks input while the worker thread resizes the image and sets the wallpaper. It
	 * is dismissed even when setWallpaper throws IOException, which is only printed. On screens
	 * that are not large, the resize recycles its input, so it is given a copy of pngBM.
	 */
	public void setWallpaperFun() 
	{
		  progressDialog = ProgressDialog.show(ImgViewLarge .this, this.getResources().getString(R.string.file_view_setWallpaper_title), 
				  this.getResources().getString(R.string.file_view_setWallpaper_going), true);
				  new Thread(new Runnable(){
		          
		          public void run() {
		              try {
		            	  Bitmap bm=resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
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
		WPUtil wputil=new WPUtil(ImgViewLarge.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	

	
	  @Override
	  public void setWallpaper(InputStream data) throws IOException {
	    super.setWallpaper(data);
	  }
	  
	public void showInfoWallPaper(String msgTitle,String msgString)
	{
		new AlertDialog.Builder(ImgViewLarge .this)
		.setTitle(msgTitle)
		.setMessage(msgString)
		.setPositiveButton(
				this.getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					// Confirming restarts the wallpaper flow; cancelling only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
						setWallpaperFun();
					}
				}).setNegativeButton(
				this.getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
}
