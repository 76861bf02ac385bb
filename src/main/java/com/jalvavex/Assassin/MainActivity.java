/*
 * Builds the home screen: a row of NUM tiles, each showing image "sr" + i and the length of sound
 * "r" + i. It also adds a store-search button, a banner ad and a rate-or-quit dialog on Back.
 * Tapping tile i starts PlayActivity with the zero-based position i-1 and the total NUM.
 */
package com.jalvavex.Assassin;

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
	private final int NUM = 20;
	private Button btnMore;
	private TableRow tableRow;
	private AdView adView;
	private static final String TAG = "MainActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		init();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void init() {

		btnMore = (Button) findViewById(R.id.btn_more);

		btnMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri
						.parse("http://market.android.com/search?q=pub:"
								+ myName));
				startActivity(installIntent);
			}
		});

		tableRow = (TableRow) findViewById(R.id.row);

		// i runs from 1 so the names match sr1 and r1 onward; with NUM at 20 only the first 20 of
		// the 30 pairs are shown.
		for (int i = 1; i <= NUM; i++) {
			// A final copy per loop pass gives each click listener its own zero-based position.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);

			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);

			String name = "sr" + i;
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);

			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// A player is created only to read the duration and is released at once, so none of
			// the 20 stays open.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();

			// The duration is in milliseconds, so 65,000 ms for tile 3 shows "sr3 ( 01:05 s )".
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

			tableRow.addView(v);

			iv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							PlayActivity.class);
					intent.putExtra("cur_pos" , iPos);
					intent.putExtra("total" , NUM);
					startActivity(intent);
				}

			});
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by the dialog, so the activity never closes through the
		// default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(MainActivity.this);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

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
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Both buttons end the whole process with System.exit(0); the rate
								// button first opens this package's store page.
								System.exit(0);
							}
						})
				.setNegativeButton(
						context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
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
