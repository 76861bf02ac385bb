/*
 * Shows the splash layout with an indeterminate progress indicator. After a fixed delay it stores
 * the display size in Definition and opens the activity registered for this package's main action.
 * The Handler is created on the UI thread, so startMainActivity runs there.
 */
package com.jalvavex.iphone;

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

    private void startMainActivity() {
    	setProgressBarIndeterminateVisibility(false);
    	//获得屏幕的宽度及高度，并存储到定义参数中
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	Definition.setDisplay(dm.widthPixels, dm.heightPixels);    	
    	String strPackagename = String.valueOf(getPackageName());
    	// The action is built at run time from the package name, so a package p yields
    	// "p.action.ACTION_MAIN", and the target activity must declare that action.
    	String strAction = strPackagename + ".action.ACTION_MAIN";
    	Intent local = new Intent(strAction);
        startActivity(local);
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        SplashActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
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
