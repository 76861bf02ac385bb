/*
 * Shows the splash layout with an indeterminate progress indicator. After 3000 ms on the main
 * thread, it records the screen size in Definition and opens the activity matched by the package
 * name plus ".action.ACTION_MAIN". It then finishes itself, so Back never returns to it.
 */
package com.jalvavex.BeatsAudio;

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
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(this.getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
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
