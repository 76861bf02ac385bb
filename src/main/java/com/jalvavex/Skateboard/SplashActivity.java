/*
 * Shows the splash layout with a spinning progress indicator, then after a delay records the
 * screen size in Definition, opens the main screen through a package-derived action and finishes
 * itself. The delayed launch is a Runnable posted on a Handler, and onDestroy removes it so that a
 * splash closed early never opens the main screen.
 */
package com.jalvavex.Skateboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the main screen opens, so 3000 is three seconds.
	 */
	private static final int SPLASH_TIME = 3000;
	private Handler handler;
	private Runnable startActivity;

	private void startMainActivity() {

	

		setProgressBarIndeterminateVisibility(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Storing the pixel size here lets Definition derive its button height before the next
		// screen reads it.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);

		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";

		// The action is built from the package name, e.g.
		// "com.jalvavex.Skateboard.action.ACTION_MAIN", so a manifest filter must declare exactly
		// that string.
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);

		// Finishing removes the splash from the back stack, so pressing Back on the main screen
		// does not return here.
		finish();

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.splash);

		setProgressBarIndeterminateVisibility(true);

		// Start timer and launch main activity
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
			// Without this, the posted Runnable would still fire three seconds after the user left
			// and start the main screen anyway.
			handler.removeCallbacks(startActivity);
		}
		super.onDestroy();
	}
}
