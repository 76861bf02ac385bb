/*
 * Shows one bundled image at its natural pixel size under an ad banner, lets the user drag to
 * scroll it, and offers an options-menu item that resizes it with WPUtil and sets it as the
 * wallpaper. The curPos intent extra chooses the image, which setMainLayout decodes once into
 * pngBM. The Back handler, which recycles that bitmap, and the wallpaper worker thread both use
 * it. Touch moves feed picMove, which keeps the last position and time in fields between events.
 */
package com.jalvavex.Racingcar;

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
	
	private int iTotalCount;
	/**
	 * Zero-based index into the drawables r1 to r20, taken from the curPos extra.
	 */
	private int iPosition;
	
	private float intScreenX;
	private float intScreenY;
	private ImageView imgvViewLarge;
	private Bitmap pngBM;
	
	private AdView adView;
	private TextView  tv_click_screen;
	/**
	 * Position of the previous accepted move event, which picMove uses to compute the drag delta.
	 */
	private float iLastX, iLastY;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
		 
		
        
		Intent mIntent = getIntent();
        // Defaults to -1 when the extra is missing, which makes setMainLayout look up r0, a name
        // R.drawable does not list.
        iPosition = mIntent.getIntExtra("curPos", -1);
        iTotalCount = mIntent.getIntExtra("total", 0) ;
	      
	    DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    intScreenX = dm.widthPixels;
	    intScreenY = dm.heightPixels;
	    
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    //adview
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        // Lookup the LinearLayout that holds the banner
        LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);

        // Add the adView to it
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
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
	
	
/*************************************************************************************/ 
/*************** set main **********************/
/*********************************************************/
	public void setMainLayout(){
		int iRaw;
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(0xFF000000);
		
		Log.v("setImg", "iPosition = " + iPosition );
		// Maps the index to a drawable by name, so curPos 4 looks up r5; getIdentifier returns 0
		// when no such name exists.
		iRaw = getResources().getIdentifier("r"+ (iPosition+1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = "+ pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = "+ pngBM.getWidth());
		
		
		// Sizes the view to the bitmap's pixels rather than to the screen, so a larger image
		// extends past the screen and can be moved with scrollBy.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);	
		imgvViewLarge.setImageBitmap(pngBM);
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back frees the bitmap memory before finishing and reports the key as not handled by
			// returning false; other keys get the default handling.
			if (pngBM != null && !pngBM.isRecycled()) {					
					imgvViewLarge.setImageDrawable(null);
					pngBM.recycle();
	    	}
			this.finish();
			break;
		
		default:
			bRet = super.onKeyDown(keyCode, msg);
			break;
		}
		return bRet;
	}

	private ProgressDialog progressDialog = null;
	
	/**
	 * Always returns true so the activity keeps receiving the move events of a gesture. Only
	 * ACTION_MOVE acts, and any exception is printed rather than thrown.
	 */
	public boolean onTouchEvent(MotionEvent mEvent)
	{	
		float x = mEvent.getX();
		float y = mEvent.getY();
		
		try{
		
		switch(mEvent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			picMove(x,y);
			break;
		default:
			break;
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;

	}
	
	/**
	 * Time of the last accepted move; 0 means no move yet, and it never goes back to 0, so the
	 * hint text is hidden only on the first move.
	 */
	private long lLastTime = 0;
	private String TAG = "ImgViewLarge";
	
	 
	private  void picMove(float x,float y)
	{
		float maxMove = 1;
		
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = "+lTime+" " +x + " "+y);
		
		if( lLastTime == 0){
			tv_click_screen.setVisibility(View.GONE);	
		}
		
		// first move, or too long since the last one: only remember the position
		if(lLastTime == 0 || (lTime - lLastTime) > 200)
		{
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			
			return;
		}
		
		// Negated so the image follows the finger: moving from x 100 to 90 gives dx 10, and
		// scrollBy(10, ...) shifts the content left.
		float dx = -(x- iLastX);
		float dy = -( y- iLastY);
		Log.v("picMove1", "gettime x= "+x);
		Log.v("picMove1", "gettime iLastX= "+iLastX);		
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;
		
	
		int idx,idy;
		idx = (int)( maxMove * dx);
		idy = (int)( maxMove * dy);
		
		Log.v("picMove1", "gettime = "+idx+" " +idy);
		
		// ignore jumps that are too large
		if(idx > 50 || idx < -50 || idy > 50 || idy < -50)
		{
			return;
		}
		imgvViewLarge.scrollBy(idx,idy);
	}

	/**
	 * Scrolls up to 30 pixels per call in proportion to the touch point's distance from the screen
	 * centre: on a 480-wide screen, x 0 gives dx 240 and idx 30, and x 240 gives 0.
	 */
	private  void picMove1(float x,float y)
	{
		float maxMove = 30;
		
		Log.v("picMove", "x = " + x + " intScreenX = " +intScreenX);
		Log.v("picMove", "y = " + y +" intScreenY = "+ intScreenY);
		float dx = -(x- intScreenX/2);
		float dy = -( y- intScreenY/2);
		
		int idx,idy;
		idx = (int)( maxMove * dx/(intScreenX /2.0 ));
		idy = (int)( maxMove * dy/(intScreenY /2.0 ));
		
		imgvViewLarge.scrollBy(idx,idy);
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds only the wallpaper item, whose id onOptionsItemSelected matches.
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;
		case MENU_SET_PHONE:
			setPhone();
			break;
		}

		return true;
	}
		/**
	 * set as phone
	 */
	
	
	public void setPhone() {
		 
	}
	
	public void setWallpaperFun() {		
	
		// An indeterminate progress dialog shown on the UI thread while the worker thread below
		// resizes and applies the image.
		progressDialog = ProgressDialog.show(this, getResources().
				getString(R.string.file_view_setWallpaper_title), getResources().
				getString(R.string.file_view_setWallpaper_going), true);
		
		new Thread(new Runnable(){
           public void run(){
               try{
            	   // Passes a copy of pngBM, since WPUtil recycles its input on screens below the
            	   // large class, and calls the inherited setWallpaper(Bitmap) overload.
            	   Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
           		setWallpaper(bm);
               }catch(IOException e)
			   {
				   e.printStackTrace();
			   }
               // Dismissed whether or not setWallpaper threw, since the catch only prints the
               // error.
               progressDialog.dismiss();
           }
        }).start();
		
		// Logged right after the thread starts, before the wallpaper is set.
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}


public Bitmap resizeBitMap(Bitmap bmInput)
{
	Bitmap bm = null;

	WPUtil wputil = new WPUtil(this);
	
	bm = wputil.resizeBitmapByPhone(bmInput);
	
	return bm;
}

@Override
public void setWallpaper(InputStream data) throws  IOException  
{
	// Forwards unchanged to the inherited method; the worker thread calls the Bitmap overload
	// instead.
	super.setWallpaper(data);
}
/**
 * Pressing OK starts the wallpaper job through setWallpaperFun, and the negative button only
 * closes the dialog.
 */
public void showInfoWallPaper(String msgTitle, String msgString){
new AlertDialog.Builder(ImgViewLarge.this)
		.setTitle(msgTitle).setMessage(msgString)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setWallpaperFun();
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
}
}
