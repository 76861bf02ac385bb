/*
 * Builds a home screen listing NUM clips, each an image plus a label showing the length of a
 * matching raw audio resource. Tapping an image opens PlayActivity with that clip's zero-based
 * index and the total count. A button opens a store search, and a banner ad is loaded into the ad
 * layout and destroyed with the activity. Pressing Back shows a dialog whose buttons either exit
 * the process or open this app's store page and then exit.
 */
package com.jalvavex.space;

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
	/**
	 * Indexes run from 1 to NUM, so resources sr1..srNUM and r1..rNUM must exist.
	 */
	private final int NUM = 20;
	private Button btnMore;
	private TableRow tableRow;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// init value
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
		btnMore = (Button) this.findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				String myName = "example publisher";
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
				startActivity(installIntent);
			}
			
		});
		
		tableRow = (TableRow) this.findViewById(R.id.row);
		for (int i=1; i<=NUM; i++) {
			// iPos turns the 1-based resource number into a 0-based position, e.g. i = 3 uses
			// image sr3 and sends cur_pos 2.
			final int iPos = i-1;
			View desc_view = this.getLayoutInflater()
					.inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) desc_view.findViewById(R.id.iv);
			TextView tv = (TextView) desc_view.findViewById(R.id.tv_desc);
			String name = "sr" + i;
			// getIdentifier returns 0 when no resource matches, and a background resource of 0
			// leaves the image with no background.
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			
			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// The player is created only to read the clip length in milliseconds and is released
			// at once, so nothing plays here.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
			tableRow.addView(desc_view);
			// The listener captures the final copy iPos, because the changing loop variable i
			// cannot be used inside the anonymous class.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});
		}
		
		// Admob
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		switch (keyCode) {
		// Returning true consumes Back so the activity is not finished; the dialog decides whether
		// to leave.
		case KeyEvent.KEYCODE_BACK:
			quitSystem(this);
			bResult = true;
			break;
		default:
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}

	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				// 设置按钮1(OK键)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// System.exit ends the whole process, not just this activity.
								System.exit(0);
							}

				}).setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// The market URI points at this app's own listing through the
								// package name read before the dialog was built.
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
