/*
 * Shows one bundled image full screen, with an ad banner. The launching intent supplies a
 * zero-based curPos that selects drawable r1, r2 and so on, and the decoded bitmap is shown at its
 * own pixel size and panned by dragging. The options menu sets the image as wallpaper on a worker
 * thread, resized through WPUtil, while a progress dialog is shown. The display, the wallpaper
 * thread and the Back handler all share pngBM, and the Back handler recycles it.
 */
package com.jalvavex.HipHop;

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


public class ImgViewLarge extends Activity
{
	private int iPosition;
	private Bitmap pngBM;
	private ImageView imgvViewLarge;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	/**
	 * Timestamp of the last accepted drag sample; 0 means no drag has started yet.
	 */
	private long lLastTime = 0;
	private float iLastX;
	private float iLastY;
	private float intScreenX;
	private float intScreenY;

	private int iTotalCount;
	private String TAG="ImgViewLarge";
	private AdView adView;

	private TextView tv_click_screen;

     @Override
     protected void onCreate(Bundle icicle)
     {
          super.onCreate(icicle);
          setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
          Intent intent = getIntent();
          iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total",0);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels; 
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		  
		 
		 
		 
          setMainLayout();
     }

     @Override
     protected void onDestroy()
     {
          if (adView != null) {
               adView.destroy();
          }
          super.onDestroy();
     }
     
     public void setMainLayout()
     {
          imgvViewLarge = (ImageView) this.findViewById(R.id.imgv_single_large);
          imgvViewLarge.setBackgroundColor(Color.BLACK);
          
        	  Log.v("setImg","iPosition = "+iPosition);
          // The resource is looked up by name, so curPos 0 resolves to drawable r1.
          int iRaw = getResources().getIdentifier("r" + (iPosition+1), "drawable",getPackageName());
          pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
          Log.v("setImg","pngBM.getHeight() = "+pngBM.getHeight());
          Log.v("setImg","pngBM.getWidth() = "+pngBM.getWidth());

	// Sizes the view to the bitmap's own pixel dimensions rather than to the screen.
	ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM
		.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
     }
     
     @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back recycles the bitmap before finishing.
				if(pngBM != null && !pngBM.isRecycled())
				{
					imgvViewLarge.setImageDrawable(null);
					pngBM.recycle();
				}
				this.finish();
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only ACTION_MOVE is handled. Every touch event is reported as consumed, and exceptions from
	 * panning are printed rather than thrown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		try
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_MOVE:
					this.picMove(x, y);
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
	 * Pans by the finger's movement since the previous sample. The first sample, or one arriving
	 * more than 200 ms after the last, only resets the anchor, so a new drag never jumps. Moving
	 * from x=100 to x=130 gives dx -30 and scrollBy(-30, ...), so the image follows the finger;
	 * steps over 50 px on either axis are dropped.
	 */
	private void picMove(float x, float y){
		float maxMove = 1;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1","gettime = "+lTime+" "+x+" "+y);
		if(lLastTime == 0)
		{
			// The first drag hides the tap-the-screen hint.
			tv_click_screen.setVisibility(View.GONE);
		}
		if(lLastTime == 0 || (lTime - lLastTime > 200)){
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			
			return ;
		}
		
		float dx = -(x-iLastX);
		float dy = -(y-iLastY);
		
		Log.v("picMove1","gettime x= "+x);
		Log.v("picMove1","gettime iLastX= "+iLastX);
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		
		int idx = (int)(maxMove * dx);
		int idy = (int)(maxMove * dy);
		Log.v("picMove1","gettime = "+idx+" "+idy);
		
		if(idx>50||idx<-50||idy>50||idy<-50);
		else
			imgvViewLarge.scrollBy(idx, idy);
	}

	/**
	 * Scrolls in proportion to how far the touch is from the screen centre, up to 30 px. On a
	 * 480-wide screen, a touch at x=0 gives 30*240/240 = 30.
	 */
	private void picMove1(float x, float y)
	{
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " +intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " +intScreenY);
		
		float dx = -(x-intScreenX/2);
		float dy = -(y-intScreenY/2);
		
		int idx = (int)(maxMove * dx / (intScreenX / 2.0));
		int idy = (int)(maxMove * dy / (intScreenY / 2.0));
		imgvViewLarge.scrollBy(idx, idy);
		return;
	}
     
     public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch(item.getItemId())
		{
			case MENU_SET_WALLPAPER:
				setWallpaperFun();
				break;
			case MENU_SET_PHONE:
				this.setPhone();
				break;
		}
		return true;
	}
	
	public void setPhone()
	{
		
	}
	ProgressDialog progressDialog = null;
	/**
	 * The dialog is shown first, and the worker dismisses it after the resize and set attempt,
	 * whether or not that attempt threw IOException.
	 */
	public void setWallpaperFun()
	{
		progressDialog = ProgressDialog.show(ImgViewLarge.this,
			getResources().getString(R.string.file_view_setWallpaper_title),
			getResources().getString( R.string.file_view_setWallpaper_going),
			true);

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// On screens that are not large, resizing recycles its input, so it is given a
					// copy of pngBM, and the wallpaper receives the new bitmap.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					ImgViewLarge.this.setWallpaper(bm);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");
		
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput)
	{
		WPUtil wputil=new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
		
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}

	

	/**
	 * Confirmation dialog: OK starts the wallpaper task, and Cancel only closes the dialog.
	 */
	public void showInfoWallPaper(String msgTitle,String msgString)
	{

		new AlertDialog.Builder(this)
			.setTitle(msgTitle)
			.setMessage(msgString)
			.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int whichButton)
				{
					setWallpaperFun();
				}
			})
			.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
			})
			.show();
	}
}
