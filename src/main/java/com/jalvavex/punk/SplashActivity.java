/*
 * Shows the splash layout with a spinning progress indicator for three seconds. It then stores the
 * screen size in Definition, starts whatever activity answers the package's ACTION_MAIN action,
 * and finishes itself so Back does not return here.
 */
package com.jalvavex.punk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {

	private static final int SPLASH_TIME = 3000;
	private Handler handler;
	private Runnable startActivity;
	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // Done before the next activity starts, so the static sizes and iButtonHeight are already
        // set when it runs.
        Definition.setDisplay(dm.widthPixels, dm.heightPixels);  
        
		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);
		

		handler = new Handler();
		startActivity = new Runnable() {
			@Override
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
