/*
 * Shows the splash layout with a window progress indicator for SPLASH_TIME ms. It then stores the
 * display size in Definition, launches the main screen through an action intent built from the
 * package name, and finishes itself.
 */
package com.jalvavex.Racingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity{
	private static final int SPLASH_TIME = 3000;       //设定欢迎界面展示时间 
	private Handler handler;
	private Runnable startActivity;
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理ProgressBar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splash);
        setProgressBarIndeterminateVisibility(true);
        
        handler = new Handler();             //实例化一个句柄
        // The handler is bound to the main thread's looper, so run executes on the UI thread after
        // the delay.
        startActivity = new Runnable() {
        	public void run() {
        			startMainActivity();          //调用startMainActivity()方法开启MainActivity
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
    
    /** 启动一个Activity，并且finish自己*/
    private void startMainActivity(){
    	setProgressBarIndeterminateVisibility(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Definition.setDisplay(dm.widthPixels, dm.heightPixels);
        
    	String strPackagename = String.valueOf(getPackageName());
    	// For example, package com.jalvavex.Racingcar gives the action
    	// com.jalvavex.Racingcar.action.ACTION_MAIN.
    	String strAction = strPackagename + ".action.ACTION_MAIN";
        Intent localIntent = new Intent(strAction);
        startActivity(localIntent);
        finish();         //关闭自己
    }
}
