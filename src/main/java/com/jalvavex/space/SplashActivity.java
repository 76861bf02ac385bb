/*
 * Shows the splash layout with a window progress indicator for three seconds. It then stores the
 * screen size in Definition and starts the activity registered for the action
 * "<package>.action.ACTION_MAIN".
 */
package com.jalvavex.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity {
	private static final int SPLASH_TIME = 3000;
	private Handler localHandler;
	private Runnable startActivity;
	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";

		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);

		// Finishing takes the splash off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Window features have to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);

		setProgressBarIndeterminateVisibility(true);

		localHandler = new Handler();
		startActivity = new Runnable() {
			public void run() {
				SplashActivity.this.startMainActivity();
			}
		};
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
