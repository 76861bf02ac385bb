/*
 * Builds a home screen with a row of NUM tiles: tile i shows raw resource "sr<i>" and is labelled
 * with the length of sound "r<i>". Tapping a tile opens PlayActivity with that tile's zero-based
 * position and the tile count. The top button opens a store search, and the back key opens a
 * dialog that ends the process, optionally opening this app's store page first. The ad banner is
 * created at the end of init and released in onDestroy.
 */
package com.jalvavex.funny;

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

	/**
	 * Sets both how many tiles are built and the "total" extra sent to PlayActivity, so resources
	 * sr1..srNUM and r1..rNUM are expected to exist.
	 */
	private final int NUM = 20;
	private static final String TAG = "MainActivity";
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
        // adView is assigned only on the last lines of init, so it can still be null here if setup
        // stopped earlier.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

	private void init() {
		btnMore = (Button)findViewById(R.id.btn_more);
		
		btnMore.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String myName = "example publisher";
				Intent installIntent=new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"
						+ myName));
				startActivity(installIntent); 
			}
			
		} );
		
		tableRow = (TableRow) this.findViewById(R.id.row);
		
		for(int i = 1; i<= NUM;i++) {
			// A final copy is needed so each listener keeps its own index; i runs 1..NUM, so the
			// first tile sends cur_pos 0 and the last sends 19.
			final int iPos = i-1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView)v.findViewById(R.id.iv);
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);

			// For i = 3 this looks up "sr3" in the raw folder, and the label begins "sr3 ( ".
			String name = "sr"+i;
			int iDraw = getResources().getIdentifier(name, "raw",getPackageName());
			iv.setBackgroundResource(iDraw);
			
			// Load the matching sound only to read its duration for the label
			int iMp3 = getResources().getIdentifier("r"+i, "raw", getPackageName());
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			// getDuration reports milliseconds; the player is released right away because only
			// this number is used.
			int iDuration = mp.getDuration();
			mp.release();
			tv.setText(name+ " ( " + Definition.FormatTime(iDuration) +" s )");
			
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Returning true consumes the back press, so the activity is not finished by default and
		// the dialog decides instead.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			quitSystem(this);
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}
	
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(
				context.getString(R.string.alert_tip_title))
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
								final Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));

								try {
									context.startActivity(localIntent);
								} catch (ActivityNotFoundException e) {
									// No app handles the store page; quit anyway.
								}
								// Reached whether or not a store app opened the page.
								System.exit(0);
							}
						});
		b.show();
	}
}
