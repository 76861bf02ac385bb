/*
 * Builds a home screen listing twenty sound items, each showing an image and its clip length.
 * Tapping an item starts PlayActivity with that item's zero-based position and the total count. A
 * banner ad is loaded into its own layout and destroyed along with the activity. The back key is
 * intercepted to show a dialog whose two buttons both end the process, one of them after first
 * trying to open the app's store page.
 */
package com.jalvavex.Racingcar;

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

	private Button btnMore;
	/**
	 * Item count: the loop uses 1..NUM to build resource names, and NUM is passed to the player as
	 * the total.
	 */
	private final int NUM = 20;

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
		// adView is only assigned at the end of init, so it can still be null here.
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
				// go to more apps
				Intent installIntent = new Intent(Intent.ACTION_VIEW);

				String str = "http://market.android.com/search?q=pub:" + myName;
				installIntent.setData(Uri.parse(str));
				startActivity(installIntent);
			}

		});

		tableRow = (TableRow) findViewById(R.id.row);

		// Resource names are one-based while the position handed to the player is zero-based; for
		// example, i = 3 reads sr3 and r3 and passes position 2.
		for (int i = 1; i <= NUM; i++) {
			
			// Copied into a final local so each click listener captures this iteration's value.
			final int iPos=i-1;
			
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);

			String name = "sr" + i;

			int iDraw = getResources().getIdentifier(name, "raw", getPackageName()); // image
			iv.setBackgroundResource(iDraw);

			int iMp3 = getResources().getIdentifier("r" + i, "raw",
					getPackageName()); // sound

			// The player is created only to read the clip length in milliseconds, then released at
			// once so no player stays open per item.
			MediaPlayer mp = MediaPlayer.create(MainActivity.this, iMp3);
			int iDuration = mp.getDuration();

			mp.release();
			

			// The label joins the resource name with the duration as formatted by
			// Definition.FormatTime.
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

			// add the item to the table row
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
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());

	}

	/*
	 * detect back key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(this);
			// Returning true consumes the back press, so the activity does not finish while the
			// dialog is showing.
			return true; // need 2 return true
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// "quit the system", if the user press back key will
	// appear to ask whether quit the system
	public void quitSystem(final Context context) {

		context.getPackageManager();
		// Declared final so the negative-button listener can build the store link from it.
		final String packagename = context.getPackageName();

		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context
						.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Ends the whole process, not just this activity.
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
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
