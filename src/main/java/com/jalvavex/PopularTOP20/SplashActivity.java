/*
 * Shows the splash layout with a title-bar progress indicator. After SPLASH_TIME it records the
 * display size in Definition, opens the main screen by an implicit intent and finishes itself, so
 * Back does not return to the splash.
 */
package com.jalvavex.PopularTOP20;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity {
	private final static int SPLASH_TIME = 3*1000 ;
	private Handler handler;
	private Runnable startActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// 设置显示资源
		setContentView(R.layout.splash);	
		setProgressBarIndeterminateVisibility(true);
		
		// 延迟指定的时间显示主界面
		handler = new Handler();
		// The Handler is created on the UI thread, so startMainActivity runs on the main thread
		// three seconds later.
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
	
	private void startMainActivity(){
		setProgressBarIndeterminateVisibility(false);
	    
	    DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm);   
	     
	    Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		
	    
		String strPackagename =""+this.getPackageName(); 				
		// The action is built from the runtime package name, giving
		// com.jalvavex.PopularTOP20.action.ACTION_MAIN; startActivity throws
		// ActivityNotFoundException if no activity declares this action.
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		finish();
	}
	
}
