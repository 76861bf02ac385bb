/*
 * Shows the splash layout with a title-bar progress indicator for three seconds. It then stores
 * the screen size in Definition and opens whichever activity is registered for the action
 * "<package>.action.ACTION_MAIN".
 */
package com.jalvavex.Graffititheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity
{
	private static final int SPLASH_TIME = 3 * 1000;
	private Handler handler;
	private Runnable startActivity;


	private void startMainActivity()
	{
		setProgressBarIndeterminateVisibility(false);

		DisplayMetrics dm;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);

		String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";

		Intent localIntent = new Intent(strAction);

		startActivity(localIntent);

		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);

		setProgressBarIndeterminateVisibility(true);

		handler = new Handler();
		startActivity = new Runnable()
		{
			public void run()
			{
				startMainActivity();
			}
		};
		handler.postDelayed(startActivity, SPLASH_TIME);
	}

	@Override
	protected void onDestroy()
	{
		if (handler != null) {
			handler.removeCallbacks(startActivity);
		}
		super.onDestroy();
	}
	
}
