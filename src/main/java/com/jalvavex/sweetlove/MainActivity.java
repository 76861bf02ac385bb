/*
 * Builds a home screen that shows twenty sound clips as image tiles, each labelled with its name
 * and duration, and opens a player screen at the tapped clip. onCreate sets the layout and then
 * calls init, which wires a button that searches the market for the publisher's apps, fills the
 * table row with tiles and adds a banner ad. onDestroy releases that ad. Pressing Back shows a
 * dialog that offers to rate the app or quit, and both of its buttons end the process.
 */
package com.jalvavex.sweetlove;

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
import android.view.View.OnClickListener;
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
	
	private Button btnMore;
	private TableRow tableRow;
	/**
	 * The number of tiles built; it is also sent to the player as "total".
	 */
	private final int NUM = 20;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		init();
	}

	@Override
	protected void onDestroy() {
		// adView stays null if init did not reach the ad setup, so the check avoids calling
		// destroy on nothing.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void init() {
		btnMore = (Button) findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
				startActivity(installIntent);
			}
		});

		tableRow = (TableRow) findViewById(R.id.row);

		// i runs from 1 to NUM to match the resource names, while iPos is zero-based for the
		// player; for example, tile "sr3" opens index 2.
		for (int i = 1; i <= NUM; i++) {
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);
			// images are raw resources "sr<i>", sounds are raw resources "r<i>"
			String name = "sr" + i;
			int image = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(image);
			int mp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// The player is created only to read the clip length in milliseconds and is released
			// at once, so no player is kept per tile.
			MediaPlayer mp = MediaPlayer.create(this, mp3);
			int duration = mp.getDuration();
			mp.release();
			tv.setText(name + " ( " + Definition.FormatTime(duration) + " s )");

			tableRow.addView(v);

			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					// The player receives the zero-based start index and the clip count.
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		// Returning true consumes Back, so the activity is not finished by default handling; the
		// dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(MainActivity.this);
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	public void quitSystem(final Context context) {
		final String packagename;

		context.getPackageManager();
		packagename = context.getPackageName();

		new AlertDialog.Builder(context).setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate)).setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// System.exit ends the whole process, not just this activity.
						System.exit(0);
					}
				}).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent localIntent = new Intent("android.intent.action.VIEW",
								Uri.parse("market://details?id=" + packagename));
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
