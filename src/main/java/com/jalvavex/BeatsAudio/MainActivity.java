/*
 * Builds a home screen listing twenty audio clips, each with an image and its length, plus a
 * button that opens a store search and a banner ad. onCreate calls init once, which fills the row
 * by looking up raw resources by numbered name for each clip. Tapping an image starts PlayActivity
 * with the clip's zero-based position and the total count. Back shows a dialog whose two buttons
 * both end the process, one after trying to open this app's store page.
 */
package com.jalvavex.BeatsAudio;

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
	 * Number of clips; resource names run from "sr1"/"r1" to "sr20"/"r20", and the same value is
	 * sent to PlayActivity as "total".
	 */
	private final int NUM = 20;

	private Button btnMore;

	private TableRow tableRow;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
	}

	@Override
	protected void onDestroy() {
		// The ad view is only created in init, so this check avoids calling destroy on null.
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
				String myName = "sample publisher";
				Intent installIntent = new Intent(
						Intent.ACTION_VIEW);
				installIntent.setData(Uri
						.parse("http://market.android.com/search?q=pub:"
								+ myName));
				startActivity(installIntent);
			}
		});

		tableRow = (TableRow) findViewById(R.id.row);

		for (int i = 1; i <= NUM; i++) {
			// Turns the one-based resource suffix into the zero-based "cur_pos", e.g. i = 3 gives
			// 2.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);

			String name = "sr" + i;
			// getIdentifier returns 0 when no raw resource has that name.
			int iDraw = getResources().getIdentifier(name, "raw",
					getPackageName());
			iv.setBackgroundResource(iDraw);

			int iMp3 = getResources().getIdentifier("r" + i, "raw",
					getPackageName());
			// A player is made only to read the clip length in milliseconds and is released at
			// once, so no player stays open per row.
			MediaPlayer mp = MediaPlayer.create(MainActivity.this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();

			tv.setText(name + " ( "
					+ Definition.FormatTime(iDuration) + " s )");

			tableRow.addView(v);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		// The banner is built in code, added to the layout, then asked to load.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 截获后退键
		boolean pressed = false;
		// Returning true consumes Back, so the activity is not finished and the dialog decides
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(this);
			pressed = true;
		} else {
			pressed = super.onKeyDown(keyCode, event);
		}
		return pressed;
	}

	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0); // 退出系统
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("market://details?id="
												+ packagename));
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
