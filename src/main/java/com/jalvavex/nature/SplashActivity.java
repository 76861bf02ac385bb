/*
 * Shows the splash layout with a title-bar progress spinner, then after three seconds records the
 * screen size through Definition.setDisplay and opens the main screen with an action intent before
 * finishing itself. The delayed runnable is kept in a field so onDestroy can cancel it if the
 * splash closes early.
 */
package com.jalvavex.nature;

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
		// The action name is the package name plus a suffix, e.g.
		// com.jalvavex.nature.action.ACTION_MAIN, so the target activity must declare that action
		// in its intent filter.
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);  
		setContentView(R.layout.splash);
		
		setProgressBarIndeterminateVisibility(true);
		
		handler = new Handler();  
		startActivity = new Runnable(){  
		
		public void run() {  
		//execute the task  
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
