/*
 * Shows the splash layout with an indeterminate progress indicator for three seconds. It then
 * records the screen size in Definition and opens the main screen through an action string built
 * from the package name. It finishes itself, so Back does not return to the splash.
 */
package com.jalvavex.coolsummer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {

	private final static int SPLASH_TIME = 3000; // 3 Seconds
	private Handler h;
	private Runnable startMain;

	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Runs before the next activity starts, so Definition's display size and button height are
		// set by the time it reads them.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);  

		h = new Handler(); // Init Handler
		startMain = new Runnable() {
			public void run() {
				startMainActivity(); // Start the main activity when runnable runs
			}
		};
		h.postDelayed(startMain, SPLASH_TIME); // Do this delayed for SPLASH_TIME milliseconds
	}

	@Override
	protected void onDestroy() {
		if (h != null) {
			h.removeCallbacks(startMain);
		}
		super.onDestroy();
	}
}
