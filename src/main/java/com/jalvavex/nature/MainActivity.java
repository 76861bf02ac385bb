/*
 * Builds a horizontal row of twenty clips, each showing a picture, a name and its audio length;
 * tapping a picture opens PlayActivity at that clip's index along with the total count. A button
 * opens a store search, and a banner ad is loaded once the row is built. The back key shows a
 * dialog offering to quit or to rate, and either choice ends the process. init runs once from
 * onCreate, and onDestroy releases the ad view.
 */
package com.jalvavex.nature;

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

	/**
	 * NUM sets both how many clips are listed and the "total" passed to PlayActivity, so raw
	 * resources sr1 to sr20 and r1 to r20 are looked up.
	 */
	private final int NUM = 20;
	private TableRow tableRow;
	private Button btnMore;
	private AdView adView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		init();
	}

	@Override
	protected void onDestroy() {
		// adView is only assigned near the end of init, so the check covers an activity destroyed
		// before that point.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void init() {
		btnMore = (Button) findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				final String myName = "demo publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
                startActivity(installIntent);
			}
		});
		
		tableRow = (TableRow) findViewById(R.id.row);
		for (int i = 1; i <= NUM; ++i) {
			// The position is zero-based, so loop index 3 gives position 2; it is copied into a
			// final local so the click listener can capture it.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			final ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);
			String name = "sr" + i;

			// Resources are found by name at run time: i = 5 looks up raw "sr5" for the picture
			// and "r5" for the sound.
			int iDraw = getResources().getIdentifier(name, "raw",
					getPackageName());
			iv.setBackgroundResource(iDraw);
			
			int iMp3 = getResources().getIdentifier("r" + i, "raw",
					getPackageName());
			// A player is created only to read the duration in milliseconds, then released at once
			// so no player stays held per clip.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
			
			tableRow.addView(v);
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());

	}

	/**
	 * 重写按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed to show the quit dialog instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(MainActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出应用程序
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// System.exit ends the whole process, not just this activity.
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("market://details?id="
												+ packagename));
								// The store page is opened for this package, and the process exits
								// whether or not any app could open it.
								try {
									context.startActivity(localIntent);
								} catch (ActivityNotFoundException e) {
									// No app handles the store page; quit anyway.
								}
								System.exit(0);
							}

						}).show();
	}
}
