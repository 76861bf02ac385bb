/*
 * Shows the splash layout with a title-bar spinner for three seconds, then opens the main screen.
 * onCreate posts a Runnable on a Handler. When it fires, startMainActivity stops the spinner,
 * records the screen size through Definition.setDisplay, starts the package's main action and
 * finishes the splash. onDestroy removes the pending Runnable, so leaving early does not launch
 * the main screen.
 */
package com.jalvavex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


/**
 * 启动界面，显示时间为3秒。界面显示完毕后，就会调用
 * startMainActivity函数，启动主界面。
 */
public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before the main screen starts.
	 */
	private static final int SPLASH_TIME = 3000;

	private Handler localHandler;
	private Runnable startMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);

		setProgressBarIndeterminateVisibility(true);

		localHandler = new Handler();
		startMain = new Runnable() {
			public void run() {
				SplashActivity.this.startMainActivity();
			}
		};
		localHandler.postDelayed(startMain, SPLASH_TIME);

	}

	@Override
	protected void onDestroy() {
		if (localHandler != null) {
			localHandler.removeCallbacks(startMain);
		}
		super.onDestroy();
	}

	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);

		// first get screen
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen size before the main screen starts, so the main screen can read the
		// values.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);

		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";

		// The action is built from the package name, so "com.jalvavex.android" gives
		// "com.jalvavex.android.action.ACTION_MAIN".
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}
}
