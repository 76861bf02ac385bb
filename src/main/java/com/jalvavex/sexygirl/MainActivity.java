/*
 * Lists twenty clips in one table row and opens PlayActivity for the tapped one; the back key
 * shows a rate-or-quit dialog instead of closing. For each index i from 1 to NUM, the raw resource
 * "sr" + i becomes the entry's image and the raw resource "r" + i is opened only to read its
 * length for the caption. PlayActivity receives the tapped clip's zero-based position and the
 * total count. A banner ad is added below the list and destroyed with the activity.
 */
package com.jalvavex.sexygirl;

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
	private TableRow tableRow;
	/**
	 * Sets both the number of entries built and the "total" extra, so raw resources sr1..sr20 and
	 * r1..r20 are expected.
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
		// adView is assigned only at the end of init(), so it can still be null here.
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
				String myName = "example publisher";
				Intent installIntent = new Intent("android.intent.action.VIEW");
				installIntent.setData(Uri
						.parse("http://market.android.com/search?q=pub:"
								+ myName));
				MainActivity.this.startActivity(installIntent);
			}
		});

		tableRow = (TableRow) findViewById(R.id.row);
		
		for(int i = 1; i <= NUM; i++) {
			// Zero-based copy of i, captured by the click listener; the entry built for i = 1
			// sends cur_pos 0.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			
			ImageView iv = (ImageView)v.findViewById(R.id.iv);
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);
			
			String name = "sr" + i;
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			
			int iMp3 = getResources().getIdentifier("r" +i, "raw", getPackageName());
			// The player is created only to read the clip's length in milliseconds and is released
			// at once.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
			
			tableRow.addView(v);
			
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					MainActivity.this.startActivity(intent);
				}
			});
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER,
		"YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Back is consumed (true is returned) so the activity stays open while the dialog decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isQuit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isQuit = true;
			quitSystem(MainActivity.this);
		} else {
			isQuit = super.onKeyDown(keyCode, event);
		}
		return isQuit;
	}

	public void quitSystem(final Context context) {
		// 获取packagemanager的实例
		context.getPackageManager();
		final String packagename = context.getPackageName();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Ends the whole process, not just this activity.
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));
								// The empty catch keeps the exit below reachable when nothing can
								// open the market link, so this button also always quits.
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
