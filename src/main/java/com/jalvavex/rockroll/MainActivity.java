/*
 * Shows twenty tiles, each pairing the image "srN" with the length of the sound "rN", and tapping
 * a tile opens PlayActivity at that tile's position. A button opens a store search, and a banner
 * ad loads below the tiles. Pressing Back opens a dialog whose two buttons either exit at once or
 * open this app's store page and then exit. The ad view is kept in a field so onDestroy can
 * release it.
 */
package com.jalvavex.rockroll;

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
	/**
	 * Sets both how many tiles are built and the "total" extra sent to PlayActivity, so it must
	 * match the number of srN and rN resources.
	 */
	private final int NUM = 20;
	private TableRow tableRow;
	private Button btnMore;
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
			public void onClick(View v) {
				 String myName = "sample publisher";
                 Intent installIntent = new Intent("android.intent.action.VIEW");
                 installIntent.setData(Uri.parse(
                                "http://market.android.com/search?q=pub:" + myName));
				startActivity(installIntent);	
			}
		});
		tableRow = (TableRow) findViewById(R.id.row);
		
		for (int i = 1; i <= NUM; i++) {
			// Extras are zero-based, so tile i=1 sends cur_pos 0 and i=20 sends 19; the final copy
			// lets the click listener capture it.
			final int iPos = i - 1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			
			ImageView iv = (ImageView)v.findViewById(R.id.iv);	
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);
			
			String name = "sr" + i;
			// The image is looked up by name in the raw folder at runtime, not in drawables.
			int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			
			//查找并设置时间
			String s = "r" + i;
			int iMp3 = getResources().getIdentifier(s, "raw", getPackageName());
			// A player is created only to read the duration in milliseconds, then released right
			// away so twenty players are not left open.
			MediaPlayer mp = MediaPlayer.create(this, iMp3);
			int iDuration = mp.getDuration();
			mp.release();
			
			tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
			tableRow.addView(v);
			
			iv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {				
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});			
		}
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		// Created in code rather than in the layout, and stored so onDestroy can destroy it.
		adView = new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//捕获返回键
	   if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		   // Returning true consumes Back, so the activity stays open until the user picks a
		   // dialog button.
		   quitSystem(this);
		   return true;
	   }
	   return super.onKeyDown(keyCode, event);
	}
	
    public void quitSystem(final Context context) { 
        context.getPackageManager(); 
        final String packagename  = context.getPackageName(); 
        new AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.alert_tip_title))
        .setMessage(context.getString(R.string.txt_rate))
        .setIcon(R.drawable.ic_launcher)
        .setPositiveButton(context.getString(R.string.btn_rate_quit),
        		new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog,int whichButton){
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
        	}
        })
        .setNegativeButton(context.getString(R.string.btn_rate),
        		new DialogInterface.OnClickListener () {
        	public void onClick(DialogInterface dialog,int whichButton) {	    			    				
        		// The market URI targets this package's store page, built from the name read
        		// before the dialog was shown.
        		Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename)); 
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
