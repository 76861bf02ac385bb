/*
 * Builds a screen that lists a fixed number of sound clips, each shown with an image and its
 * duration, along with a store-search button and an ad banner. Tapping a clip's image opens
 * PlayActivity, passing that clip's zero-based position and the clip count. The back key is caught
 * to show a dialog whose two buttons both end the process; one of them first tries to open this
 * app's store page. The ad view is created in init and destroyed in onDestroy.
 */
package com.jalvavex.iphone;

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
	 * Number of clips. Images are looked up as "sr1" to "srN" and audio as "r1" to "rN", so the
	 * raw resources must match this count.
	 */
	private final int NUM = 20;
	private Button btnMore;
	private TableRow tableRow;
	private AdView adView;

	private static final String TAG = "MainActivity";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		init();
	}

	@Override
	protected void onDestroy() {
		// adView is only assigned at the end of init, so it is still null if init stopped before
		// that point.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	private void init(){
		btnMore = (Button) findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String myName = "sample publisher";
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
                startActivity(installIntent);
			}
		});
		tableRow = (TableRow) findViewById(R.id.row);
		// The index starts at one to match the resource names, while iPos is zero-based; for
		// example, i = 1 gives cur_pos 0.
		for(int i = 1; i <= NUM; i++){
			final int iPos = i-1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			TextView tv = (TextView) v.findViewById(R.id.tv_desc);
			String name = "sr"+i;
			// getIdentifier returns 0 when no resource has that name and type.
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			int iMp3 = getResources().getIdentifier("r"+i, "raw", getPackageName());
			// The player is created only to read the clip length in milliseconds, and it is
			// released straight away.
			MediaPlayer mp = MediaPlayer.create(MainActivity.this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			tv.setText(name + " ( " + Definition.FormatTime(iDuration)+ " s )");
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
		//Ad  
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open while the dialog waits
		// for an answer.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			quitSystem(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
						// This exits the whole process, not just this activity.
						System.exit(0);

					}
				}).setNegativeButton(context.getString(R.string.btn_rate),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent localIntent = new Intent(Intent.ACTION_VIEW,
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
