/*
 * Shows the splash layout with an indeterminate progress indicator, then after SPLASH_TIME
 * milliseconds stores the display size in Definition and opens the main screen.
 */
package com.jalvavex.SpeedMotorcycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
	private final static int SPLASH_TIME = 3000;
	private Handler mHandler;
	private Runnable mStartMain;

	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(this.getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		// The intent names only an action built from the package name, so the activity declaring
		// "<package>.action.ACTION_MAIN" opens; finish() removes the splash from the back stack.
		startActivity(localIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the request throws.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);
		mHandler = new Handler();
		mStartMain = new Runnable() {
			public void run() {
				startMainActivity();
			}
		};
		mHandler.postDelayed(mStartMain, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mStartMain);
		}
		super.onDestroy();
	}
}
