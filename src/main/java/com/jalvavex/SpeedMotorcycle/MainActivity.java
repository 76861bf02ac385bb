/*
 * Builds a row of NUM sound entries, each showing picture "srN" and the duration of audio "rN",
 * and opens PlayActivity with the tapped entry's zero-based index and the total. A button opens a
 * store search, a banner ad is added at the end of setup, and the back key is intercepted to show
 * a dialog whose two buttons both end the process, one after trying to open this app's store page.
 */
package com.jalvavex.SpeedMotorcycle;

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
	 * Loop bound and the "total" extra sent to PlayActivity; the loop looks up resources r1
	 * through r20 and sr1 through sr20.
	 */
	private final int NUM = 20;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        init();
    }

    @Override
    protected void onDestroy() {
        // adView is assigned only at the end of init, so it is still null if setup stopped before
        // that point.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    private void init(){
    	btnMore = (Button)findViewById(R.id.btn_more);
    	btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
				startActivity(installIntent);
			}
		});
    	
    	// One entry per sound: picture "srN", audio "rN" and its duration
    	tableRow = (TableRow)findViewById(R.id.row);
    	for(int i = 1; i <= NUM; i++){
    		// Captured by the click listener; resource numbers start at 1 but the index sent to
    		// PlayActivity starts at 0, so entry sr3 sends cur_pos 2.
    		final int iPos = i-1;
    		
    		View v = getLayoutInflater().inflate(R.layout.desc_view, null);
    		ImageView iv = (ImageView)v.findViewById(R.id.iv);
    		TextView tv = (TextView)v.findViewById(R.id.tv_desc);
    		String name = "sr" + i;
    		int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
    		iv.setBackgroundResource(iDraw);
    		int iMp3 = getResources().getIdentifier("r"+i, "raw", getPackageName());
    		// The player is created only to read the clip length in milliseconds and is released
    		// at once, so no player stays open per entry.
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
    	
    	LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
        adView = new AdView(this,AdSize.BANNER,"YOUR_AD_UNIT_ID");
        adLayout.addView(adView);
        adView.loadAd(new AdRequest());
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
  	  // Returning true for the back key stops the default finish; the dialog decides what happens
  	  // instead.
  	  boolean bRet=false;
  	  switch(keyCode){
  	  case KeyEvent.KEYCODE_BACK:
  		  quitSystem(this);
  		  bRet=true;
  		  break;
  	  default:
  		  bRet=super.onKeyDown(keyCode, event);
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
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
										// Ends the whole process rather than just finishing this
										// activity.
										System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));
								// startActivity throws when nothing handles the market: link; the
								// catch lets the exit below still run.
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
