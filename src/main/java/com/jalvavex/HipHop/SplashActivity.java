/*
 * Shows the splash layout with a progress indicator, then after a fixed delay records the screen
 * size in Definition and opens the main screen through an implicit action built from the package
 * name. It finishes itself so Back never returns to the splash.
 */
package com.jalvavex.HipHop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
	
	private final static int SPLASH_TIME = 3000;
	private Handler handler;
	private Runnable startActivity;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the size so other screens can read it from Definition's static fields.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();

	}


}
