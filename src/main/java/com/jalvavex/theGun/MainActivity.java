/*
 * Builds a main screen with one tappable picture per sound, labelled with its name and playing
 * length, plus a button that opens a store search and a banner ad. init must run after
 * setContentView, because it looks up views from that layout. Tapping a picture starts
 * PlayActivity with the sound's zero-based position and the total count. The back key is taken
 * over to show a dialog whose two buttons both end the process, one after opening this app's store
 * page. onDestroy destroys the ad view that init created.
 */
package com.jalvavex.theGun;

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
	private final static String TAG = "MainActivity";
	private Button btnMore;
	private TableRow tableRow;
	/**
	 * Number of resource pairs expected, "srN" and "rN" for N from 1 to NUM; it is also passed to
	 * PlayActivity as "total".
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
	private void init(){
		btnMore = (Button)findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String myName = "example publisher";
		        Intent installIntent = new Intent(Intent.ACTION_VIEW);
		        installIntent.setData(Uri
		                .parse("http://market.android.com/search?q=pub:"
		                        + myName));
		        MainActivity.this.startActivity(installIntent);

			}
		});
		tableRow = (TableRow)findViewById(R.id.row);
		// one entry per sound: picture "srN", audio "rN"
		for(int i = 1; i <= NUM; i++){
			
			// Resource names start at 1 but positions start at 0, so i = 1 gives iPos 0; being
			// final, each listener keeps its own value.
			final int iPos = i-1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView)v.findViewById(R.id.iv);
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);
			final String name = "sr"+i;
		  	int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
            iv.setBackgroundResource(iDraw);
            int iMp3 = getResources().getIdentifier("r"+i, "raw", getPackageName());
            // The player is created only to read the length in milliseconds and is released at
            // once, so no player stays open per entry.
            MediaPlayer mp = MediaPlayer.create(this, iMp3);
            int iDuration = mp.getDuration();
            mp.release();
            tv.setText(name + " ( "+Definition.FormatTime(iDuration)+" s )");
            tableRow.addView(v);
            
            iv.setOnClickListener(new OnClickListener() {
				
			
				public void onClick(View v) {
				
					Intent intent = new Intent(MainActivity.this,PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});
		}
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		// Returning true stops the default back handling from finishing the activity; the dialog
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(this);
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;

	}
	public void quitSystem(final  Context context)
  {
      context.getPackageManager();
      // Final so the negative-button listener below can read it.
      final String packagename = context.getPackageName();
      new AlertDialog.Builder(context).setTitle(context.getString(R.string.alert_tip_title)).setMessage(
    		  context.getString(R.string.txt_rate)).setIcon(R.drawable.ic_launcher).setPositiveButton(
    		  context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int whichButton)
      {
        System.exit(0);
      }}).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int whichButton)
      {
    	  // Opens the store details page for this app's own package.
    	  Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
          try {
              context.startActivity(localIntent);
          } catch (ActivityNotFoundException e) {
              // No app handles the store page; quit anyway.
          }
          // Reached whether or not starting the store page succeeded, so this button always ends
          // the process too.
          System.exit(0);
      }}).show();
  }
		
}
