/*
 * Shows one bundled picture at full size on a portrait screen with a banner ad. A finger drag
 * scrolls the picture, and a menu item sets it as the wallpaper. The picture is chosen by the
 * "curPos" intent extra, decoded in setMainLayout and kept in pngBM. The back key recycles pngBM,
 * while the wallpaper path works on a copy on a background thread. onTouchEvent passes move events
 * to picMove, which keeps the last point and time between calls.
 */
package com.jalvavex.xjFineCar;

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

/**
 * 
 * @describe	查看单张图片
 */
public class ImgViewLarge extends Activity {
	private TextView		tv_click_screen;
	private ImageView 		imgvViewLarge;
	private Bitmap 			pngBM;
	private float 			intScreenX,intScreenY;
	private AdView 			adView;
	/**
	 * Zero-based picture index taken from the "curPos" extra; it is -1 when the extra is absent.
	 */
	private int				iPosition;
	private int				iTotalCount;
	/**
	 * Menu item ids matched in onOptionsItemSelected.
	 */
	private final int 		MENU_SET_WALLPAPER = 2101;
	private final int 		MENU_SET_PHONE = 2102;
	
	//上次时间，用来限制调用onTouch的最快频率
	private long		 	lLastTime = 0;
	//上次点击的x，y坐标
	private float 			iLastX;
	private float 			iLastY;
	
	/**
	 * Shown while the wallpaper is being set and dismissed from the worker thread when that
	 * finishes.
	 */
	private ProgressDialog 	progressDialog = null;
	
	private String 			TAG = "ImgViewLarge";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.img_view_single_large);
		
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
			
		Intent intent = getIntent();
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
			
		DisplayMetrics  dm = new DisplayMetrics();  
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);   //获得屏幕分辩率
	    intScreenX	= dm.widthPixels;
	    intScreenY	= dm.heightPixels;
		
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Create an Ad
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    // Add the adView to it
	    LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
	    layout.addView(adView);
	    // Initiate a generic request to load it with an ad
	    adView.loadAd(new AdRequest());
		    
			
	    setMainLayout();
	}

	@Override
	protected void onDestroy() {
		// Releases the banner created in onCreate.
		adView.destroy();
		super.onDestroy();
	}
		
	public void setMainLayout(){
		imgvViewLarge = (ImageView)findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);	
		
		Log.v("setImg", "iPosition = " + iPosition);
		// Picture resources are named r1, r2 and so on, and the zero-based position is shifted by
		// one, so position 0 loads r1.
		int iRaw = getResources().getIdentifier("r" + (iPosition+1), "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		
		// The view is sized to the decoded bitmap's pixel dimensions rather than to the screen.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());	
		
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The view is cleared first so it no longer draws the bitmap that is recycled next.
			// Returning false means the key is never passed to the superclass.
			if ((pngBM != null) && (!pngBM.isRecycled())){
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			this.finish();
			return false;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		try {
			 // Only move events scroll. Any exception raised while scrolling is printed, and the
			 // touch is still consumed.
			 switch (event.getAction()) {
			 	case MotionEvent.ACTION_MOVE:
			 		picMove(x, y);
			 		break;
			 }
		} catch (Exception err) {
			err.printStackTrace();
		}

		return true;
	}
	
	private void picMove(float x, float y){
		float maxMove = 1;
		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		// The first move hides the tap hint.
		if (lLastTime == 0){
			tv_click_screen.setVisibility(View.GONE);
		}
	
		// A move within 200 ms of the previous one scrolls by the finger's change in inverted
		// sign, so the content follows the finger. A longer gap only records a new start point.
		// For example, moving from x=100 to x=120 gives dx=-20 and scrolls by -20.
		if ((lLastTime != 0) && (lTime - lLastTime <= 200)){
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
			// Steps larger than 50 px on either axis are dropped without scrolling. The new point
			// and time are already stored, so the next move is measured from here.
			if (idx > 50 || idx < -50 || idy > 50 || idy < -50){
				return;
			}
			imgvViewLarge.scrollBy(idx, idy);
		}else{
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		}
	}
	
	private void picMove1(float x, float y){
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		
		float dx = -(x - intScreenX / 2.0f);
		float dy = -(y - intScreenY / 2.0f);
		
		// Scrolls by up to 30 px per axis, in proportion to the touch's distance from the screen
		// centre. A touch at the left edge gives dx = intScreenX/2 and idx = 30.
		int idx = (int)(maxMove * dx / (intScreenX / 2.0));
		int idy = (int)(maxMove * dy / (intScreenY / 2.0));
		imgvViewLarge.scrollBy(idx, idy);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		paramMenu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		super.onOptionsItemSelected(paramMenuItem);
		switch (paramMenuItem.getItemId()) {
			case MENU_SET_WALLPAPER: {
	       		setWallpaperFun();
	    		break;
			}
			
			case MENU_SET_PHONE: {
	       		setPhone();
	    		break;
			}

			default:
			break;
		}
		return true;
	}
	
	public void setPhone(){
		
	}
	
	public void setWallpaperFun(){
		// An indeterminate progress dialog stays up until the worker thread finishes.
		progressDialog = ProgressDialog.show(this, 
				this.getResources().getString(R.string.file_view_setWallpaper_title),
				this.getResources().getString(R.string.file_view_setWallpaper_going), true);
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// The resize is given a copy of pngBM, because ResizeBitmap recycles its source on
					// smaller screens.
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Runs whether or not setting the wallpaper succeeded, because the IOException is
				// caught above.
				progressDialog.dismiss();
			}
		}).start();
		
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput){
		// The WPUtil is bound to this activity so the fit uses this screen's metrics. On large
		// screens the result is the input bitmap itself.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	@Override
	public void setWallpaper(InputStream data) throws IOException{
		super.setWallpaper(data);
	}
	
	public void showInfoWallPaper(String msgTitle, String msgString){
		
        // Confirmation dialog whose OK button starts setWallpaperFun and whose Cancel button only
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ImgViewLarge.this);
        builder.setTitle(msgTitle).setMessage(msgString)
            	.setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int which) {
                                	  setWallpaperFun();
                                  }
        }) 		.setNegativeButton(this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int which) {
                                  }
        }).show();
	}
}
