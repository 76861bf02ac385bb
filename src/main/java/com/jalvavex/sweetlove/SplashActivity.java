/*
 * Shows the splash layout with an indeterminate progress indicator, then after a fixed delay
 * records the screen size in Definition and starts the activity for the package's own main action.
 * The delay is a Handler post made in onCreate, so the hand-off runs on the UI thread.
 */
package com.jalvavex.sweetlove;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;


public class SplashActivity extends Activity 
{
	/**
	 * 设置启动界面并显示3秒钟（采用Handler的postDelayed()方法）
	 */
	private static final int SPLASH_TIME = 3000;
	
	private Handler handler;
	private Runnable startActivity;
	
	private void startMainActivity()
	{
		setProgressBarIndeterminateVisibility(false);
		//调用startActivity()和finish()跳转并结束此Activity
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		String strPackagename = String.valueOf(getPackageName());
		// The action is "<package>.action.ACTION_MAIN", so the target activity must declare an
		// intent filter for exactly that string.
		String strAction = strPackagename + ".action.ACTION_MAIN";
		Intent localIntent = new Intent(strAction);
		startActivity(localIntent);
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setProgressBarIndeterminateVisibility(true);
		
		//为此handler指定运行SPLASH_TIME时长
		handler = new Handler();
		startActivity = new Runnable()
		{
			public void run()
			{
				startMainActivity();
			}
		};
		handler.postDelayed(startActivity, SPLASH_TIME);// 此处设置启动延迟时间
	}
	
	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			handler.removeCallbacks(startActivity);
		}
		super.onDestroy();
	}
}
