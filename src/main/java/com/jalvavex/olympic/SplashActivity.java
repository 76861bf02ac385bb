/*
 * Shows a splash screen with a progress indicator for three seconds, then stores the screen size
 * in Definition and opens the next screen. That screen is reached by an implicit intent whose
 * action is the package name plus ".action.ACTION_MAIN", and the splash finishes so Back does not
 * return to it.
 */
package com.jalvavex.olympic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity{
	
	private static final int SPLASH_TIME = 3000;
	private Handler handler;
	private Runnable startActivity;
	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		
	    Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		
		
		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename +".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);	
		finish();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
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
