/*
 * Full-screen viewer for one bundled image that the user can drag around and set as the wallpaper.
 * onCreate reads the zero-based position from the intent, adds a banner ad and calls
 * setMainLayout, which loads drawable "r" plus position+1 into an ImageView sized to the bitmap.
 * Move events scroll the view through picMove. The options menu starts a background thread that
 * resizes pngBM through WPUtil and installs it as the wallpaper. pngBM is shared by the display,
 * the wallpaper thread and the Back handler, which recycles it before finishing.
 */
package com.jalvavex.xjFlame;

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

import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewLarge extends Activity {
        
    private AdView adView;
    private ImageView imgvViewLarge;
    
    private float intScreenX, intScreenY;
    private int iPosition;
	private int iTotalCount;
	
	private Bitmap pngBM;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	
	private TextView tv_click_screen;
	/**
	 * Zero until the first move event arrives; picMove uses this to hide the tap hint once.
	 */
	private long lLastTime = 0;
	private float iLastX, iLastY;
	
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
		
		Intent intent = getIntent();
		// If the extras are missing, the values fall back to -1 and 0.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
				
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
		
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        adView = new com.google.ads.AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
        layout.addView(adView);
        com.google.ads.AdRequest Request = new com.google.ads.AdRequest();
        adView.loadAd(Request);
		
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
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);

		Log.v("setImg", "iPosition = "+iPosition);		
		// Finds the drawable by name at runtime, so position 4 resolves "r5" in this package's
		// drawables.
		int iRaw = getResources().getIdentifier("r"+(iPosition+1),"drawable", getPackageName()); 
		pngBM = BitmapFactory.decodeResource(this.getResources(), iRaw);

		Log.v("setImg", "pngBM.getHeight() = "+pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = "+pngBM.getWidth());
		
		// The view takes the bitmap's own pixel size, so an image larger than the screen extends
		// past it and picMove scrolls it into view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Recycles the shown bitmap before leaving. Back returns false because result is never set
		// on this path.
		case KeyEvent.KEYCODE_BACK:
            if(pngBM != null && !pngBM.isRecycled())
            {
            	imgvViewLarge.setImageDrawable(null);
            	pngBM.recycle();
    		}				
			finish();
			break;	
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		float x = event.getX();
        float y = event.getY();
        try {
        // Only ACTION_MOVE is handled. Any exception thrown while scrolling is printed, and the
        // event is still consumed by returning true.
        switch (event.getAction()) {           
            case MotionEvent.ACTION_MOVE:
                picMove(x, y);
                break;
        }
        } catch(Exception e)
        {
        	e.printStackTrace();
        }
        
		return true;		
	}
	
	private void picMove(float x, float y) {
		float maxMove = 1;
        long lTime = System.currentTimeMillis();
        Log.v("picMove1","gettime = "+lTime+" "+x+" "+y);
        if(lLastTime == 0)
        {
        	tv_click_screen.setVisibility(View.GONE);
        }
        
        // A sample counts as a drag step only if it arrives within 200 ms of the previous one.
        // Otherwise it just becomes the new reference point, so a fresh touch never makes the
        // image jump.
        if(lLastTime != 0 && (lTime-lLastTime) <= 200)
        {

        	// The delta is negated because scrollBy moves the viewport: a finger moving from x=100
        	// to x=130 gives idx=-30, and scrollBy(-30, ...) shifts the content 30 pixels right,
        	// following the finger.
        	float dx = -(x-iLastX);
        	float dy = -(y-iLastY);
        	
        	Log.v("picMove1","gettime x= "+x);
        	Log.v("picMove1","gettime iLastX= "+iLastX);
        	iLastX = x;
        	iLastY = y;
        	lLastTime = lTime;
        	int idx = (int)(maxMove*dx);
        	int idy = (int)(maxMove*dy);
        	
        	Log.v("picMove1","gettime = "+idx+" "+idy);
        	
        	// Steps larger than 50 pixels on either axis are dropped as jumps, but the reference
        	// point above has already been updated.
        	if(idx <= 50 && idx >= -50 && idy <= 50 && idy >= -50)
        	{
        		imgvViewLarge.scrollBy(idx, idy);
        	}
        } else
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
		int idx = 0;
		int idy = 0;
		
		float dx = -(x - intScreenX/2);
		float dy = -(y - intScreenY/2);
		
		idx = (int)(maxMove*dx/(intScreenX/2.0));
		idy = (int)(maxMove*dy/(intScreenY/2.0));
			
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
        switch (item.getItemId()) {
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
    
    public void setPhone()
    {
    	
    }
    
    public void setWallpaperFun()
    {
    	// The progress dialog is indeterminate and stays up until the worker thread dismisses it,
    	// whether the wallpaper call succeeds or throws IOException.
    	progressDialog = ProgressDialog.show(this, getResources().getString(R.string.file_view_setWallpaper_title),getResources().getString(R.string.file_view_setWallpaper_going), true);
    	new Thread(new Runnable()
    	{
    		public void run()
    		{  
    			try {
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// This calls the Bitmap overload inherited from Context, not the InputStream
					// override below.
					setWallpaper(bm);
				} catch (IOException e) 
				{
					e.printStackTrace();
				}		  		
    			progressDialog.dismiss();
    		}
    	}).start();
    	
    	
    	
    	Log.v("setWallpaperFun", "setWallpaperFun ");
    }
    
    /**
     * On screens that are not large, WPUtil recycles bmInput while producing the widened copy.
     */
    public Bitmap resizeBitMap(Bitmap bmInput)
    {
    	WPUtil wputil = new WPUtil(this);
    	return wputil.resizeBitmapByPhone(bmInput);
    }
    
    @Override
    public void setWallpaper(InputStream data) throws IOException
    {
        
        super.setWallpaper(data);
    }
    
    /**
     * OK runs setWallpaperFun again; Cancel only closes the dialog.
     */
    public void showInfoWallPaper(String msgTitle, String msgString)
    {       	
    	new AlertDialog.Builder(this)
		.setTitle(msgTitle)
		.setMessage(msgString)
		.setPositiveButton(getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						setWallpaperFun();
					}
				})
		.setNegativeButton(getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
		}).show();    	
    }
}
