/*
 * Shows one bundled image, chosen by the position passed in the intent, with a banner ad added to
 * a layout container. The ImageView is sized to the bitmap's own pixels, and dragging scrolls it.
 * The options menu sets the image as wallpaper on a worker thread, resizing it through WPUtil
 * first. pngBM is shared by the display, the wallpaper job and the Back handler, which recycles it
 * before finishing.
 */
package com.jalvavex.Graffititheme;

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
     * Zero-based index into the drawables r1 to r20; it is -1 when the intent carries none.
     */
    private int iPosition = -1;
    private int iTotalCount = 0;
    private TextView tv_click_screen;
    private AdView adView;
    private float intScreenX;
	private float intScreenY;
	/**
	 * Last touch point and time of the drag in progress; a lLastTime of zero means no drag has
	 * started yet.
	 */
	private float iLastX;
	private float iLastY;
	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = 2102;    
	private long lLastTime = 0;
	private Bitmap pngBM;
	
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_view_single_large);
        
        tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);
      
        Intent intent = getIntent();	
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total",0);

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");		
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobview1);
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
        imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
        imgvViewLarge.setBackgroundColor(Color.BLACK);
		
		int iRaw = 0;

        Log.v("setImg","iPosition = " + iPosition);
        // Resolves the drawable named r plus position+1, so position 0 loads r1; getIdentifier
        // yields 0 when no such name exists.
        iRaw = getResources().getIdentifier("r"+(iPosition+1), "drawable", getPackageName());        
        pngBM= BitmapFactory.decodeResource(getResources(), iRaw); 
        
        Log.v("setImg","pngBM.getHeight() = " + pngBM.getHeight());
        Log.v("setImg","pngBM.getWidth() = " + pngBM.getWidth());

        // Sizing the view to the bitmap rather than the screen lets scrollBy pan across an image
        // larger than the display.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
        		pngBM.getWidth(), 
        		pngBM.getHeight()
                );
        imgvViewLarge.setLayoutParams(params);
        imgvViewLarge.setImageBitmap(pngBM);

    }
   

    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {         
        boolean bReturn = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                {   
                	// Back releases the bitmap's pixels before leaving and reports the key as
                	// unhandled by returning false.
                	if(pngBM!=null && ! pngBM.isRecycled())
                	{
                		imgvViewLarge.setImageDrawable(null);
                		pngBM.recycle();
                	}

                    finish();
                }                
                break;
            default:
            {
                bReturn = super.onKeyDown(keyCode, event);				  	         	
            }
								
        }
        
        return bReturn;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		try {
			// Only move events scroll; down and up are ignored because picMove detects breaks in a
			// drag by time instead.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
				break;

			case MotionEvent.ACTION_UP:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}    
    
    private void picMove(float x, float y) {

		long lTime = System.currentTimeMillis();		
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
        // The first move hides the hint text, and the hint stays hidden afterwards because
        // lLastTime never returns to zero.
        if (lLastTime == 0) {
			tv_click_screen.setVisibility(View.GONE);
		}
		// a pause of more than 200 ms starts a new drag
		if (lLastTime != 0) {
			if (lTime - lLastTime > 200) {
				lLastTime = lTime;
				iLastX = x;
				iLastY = y;
				return;
			}

		} else {
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		
			// The deltas are negated so the content follows the finger: moving from x=100 to x=130
			// gives idx=-30, and scrollBy(-30, ...) shifts the image right.
			float dx = -(x - iLastX);
			float dy = -(y - iLastY);
			Log.v("picMove1", "gettime x= " + x);
			Log.v("picMove1", "gettime iLastX= " + iLastX);
			// The anchor is updated before the 50-pixel check, so a skipped jump still becomes the
			// base for the next step.
			iLastX = x;
			iLastY = y;
			lLastTime = lTime;

			float maxMove = 1.f;

			int idx = (int) (dx * maxMove);
			int idy = (int) (dy * maxMove);
			
			Log.v("picMove1", "gettime = " + idx + " " + idy);

			// ignore jumps larger than 50 pixels
			if (idx > 50) {
				return;
			}

			if (idx < -50) {
				return;
			}
			
			if (idy > 50) {
				return;
			}

			if (idy < -50) {
				return;
			}

			imgvViewLarge.scrollBy(idx, idy);
	}
    
    /**
     * Scrolls in proportion to the touch's offset from the screen centre, up to 30 pixels at an
     * edge: on a 480-wide screen, x=0 gives dx=240 and idx=30.
     */
    private void picMove1(float x, float y) {


		float maxMove = 30.0f;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);

		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);

		int idx = (int) ((dx * maxMove / (intScreenX / 2.0)));
		int idy = (int) ((dy * maxMove / (intScreenY / 2.0)));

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

	public void setPhone() {

	}
	
	public void setWallpaperFun() {

		// An indeterminate progress dialog is shown while the worker thread runs; the thread
		// dismisses it after an IOException as well as after success.
		progressDialog = ProgressDialog.show(ImgViewLarge.this, getResources().getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable() {
			public void run() {
				try {
					// On non-large screens the resize recycles its input, so it is given a copy of
					// pngBM; setWallpaper here takes the Bitmap overload inherited from Context.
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
	
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(ImgViewLarge.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	@Override
	public void setWallpaper(InputStream data) throws IOException {	
		super.setWallpaper(data);
	}
	
	/**
	 * Confirmation dialog whose OK button starts the wallpaper job; Cancel just closes it.
	 */
	public void showInfoWallPaper(String msgTitle, String msgString) {
		new AlertDialog.Builder(this)
				.setTitle(msgTitle)
				.setMessage(msgString)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								setWallpaperFun();

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).show();
	}
    
}
