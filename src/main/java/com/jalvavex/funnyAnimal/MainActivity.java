/*
 * Fills a horizontal table row with NUM entries, each pairing an image resource "srN" with a sound
 * resource "rN" looked up by name, and labels it with the sound's length. Tapping an entry's image
 * opens PlayActivity with that entry's zero-based index and the total count. The activity also
 * adds a banner ad, sends the "more" button to a store search, and turns the back key into a
 * rate-or-quit dialog that ends the process.
 */
package com.jalvavex.funnyAnimal;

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
	private AdView adView;
	/**
	 * Entry count; names run from sr1/r1 to sr20/r20, and the same value is passed to PlayActivity
	 * as "total".
	 */
	private final int NUM = 20;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		init();
	}

	@Override
	protected void onDestroy() {
		// The field stays null until init reaches the ad setup, so the check covers a destroy
		// before that point.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void init() {
		btnMore = (Button)findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);      
		        installIntent .setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));   
		        startActivity(installIntent);     
			}
		});
		
		
		tableRow = (TableRow)findViewById(R.id.row);
		for( int i = 1; i <= NUM; i++){
			// The loop variable cannot be captured by the listener, so a final zero-based copy is
			// taken; i=1 gives cur_pos 0 and i=20 gives 19.
			final int iPos = i-1;
			
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView)v.findViewById(R.id.iv);
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);
			String name = "sr" + i;
			// getIdentifier returns 0 when no resource of that name and type exists.
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			
			iv.setBackgroundResource(iDraw);
			
			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			// The player is created only to read the duration in milliseconds and is released at
			// once, so no player stays open per entry.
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
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
        // Kept in a field so onDestroy can destroy it with the activity.
        adView = new AdView(this, AdSize.BANNER,"YOUR_AD_UNIT_ID");
        layout.addView(adView);
        AdRequest request = new AdRequest();
        adView.loadAd(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Returning true consumes the key, so the default back handling does not finish the
		// activity; the dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(this);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	
	public void quitSystem(final Context context) {  
	    context.getPackageManager();
	    final String  packagename = context.getPackageName();
	    
	    new AlertDialog.Builder(context)    
	    .setTitle(context.getString(R.string.alert_tip_title))    
	    .setMessage(context.getString(R.string.txt_rate))   
	    .setIcon(R.drawable.ic_launcher)    
	    .setPositiveButton(    
	        context.getString(R.string.btn_rate_quit),     
	        new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Ends the whole process, not just this activity.
					System.exit(0);
				}
			})    
	        .setNegativeButton(context.getString(R.string.btn_rate),     
	            new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	Intent localIntent = new 
	                			Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));
	                	// Without the catch, a device with no app for market links would crash
	                	// here instead of quitting.
	                	try {
	                		context.startActivity(localIntent);
	                	} catch (ActivityNotFoundException e) {
	                		// No app handles the store page; quit anyway.
	                	}
	                    System.exit(0);
	                }    
	            })    
	            .show();
	}  
	
}
