/*
 * Shows the splash layout with an indeterminate progress spinner for three seconds, then stores
 * the screen size through Definition.setDisplay, starts the activity registered for the package's
 * ".action.ACTION_MAIN" action and finishes itself. The delayed start is a Runnable posted on a
 * Handler, and onDestroy removes it so that a splash closed early does not open the next screen.
 */
package com.jalvavex.funnyAnimal;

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
	
	private void startMainActivity(){
		setProgressBarIndeterminateVisibility(false);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Definition.setDisplay(dm.widthPixels, dm.heightPixels);
        
        String strPackagename = String.valueOf(getPackageName()); 
        String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent intent = new Intent(strAction); 
        startActivity(intent); 
        finish(); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);
		
		handler = new Handler();
		startMain = new Runnable(){
			public void run(){
				startMainActivity();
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
}
