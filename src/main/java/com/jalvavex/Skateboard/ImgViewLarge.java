/*
 * Shows one full-size image chosen by the position passed in the launching intent, lets the user
 * pan it by dragging, and offers a menu item to set it as the wallpaper. onCreate reads the extras
 * and adds the ad banner, then setMainLayout loads drawable r<position+1> into an ImageView sized
 * to the bitmap. Move events go to picMove, which scrolls the view using the previous touch point
 * and time kept in fields. Setting the wallpaper resizes pngBM through WPUtil on a worker thread
 * while a progress dialog is shown.
 */
package com.jalvavex.Skateboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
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
	
	private ImageView imgvViewLarge;
	/**
	 * iPosition is zero-based and comes from the "curPos" extra, with -1 as the default.
	 */
	private int iPosition = -1,iTotalCount = 0;
	private Bitmap pngBM ;
	//屏幕的宽和高
	private float intScreenX;
	private float intScreenY;;
	
	private float iLastX;
	private float iLastY;
	private TextView tv_click_screen;
	
	private AdView adView;
	
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_view_single_large);
        tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
        Intent intent = getIntent();
        iPosition = intent.getIntExtra("curPos", -1);
        iTotalCount = intent.getIntExtra("total", 0);

		// 获取这个设备整个屏幕的宽和高(像素单位)
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //建立admob广告
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        
        //找到xml里设置的那个linearlayout，id为admobview1
        LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
        
        //将admob广告加到里面
        layout.addView(adView);
        
        //载入一个广告请求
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
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(0XFF000000);
		Log.v("setImg","iPosition = " + iPosition);
		Resources resource = getResources();
		// Position 0 maps to drawable r1. The extra must name an existing drawable, because
		// getIdentifier returns 0 when none matches and no bitmap can then be decoded.
		String strR = "r" + (iPosition + 1);
		int iRaw;
		iRaw = resource.getIdentifier(strR, "drawable", getPackageName());
		pngBM = BitmapFactory.decodeResource(getResources(),
				iRaw);
		Log.v("setImg","pngBM.getHeight() = " + pngBM.getHeight());
		Log.v("setImg","pngBM.getWidth() = " + pngBM.getWidth());
		
		// Sizing the view to the bitmap's pixel dimensions keeps the image unscaled, so scrollBy
		// in picMove pans across it.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(pngBM.getWidth(),pngBM.getHeight()) ;
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);		
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			// Recycles the bitmap before finishing; returning false reports the Back key as not
			// consumed.
			if(pngBM != null){
				if(!pngBM.isRecycled()){
					imgvViewLarge.setImageDrawable(null);
					pngBM.recycle();
				}
			}
    		finish();
    		rc = false;
    		break;
		}
		default:
		{
			rc = super.onKeyDown(keyCode, event); 
		}
		break;
        
		}    	
    	
    	return rc;
    }
    /**
     * Time of the last move event picMove handled; 0 means no drag has happened yet.
     */
    private long lLastTime = 0;
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				picMove(x, y);
				break;
			}
			default: {
			}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports every touch event as handled, including one whose picMove call threw.
		return true;
	}

	private void picMove(float x, float y) {

		float fRatio = 1;

		long lTime = System.currentTimeMillis();
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);

		if (lLastTime == 0) {
			// The first move hides the tap-the-screen hint.
			tv_click_screen.setVisibility(View.GONE);
		}
		// Only a move within 200 ms of the previous one continues a drag; a longer pause just
		// re-anchors the start point and time.
		if (lLastTime != 0 && lTime - lLastTime <= 200) {

			// Deltas are negated so the content follows the finger: moving from x=100 to x=130
			// gives dx=-30 and scrollBy(-30, ...).
			float dx = -(x - iLastX);
			float dy = -(y - iLastY);
			Log.v("picMove1", "gettime x= " + x);
			Log.v("picMove1", "gettime iLastX= " + iLastX);
			iLastX = x;
			iLastY = y;

			lLastTime = lTime;
			int idx = (int) (fRatio * dx);
			int idy = (int) (fRatio * dy);
			Log.v("picMove1", "gettime = " + idx + " " + idy);
			// Jumps over 50 pixels on either axis are dropped, but the anchor and time were
			// already updated, so the next move continues from this point.
			if (idx > 50 || idx < -50 || idy > 50 || idy < -50) {

				return;
			}

			imgvViewLarge.scrollBy(idx, idy);

		} else {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
		}
	}

	
	private void picMove1(float x, float y) {

		
		float fRatio = 30;

		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);

		int idx = (int)(fRatio * dx / (intScreenX / 2.0));
		int idy = (int)(fRatio * dy / (intScreenY / 2.0));

		imgvViewLarge.scrollBy(idx, idy);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SET_WALLPAPER, Menu.NONE, R.string.menu_set_wallpaper);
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
	
	public void setPhone() {

	}
	
	public void setWallpaperFun()
	{
		
		// The dialog is shown on the UI thread, while the resize and the wallpaper call run on a
		// worker thread so the UI is not blocked.
		progressDialog = ProgressDialog.show(ImgViewLarge.this,
				getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));
					// This resolves to the Bitmap overload inherited from the context, not the
					// InputStream override below.
					setWallpaper(bm);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The dialog is also dismissed after an IOException, but any other exception
				// thrown in run skips this line.
				progressDialog.dismiss();
			}
		}).start();
		
		Log.v("setWallpaperFun", "setWallpaperFun ");
	}
	
	private ProgressDialog progressDialog = null;
	/**
	 * Ownership follows WPUtil.resizeBitmapByPhone: on screens that are not large, the input is
	 * recycled and a new bitmap is returned.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {

		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
	}
	
	private String TAG = "ImgViewLarge";
	public void showInfoWallPaper(String msgTitle, String msgString) {

		// Confirmation dialog: OK starts setWallpaperFun, and Cancel only closes the dialog.
		new AlertDialog.Builder(ImgViewLarge.this).setTitle(msgTitle).setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.btn_ok),

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
