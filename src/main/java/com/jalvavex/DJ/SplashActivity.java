/*
 * Shows the splash layout with a spinning progress indicator for three seconds, then records the
 * screen size in Definition and opens the activity registered for the package's ACTION_MAIN action
 * before closing itself.
 */
package com.jalvavex.DJ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {

	private final static int SPLASH_TIME = 3000;
	private Handler handler;
	private Runnable startActivity;
	
	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Definition.setDisplay(dm.widthPixels,dm.heightPixels);
		
    	String strPackagename = String.valueOf(getPackageName());
    	String strAction = strPackagename +   ".action.ACTION_MAIN"; 
  	  	Intent localIntent = new Intent( strAction );
  		startActivity(localIntent);
  		// Finishing the splash keeps Back from returning to it.
  		finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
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
