/*
 * Builds a main screen with a row of twenty tiles, each showing an image and a label giving the
 * length of a matching raw audio clip. Tapping a tile opens PlayActivity at that tile's zero-based
 * position, along with the total count. A button opens a store search, and a banner ad is loaded
 * into its own layout and destroyed with the activity. The back key is intercepted to show a
 * dialog that ends the process, optionally after opening this app's store page.
 */
package com.jalvavex.punk;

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
	 * Sets both how many tiles are built and the total passed to PlayActivity, so it must not
	 * exceed the number of sr and r raw resources.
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
				final String myName = "sample studio";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				startActivity(installIntent);
			}
		});
		tableRow = (TableRow) findViewById(R.id.row);
		// Resource names are one-based while the position extra is zero-based; for example, i = 3
		// loads sr3 and r3 and passes cur_pos 2.
		for (int i = 1; i <= NUM; ++i) {
			// A final copy is needed so that each tile's listener captures its own position rather
			// than the loop variable.
			final int iPos = i - 1;
			// init the new view
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);
			String name = "sr" + i;
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// The player is created only to read the clip length in milliseconds, then released at
			// once so that no player stays open per tile.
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
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back stops the activity from finishing directly and leaves the exit choice to
		// the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(MainActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * quit system
	 * */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(0);
					}
				})
				.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//rate to market
						Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));
						// If no activity can show the store page, the exception is dropped and the
						// process still exits below.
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
