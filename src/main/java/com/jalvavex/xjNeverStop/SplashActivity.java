/*
 * Shows the splash layout with a title-bar spinner, waits three seconds, then passes the display
 * size to Definition.setDisplay, starts the activity for the package's main action and closes
 * itself. onCreate posts the delayed launch on a Handler, and onDestroy cancels it, so the launch
 * happens only while the splash is still alive.
 */
package com.jalvavex.xjNeverStop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity {
	// Splash screen timer
		private static final int SPLASH_TIME = 3000;
		private Handler handler;
		private Runnable startActivity;
		    
		
		private void startMainActivity()
		{
			setProgressBarIndeterminateVisibility(false);
			DisplayMetrics dm = new DisplayMetrics();   
			getWindowManager().getDefaultDisplay().getMetrics(dm);   
			Definition.setDisplay(dm.widthPixels, dm.heightPixels);
			
			String strPackagename  = this.getPackageName();
			// For a package named a.b this yields a.b.action.ACTION_MAIN, which is resolved
			// through intent filters rather than a class name.
			String strAction = strPackagename + ".action.ACTION_MAIN";
			Intent localIntent = new Intent(strAction);  
			startActivity(localIntent);
			
			// Finishing takes the splash off the back stack, so Back from the next screen does not
			// return here.
			finish();
		}

			@Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        // Window features must be requested before setContentView, which is why this call
		        // comes first.
		        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		        setContentView(R.layout.splash);
		        setProgressBarIndeterminateVisibility(true);
		        // new Handler to start the Menu-Activity
		        // and close this Splash-Screen after some seconds.
		        handler =new Handler();
		        startActivity = new Runnable(){
		            public void run(){
		                startMainActivity();
		            }
		        };
		        handler.postDelayed(startActivity,SPLASH_TIME);
		    }

			@Override
		    protected void onDestroy() {
		        if (handler != null) {
		            handler.removeCallbacks(startActivity);
		        }
		        super.onDestroy();
		    }
}
