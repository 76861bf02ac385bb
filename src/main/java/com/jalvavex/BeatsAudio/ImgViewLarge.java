/*
 * Full-screen viewer for one bundled drawable, chosen by the zero-based "curPos" intent extra,
 * with an ad banner loaded once at creation. Dragging scrolls the image view through picMove,
 * which turns successive move events into scroll deltas. The options menu starts setWallpaperFun,
 * which shows a progress dialog, then on a worker thread fits the image to the screen with WPUtil
 * and installs it as the wallpaper. pngBM is shared by the view, the Back handler and that worker
 * thread.
 */
package com.jalvavex.BeatsAudio;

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
	private AdView adView;	
	
	private ImageView imgvViewLarge;
	/**
	 * The decoded image shown in the view and handed to the wallpaper worker; Back recycles it.
	 */
	private Bitmap pngBM ;	
	
	private TextView tv_click_screen ; 
			
	private int iPosition ; 
	private int iTotalCount ; 
	//modify menu
	 private final int		MENU_SET_WALLPAPER			= 2101;
	 private final int		MENU_SET_PHONE				= 2102;

	/**
	 * The last accepted touch point in picMove, used as the anchor for the next scroll delta.
	 */
	private float iLastX;
	private float iLastY;
	/**
	 * Screen size in pixels, read in onCreate and used by picMove1 to measure the offset from the
	 * centre.
	 */
	private float intScreenX;
	private float intScreenY;
	
	/**
	 * Time of the last accepted move event; 0 means no drag has happened yet, which also hides the
	 * hint text on the first move.
	 */
	private long lLastTime = 0;
	private ProgressDialog		progressDialog		= null;
	private String TAG = "ImgViewLarge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		tv_click_screen = (TextView)findViewById(R.id.tv_click_screen);
	
		Intent intent = getIntent();
		// Missing extras give -1 for the position and 0 for the total.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total",0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;
				
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();	
		adView.loadAd(adRequest);
		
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
		imgvViewLarge.setBackgroundColor(Color.BLACK);	
		
		Log.v("setImg", "iPosition = " + iPosition);
		// Resources are looked up by name, so position 4 gives "r5", i.e. R.drawable.r5.
		int iRaw = getResources().getIdentifier("r" + (iPosition+1), 
												"drawable", 
												getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
		Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());
		// The view is sized to the bitmap's pixel dimensions rather than to the screen.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(),pngBM.getHeight());
		imgvViewLarge.setLayoutParams(params); 
		imgvViewLarge.setImageBitmap(pngBM);
	}	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event){
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Recycling before finishing frees the pixels at once.
			if(pngBM != null && !pngBM.isRecycled()){
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			return false;
		default:
			return super.onKeyDown(iKeyCode, event);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		try {
			
			switch (e.getAction()) {				
			case MotionEvent.ACTION_MOVE:
				picMove(x,y);
				break;
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
		// Every touch event is consumed, but only ACTION_MOVE scrolls; exceptions raised while
		// scrolling are printed and swallowed.
		return true;
	}	
	private void picMove(float x, float y) {
		long lTime = System.currentTimeMillis();
		Log.v("picMove1","gettime = " + lTime +" "+x+" "+y);
		// 第一次拖动时隐藏提示文字
		if(lLastTime == 0){
				tv_click_screen.setVisibility(View.GONE);
		}
		// A first move, or one more than 200 ms after the last, only sets a new anchor, so
		// starting a new drag does not make the image jump.
		if (lLastTime == 0 || (lTime - lLastTime) > 200) {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		} else {
			float maxMove = 1;
			// Deltas are negated so the content follows the finger, e.g. x going from 100 to 130
			// gives scrollBy(-30, ...).
			float dx = -(x - iLastX);
			float dy = -(y - iLastY);
			
			Log.v("picMove1","gettime x= " + x);
			Log.v("picMove1","gettime iLastX= " + iLastX);
			iLastX = x;
			iLastY = y;
			lLastTime = lTime;
			
			int idx = (int) (maxMove*dx);
			int idy = (int) (maxMove*dy);
			Log.v("picMove1","gettime = " + idx +" "+idy);
			// Steps over 50 px on either axis are dropped, but the anchor has already moved, so
			// the next step is measured from the new point.
			if ( idx > 50 ||  idx < -50 ||  idy > 50 ||  idy < -50)
				return;
			
			imgvViewLarge.scrollBy(idx, idy);
		}
	}
	private void picMove1(float x, float y) {
		// Scrolls by an amount proportional to the touch's distance from the screen centre,
		// reaching maxMove at the edges: on a 480 px wide screen, x = 0 gives dx 240 and idx 30.
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);
		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));
		imgvViewLarge.scrollBy(idx, idy);		
	}
//modify menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,
				MENU_SET_WALLPAPER,
				0,
					R.string.menu_set_wallpaper);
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
	public void setPhone(){
	
	}
	public void setWallpaperFun() {
		final String sTitle = getResources().getString(R.string.file_view_setWallpaper_title);
		final String sGoing = getResources().getString(R.string.file_view_setWallpaper_going);
			// The dialog is shown on the UI thread. The resize and wallpaper write run on a new
			// thread, and the dialog is dismissed after them whether or not an IOException
			// occurred.
			progressDialog = ProgressDialog.show(ImgViewLarge.this, sTitle, sGoing, true);
			new Thread(new Runnable() {
				public void run() {
					try {
						// On screens that are not large, this call recycles its input inside
						// WPUtil.ResizeBitmap, so it is given a copy of pngBM.
						Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
						// Context.setWallpaper(Bitmap) installs the fitted bitmap.
						setWallpaper(bm);
					}  catch (IOException e) {
						e.printStackTrace();
					}
					progressDialog.dismiss();
				}
			}).start();
			Log.v("setWallpaperFun","setWallpaperFun ");
	}
	//按手机屏幕调整壁纸尺寸
	public Bitmap resizeBitMap(Bitmap bmInput){
		// A new WPUtil bound to this activity reads the display on each call; large screens get
		// the input back unchanged.
		WPUtil wputil = new WPUtil(ImgViewLarge.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	public void showInfoWallPaper(String msgTitle, String msgString) {
		// A confirmation dialog where OK runs setWallpaperFun and Cancel just closes it.
		new AlertDialog.Builder(ImgViewLarge.this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setWallpaperFun();
					}
				})
				.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				})
				.show();

	}
}
