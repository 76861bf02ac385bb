/*
 * Builds a horizontal row of track entries, each showing image srN with the length of sound rN,
 * and opens PlayActivity with the tapped entry's index. A button opens a store search by
 * publisher, and a banner ad is added at the end of setup and destroyed in onDestroy. Back is
 * intercepted to show a rate-or-quit dialog whose two buttons both end the process.
 */
package com.jalvavex.coolsummer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.AlertDialog;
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
	private Button btnMore;
  
	/**
	 * Sets both how many entries are built and the "total" extra, so raw resources sr1 to sr20 and
	 * r1 to r20 are expected.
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
		// adView stays null until init reaches the ad setup.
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
				String myName = "demo developer"; 
			    Intent installIntent = new Intent(Intent.ACTION_VIEW);   
			    installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));   
			    startActivity(installIntent);				
			}
		});
		
		tableRow = (TableRow) findViewById(R.id.row);

		// One entry per track: image "srN" and sound "rN" from the raw resources
		for (int i = 1; i <= NUM; i++) {
			// Zero-based position captured for the listener: i = 1 gives 0, and i = 20 gives 19.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);
			String name = "sr" + i;
			// The image is looked up by name under the raw type, not drawable.
			int iDraw = getResources()
			.getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);

			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// The player is created only to read the duration in milliseconds, then released at
			// once, so no player stays open per entry.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

			tableRow.addView(v);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);

					// PlayActivity receives the zero-based index and the track count.
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);				
				}
			});

		}
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// Returning true consumes Back, so the activity is not finished by default and the dialog
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			quitSystem(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	public void quitSystem(Context context) {

		context.getPackageManager();

		// Held in a final local so the dialog listener can build the store link.
		final String packagename = context.getPackageName();

		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Opens this app's own store details page.
								Intent localIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("market://details?id="
												+ packagename));
								try {
									context.startActivity(localIntent);
								} catch (ActivityNotFoundException e) {
									// No app handles the store page; exit anyway.
								}
								// Reached whether or not the store page opened, so choosing rate
								// also exits.
								System.exit(0);
							}

						}).show();

	}
	
	private final static String TAG = "MainActivity";
}
