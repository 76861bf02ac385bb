/*
 * Shows the splash layout with an indeterminate progress indicator, then after SPLASH_TIME (3000
 * ms) a main-thread Handler calls startMainActivity. That method stores the screen size through
 * Definition.setDisplay, starts the activity registered for the action
 * "<package>.action.ACTION_MAIN" and finishes the splash.
 */
package com.jalvavex.Assassin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity{
	
    private static final int SPLASH_TIME = 3000;
    private Handler handler;
    private Runnable startActivity;
    

    private void startMainActivity(){
    	setProgressBarIndeterminateVisibility(false);   	
    	DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        Definition.setDisplay(dm.widthPixels,dm.heightPixels);
    	String strPackagename = String.valueOf(getPackageName());
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		// Finishing removes the splash, so Back from the main screen does not return to it.
		finish();
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);/*设置显示Logo的xml文件*/
        setProgressBarIndeterminateVisibility(true);
        
    	handler = new Handler();
        startActivity = new Runnable() {
		    @Override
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
