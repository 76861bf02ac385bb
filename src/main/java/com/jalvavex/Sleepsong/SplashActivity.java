/*
 * Shows the splash layout with an indeterminate progress indicator, and after SPLASH_TIME (3000
 * ms) a Handler runs startMainActivity, which records the screen size in Definition, launches the
 * main screen by its action name and closes the splash.
 */
package com.jalvavex.Sleepsong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

public class SplashActivity extends Activity {
	private final static int SPLASH_TIME=3*1000;//启动画面时间
	private Handler splash_handle;
	private Runnable splash_run;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//启用进度条
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		//设置启动画面layout
		setContentView(R.layout.splash);
		//设置进度条
		setProgressBarIndeterminateVisibility(true);
		//定义一个handle
		splash_handle =new Handler();
		//定义一个Runnable
		splash_run=new Runnable(){
			@Override
			public void run() {
				startMainActivity();
				}
			};
		//使用postDelayed函数执行Runnable，等待SPLASH_TIME毫秒后启动主界面
		splash_handle.postDelayed(splash_run, SPLASH_TIME);
	

	}

	@Override
	protected void onDestroy() {
		if (splash_handle != null) {
			splash_handle.removeCallbacks(splash_run);
		}
		super.onDestroy();
	}
	
	private void startMainActivity(){
		//关闭进度条
		setProgressBarIndeterminateVisibility(false);
		//获取程序分辨率
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);   	
		// Runs before the main screen opens, so Definition already holds the display size and
		// derived button height.
		Definition.setDisplay(dm.widthPixels, dm.heightPixels);
		//主界面的ActionName由包名加上".action.ACTION_MAIN"组成
		String strPackagename = String.valueOf(getPackageName());
		String strAction=strPackagename+".action.ACTION_MAIN";
		// An implicit intent resolves only if some activity declares this action; otherwise
		// startActivity throws ActivityNotFoundException.
		Intent localIntent = new Intent(strAction); 
		//启动
		startActivity(localIntent); 
		//结束
		finish();		
	}
}
