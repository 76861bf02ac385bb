package com.jalvavex.terrorist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


/**
 * Shows the splash layout with a title-bar progress indicator for a fixed delay, then hands off to
 * the main screen.
 */
public class SplashActivity extends Activity {

	private static final int SPLASH_TIME = 3000;

	private Handler localHandler;
	private Runnable startActivity;

	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);

		// we will need the resolution of current device
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Definition's display size and button height are static and are read by later screens, so
		// they must be set before the main activity starts.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);

		// start the main activity
		String strPackagename = String.valueOf(this.getPackageName());
		// The action is built from the package name, e.g.
		// "com.jalvavex.terrorist.action.ACTION_MAIN", so it follows the package if it is renamed.
		String strAction = strPackagename + ".action.ACTION_MAIN";

		Intent localIntent = new Intent(strAction);

		startActivity(localIntent);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);

		localHandler = new Handler();
		startActivity = new Runnable() {

			@Override
			public void run() {
				startMainActivity();
			}
		};

		// The switch to the main screen runs on the main thread after 3000 ms.
		localHandler.postDelayed(startActivity, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		if (localHandler != null) {
			localHandler.removeCallbacks(startActivity);
		}
		super.onDestroy();
	}
}
