/*
 * Shows the splash layout with a progress indicator, then after SPLASH_TIME milliseconds a posted
 * runnable stores the screen size in Definition, starts the activity for the package's ACTION_MAIN
 * action, and finishes so Back never returns here.
 */
package com.jalvavex.xjFlame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity {
		private static final int SPLASH_TIME = 3000;
		private Handler x;
		private Runnable startActivity;
		@Override
		public void onCreate(Bundle savedInstanceState) {   
		        super.onCreate(savedInstanceState);  
		        // 启用标题栏中的进度指示器   
		        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);    
		        // 加载启动界面   
		        setContentView(R.layout.splash);
		        
		        setProgressBarIndeterminateVisibility(true);
		        
		        // Created on the UI thread, so the delayed runnable also runs there and may start
		        // activities.
		        x = new Handler();   
		        startActivity = new splashhandler();
		        x.postDelayed(startActivity, SPLASH_TIME);   
		}
		@Override
		protected void onDestroy() {
		        if (x != null) {
		                x.removeCallbacks(startActivity);
		        }
		        super.onDestroy();
		}
		private void startMainActivity(){
			
			setProgressBarIndeterminateVisibility(false);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int width = dm.widthPixels;
		    int height = dm.heightPixels;
		    Definition.setDisplay(width, height);
			 
	        String strPackagename = String.valueOf(getPackageName());   
	        // For package p the action is p.action.ACTION_MAIN; some activity must declare it in
	        // an intent filter or startActivity fails.
	        String strAction = strPackagename+".action.ACTION_MAIN";   
	        Intent localIntent = new Intent(strAction);  
	        startActivity(localIntent);   
	        finish();
		}
		class splashhandler implements Runnable{   
	      
	        public void run() {   
	                startMainActivity();  
	        }   
	   
	    }     

}
