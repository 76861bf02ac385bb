/*
 * Builds a home screen whose row of twenty tiles each show a raw image and the length of a paired
 * audio clip; tapping a tile opens PlayActivity at that tile's index. A button opens a store
 * search, an ad banner is loaded after the tiles and destroyed with the activity, and pressing
 * back shows a dialog whose two buttons both end the process, one after opening this app's store
 * page.
 */
package com.jalvavex.terrorist;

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

public class MainActivity extends Activity{
	private final static String TAG = "MainActivity";
	private Button btnMore;
	private TableRow tableRow;
	/**
	 * Sets the tile count and is passed to PlayActivity as "total", so raw resources sr1 to sr20
	 * and r1 to r20 must all exist.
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
		// adView is assigned only at the end of init, so it can still be null here.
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
				String myName = "sample publisher";//publisher name
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
				startActivity(intent);
			}
		});
		tableRow = (TableRow) findViewById(R.id.row);
		for (int i = 1; i <= NUM; i++) {
			// Zero-based index captured for the listener: tile i=1 sends cur_pos 0 and tile i=20
			// sends 19.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);
			String name = "sr" + i;
			// Looks the image up by name ("sr" plus i) in the raw folder, not drawables.
			int iDraw = getResources().getIdentifier(name, "raw",getPackageName());
			iv.setBackgroundResource(iDraw);
			// read the clip's length for the label
			int iMp3 = getResources().getIdentifier("r" + i, "raw",getPackageName());
			// Each clip is loaded only to read its duration, then released at once so the loop
			// does not hold twenty players open.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
			tableRow.addView(v);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,PlayActivity.class);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg = false;
		// Returning true consumes back, so the activity does not finish on its own and the dialog
		// decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{falg = true;quitSystem(this);}
		else 
			falg = super.onKeyDown(keyCode, event);
		return falg;
	}

	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName(); 
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.alert_tip_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(context.getString(R.string.btn_rate_quit),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Ends the whole process rather than just finishing this activity.
						System.exit(0);
					}
				})
		.setNegativeButton(context.getString(R.string.btn_rate),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						 Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + packagename));
						 // The catch keeps a device with no store handler from crashing, and the
						 // exit below still runs either way.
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
