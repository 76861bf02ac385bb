/*
 * Shows a splash layout with a title-bar progress spinner, then after a fixed delay hands the
 * screen size to Definition.setDisplay and launches the main screen. onCreate schedules the launch
 * on a Handler, and onDestroy cancels it if the splash is destroyed first.
 */
package com.jalvavex.funny;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity
{	
	/**
	 * Delay in milliseconds before the main screen is launched.
	 */
	private static final int SPLASH_TIME = 3000;

	private Handler handler;
	private Runnable startMain;

	private void startMainActivity(){
		setProgressBarIndeterminateVisibility(false);
        DisplayMetrics dm    = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        /**
         * set the display ratio for the application
         */
        Definition.setDisplay(dm.widthPixels, dm.heightPixels);
        //调用MainActivity
		String strPackagename = String.valueOf(getPackageName());
		// The action is the package name plus a fixed suffix, so the target is found through a
		// matching intent filter rather than by class.
		String strAction = strPackagename +".action.ACTION_MAIN";
	    
	    Intent localIntent = new Intent(strAction);
	    
	    startActivity(localIntent);
        //注销此Activity，使用户不能返回到此
        finish();
	}
    
	@Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);
        setProgressBarIndeterminateVisibility(true);
        // Instantiating the Handler associated with the main thread   
	    handler = new Handler(); 

	    // Callback   
	    startMain = new Runnable() { 
	        public void run() { 
	            startMainActivity();
	        } 
	    };
	    handler.postDelayed(startMain, SPLASH_TIME); 
    }

	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			// Drops the pending launch, so leaving the splash within the delay does not still
			// start the main screen.
			handler.removeCallbacks(startMain);
		}
		super.onDestroy();
	}
}
