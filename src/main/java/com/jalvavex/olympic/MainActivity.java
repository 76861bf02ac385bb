/*
 * Builds a horizontal strip of twenty tappable thumbnails and opens PlayActivity at the tapped
 * index. Each thumbnail is labelled with its name and the length of its matching audio clip. init
 * runs once from onCreate, after the layout is set, so the views it looks up exist; it also
 * attaches a banner ad, which onDestroy tears down. Pressing back shows a dialog whose two buttons
 * both end the process, one of them after trying to open the app's store page.
 */
package com.jalvavex.olympic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	private TableRow tableRow;
	/**
	 * Serves as both the loop bound and the "total" extra, so resources sr1 through sr20 and r1
	 * through r20 are expected to exist.
	 */
	private final int NUM = 20;
	private Button btnMore;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		init();

	}

	@Override
	protected void onDestroy() {
		// adView is only assigned at the end of init, so it is checked before being destroyed.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void init() {
		
		btnMore = (Button) findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String myName = "sample publisher";
				Intent installIntent=new   Intent(Intent.ACTION_VIEW);  
				// The search URL ends in the publisher name, so the market lists that publisher's
				// apps.
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));  
				startActivity(installIntent);  
			}
		});
		
		tableRow = (TableRow) findViewById(R.id.row);

		for (int i = 1; i <= NUM; i++) {

			final int iPos = i - 1; // list view 与 数据 的下标 [0,NUM-1]

			View v = getLayoutInflater().inflate(R.layout.desc_view, null); // 用与list View布局rowView

			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);

			// Item i uses image "sr" + i and audio "r" + i; for example i = 3 pairs sr3 with r3.
			String name = "sr" + i;
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);

			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// The player is created only to read the clip length and is released at once, so
			// twenty players are never held open.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();

			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

			tableRow.addView(v);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					// iPos is captured per item, so tapping the first item (i = 1) sends cur_pos 0
					// with total 20.
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}

			});
		}

		// 添加平台广告
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Add the adView to it
		adLayout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}// end init

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bRet = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			quitSystem(this);
			// Returning true consumes the key, so the activity is not finished before the dialog
			// is answered.
			bRet = true;
			break;

		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	public void quitSystem(final Context context) {

		context.getPackageManager();
		String packagename = context.getPackageName(); // 获取包名 

		new AlertDialog.Builder(context).setTitle(context.getString(R.string.alert_tip_title)).setMessage(context.getString(R.string.txt_rate))// 设置内容 
				.setIcon(R.drawable.ic_launcher)// 设置图标
				.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {// 确认按钮响应事件

					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(0);// 退出
					}
				}).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// packagename is captured from the enclosing method so the store page
						// opens for this app.
						Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
						try {
							// If no app can show the store page, the exception is swallowed and
							// the process still exits.
							context.startActivity(localIntent);
						} catch (ActivityNotFoundException e) {
							// No app handles the store page; quit anyway.
						}
						System.exit(0);// 退出
					}
				}).show();

	}

}
