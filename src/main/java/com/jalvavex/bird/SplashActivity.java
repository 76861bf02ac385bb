/*
 * Shows the splash layout with a spinning progress indicator in the title bar, then after three
 * seconds starts the main screen and closes itself. A posted runnable does this on the main
 * thread: it stores the screen size in Definition, launches an activity by an action string built
 * from the package name, and finishes the splash. onDestroy cancels the runnable if it has not run
 * yet.
 */
package com.jalvavex.bird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
	private static final int SPLASH_TIME = 3000;
	private Handler h;
	private Runnable startMain;
	private void startMainActivity() {
		this.setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the pixel size so Definition can work out iButtonHeight before the next screen
		// reads it.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(getPackageName());

		// This is an implicit intent, e.g. "com.jalvavex.bird.action.ACTION_MAIN"; startActivity
		// throws ActivityNotFoundException if no activity handles this action.
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		// Finishing takes the splash off the back stack, so Back on the next screen does not
		// return here.
		this.finish();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);       
		setProgressBarIndeterminateVisibility(true);  
		h = new Handler();
		startMain = new Runnable() {
			
			@Override
			public void run() {
				startMainActivity();
			}
		};
		h.postDelayed(startMain, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		if (h != null) {
			// Without this, backing out within three seconds would still launch the main screen
			// from a destroyed activity.
			h.removeCallbacks(startMain);
		}
		super.onDestroy();
	}
}
