/*
 * Shows the splash layout with an indeterminate progress indicator, then after a fixed delay
 * stores the display size through Definition.setDisplay, starts the main screen by an implicit
 * Intent whose action is the package name plus ".action.ACTION_MAIN", and finishes itself so Back
 * does not return here.
 */
package com.jalvavex.sound3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity {   
    /** Duration of wait **/
    private static final int SPLASH_TIME = 3000;   
    private Handler handler;
    private Runnable startActivity;
    
    private void startMainActivity()
    {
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
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        // Window features must be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.splash);
        
        setProgressBarIndeterminateVisibility(true);
        
        handler = new Handler();
        
        // The Handler is created on the main thread, so the Runnable runs there after SPLASH_TIME
        // milliseconds.
        startActivity = new Runnable(){ 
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
