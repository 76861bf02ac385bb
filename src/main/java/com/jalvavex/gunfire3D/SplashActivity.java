/*
 * Shows the splash layout with a window progress bar for three seconds, then opens the main
 * screen. The delayed runnable records the display size in Definition, which derives the shared
 * button height from it, before starting the activity registered for the
 * "<package>.action.ACTION_MAIN" action.
 */
package com.jalvavex.gunfire3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
    private static final int SPLASH_TIME = 3000;
    private Handler handler;
    private Runnable startMain;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);
        setProgressBarIndeterminateVisibility(true);
        handler = new Handler();
        startMain = new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startMainActivity();
            }
        };
        handler.postDelayed(startMain, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(startMain);
        }
        super.onDestroy();
    }

    private void startMainActivity() {
        setProgressBarIndeterminateVisibility(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Definition.setDisplay(dm.widthPixels, dm.heightPixels);
        String strPackagename = String.valueOf(getPackageName());
        String strAction = String.valueOf(strPackagename) + ".action.ACTION_MAIN";
        Intent localIntent = new Intent(strAction);
        startActivity(localIntent);
        // Finishing the splash removes it from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    public SplashActivity() {
    }
}
