/*
 * Shows the splash layout with an indeterminate progress indicator for three seconds, then stores
 * the screen size in Definition and starts the activity bound to the package-specific main action
 * before finishing itself.
 */
package com.jalvavex.speedcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
	private static final int SPLASH_TIME = 3000;

	private Handler x;
	private Runnable startActivity;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);

		setProgressBarIndeterminateVisibility(true);

		x = new Handler();
		startActivity = new splashhandler();
		// The Handler is created on the UI thread, so the delayed runnable also runs there.
		x.postDelayed(startActivity, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		if (x != null) {
			x.removeCallbacks(startActivity);
		}
		super.onDestroy();
	}

	class splashhandler implements Runnable {
		public void run() {
			startMainActivity();
		}
	}

	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(getPackageName());
		// For example, the package com.jalvavex.speedcar yields the action
		// com.jalvavex.speedcar.action.ACTION_MAIN.
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}
}
