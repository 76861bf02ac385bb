/*
 * Builds a launcher screen that fills one table row with clip tiles, each showing an image and a
 * label with the clip's duration, and opens PlayActivity for the tapped tile. onCreate inflates
 * the layout and calls init, which wires the store-search button, builds the tiles and attaches a
 * banner ad; onDestroy later destroys that ad, so init must have run first. Pressing back is
 * intercepted to show a dialog whose two buttons both end the process, one after trying to open
 * this app's store page.
 */
package com.jalvavex.xjFineCar;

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

	private final static String TAG = "MainActivity";

	private Button btnMore;
	private TableRow tableRow;
	private AdView adView;
	
	/**
	 * Number of tiles built and also sent to PlayActivity as the total, so raw resources for every
	 * index from 1 to NUM are looked up by name.
	 */
	final private int NUM = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
	}
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	
	private void init() {
		
		btnMore = (Button)findViewById(R.id.btn_more);
		
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The search URL is opened by whatever app handles an http VIEW intent for this
				// publisher query.
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri
						.parse("http://market.android.com/search?q=pub:"
								+ myName));
				startActivity(installIntent);
			}
		});
		
		tableRow = (TableRow)findViewById(R.id.row);
		for(int i=1; i<= NUM; i++) {
			
			// Zero-based index captured for the click listener, so tile i=1 sends cur_pos 0 and
			// the last tile sends 19.
			final int iPos = i-1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			
			ImageView iv = (ImageView)v.findViewById(R.id.iv);
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);
			
			String name = "sr" + i;
			// Image and clip are resolved by name at runtime, so tile 3 uses raw resources sr3 and
			// r3.
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			
			// load the clip only to read its duration
			int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
			MediaPlayer mp = MediaPlayer.create(MainActivity.this, iMp3);
			// MediaPlayer reports the duration in milliseconds; the player is released at once
			// because each tile creates its own.
			int iDuration = mp.getDuration();
			mp.release();
			
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
			
			tableRow.addView(v);
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					// PlayActivity gets both the tapped index and the tile count.
					intent.putExtra("total", NUM);
					MainActivity.this.startActivity(intent);
				}
			});
		}
		
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		// adView is assigned only here, and onDestroy calls destroy on it without a null check.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView); 
	    adView.loadAd(new AdRequest()); 
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     
    	boolean bRet = false;
    	
    	// Returning true consumes back so the activity is not finished directly; the dialog's
    	// buttons decide instead.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		
    		quitSystem(MainActivity.this);  // ask whether to quit or rate the app
    		bRet = true;
    	}
    	else {
    		
    		bRet = super.onKeyDown(keyCode, event);
    	}
    	
        return bRet;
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
                                // This button ends the process at once without opening the store.
                                System.exit(0);
                            }
                        })
                .setNegativeButton(context.getString(R.string.btn_rate),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // The market URI points at this app's own store page, built from
                                // the package name read above.
                                Intent localIntent = new Intent(
                                        Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id="
                                                + packagename));
                                // If no app can show the store page the exception is swallowed and
                                // the process still exits below.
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
