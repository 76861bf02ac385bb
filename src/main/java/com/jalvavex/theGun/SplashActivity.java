/*
 * Shows the splash layout with a spinning title-bar progress indicator, then after a fixed delay
 * records the screen size through Definition.setDisplay and opens the main screen with an implicit
 * intent whose action is built from the package name. The delayed task is posted on a Handler in
 * onCreate and removed in onDestroy, so leaving the splash early does not start the next screen.
 */
package com.jalvavex.theGun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
	/* 延迟时间 */
	private static final int SPLASH_TIME = 3000;
	
	private Handler handler;
	private Runnable startActivity;
	
	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		
		DisplayMetrics dm = new DisplayMetrics();  
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenWidth = dm.widthPixels;  
	    int screenHeight = dm.heightPixels;  
		
		Definition.setDisplay(screenWidth, screenHeight);
		String strPackagename = String.valueOf(getPackageName());  
        String strAction = strPackagename + ".action.ACTION_MAIN";  
        Intent intent = new Intent(strAction);
		startActivity(intent);
		finish();
	} 
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);
		
		handler = new Handler();
		startActivity = new Runnable() {
			public void run() {
				startMainActivity();
			}
		};
		handler.postDelayed(startActivity, SPLASH_TIME);
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(startActivity);
		}
		super.onDestroy();
	}
}
