/*
 * Shows the splash layout for three seconds, then stores the screen size in Definition and opens
 * the main screen through an implicit intent, closing itself.
 */
package com.jalvavex.rockroll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity{
    /*闪屏界面的延迟时间*/
    private final static int SPLASH_TIME = 3000;
    private Handler handler;
    private Runnable startActivity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);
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
    
    private void startMainActivity() {
        setProgressBarIndeterminateVisibility(false);
        
        DisplayMetrics dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);

    		// Definition derives iButtonHeight from these pixel sizes, so this must run before the
    		// next screen reads it.
    		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
    		
        String strPackagename = String.valueOf(getPackageName());
        String strAction=strPackagename+".action.ACTION_MAIN";

        // The action is the package name plus ".action.ACTION_MAIN", so the target activity must
        // declare exactly that action.
        Intent intent = new Intent(strAction);
        startActivity(intent);
        // Finishing keeps the splash screen off the back stack.
        finish();
    }
}
