/*
 * Shows the splash layout with the title-bar progress spinner on. After a three-second delay
 * posted on a Handler, it passes the screen size to Definition.setDisplay, starts the activity
 * answering this package's ACTION_MAIN action and finishes itself. onDestroy removes the pending
 * Runnable, so leaving during the delay starts nothing.
 */
package com.jalvavex.xjMoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity {
	private static final int SPLASH_TIME =3000;//毫秒
	private Handler handler;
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

		finish();
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// requestWindowFeature must run before setContentView, or the window rejects the feature.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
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
