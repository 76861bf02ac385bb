/*
 * Builds a home screen listing twenty bundled sounds, each with a thumbnail and its duration, and
 * opens PlayActivity for the tapped one with its zero-based position and the total count. It also
 * adds a button that searches the store by publisher and a banner ad. Back is intercepted to show
 * a rate-or-quit dialog. init must run after setContentView because it looks up views from that
 * layout, and onDestroy releases the ad view that init creates.
 */
package com.jalvavex.Graffititheme;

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
	 * Sets how many resource pairs sr1..srNUM and r1..rNUM are loaded, and is sent to PlayActivity
	 * as "total".
	 */
	private final int NUM = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		init();
	}
	
	@Override
	protected void onDestroy()
	{
		// adView is only set near the end of init, so it is null if init did not get that far.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	private void init()
	{
		btnMore = (Button)findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri
						.parse("http://market.android.com/search?q=pub:"+ myName));
				startActivity(installIntent);
			}
		});
		
		tableRow = (TableRow)findViewById(R.id.row);
		// One entry per sound: thumbnail "srN" and audio "rN" from res/raw
		for (int i=1; i<=NUM; i++)
		{
			// Zero-based index captured by the click listener, e.g. the third entry (i = 3) sends
			// cur_pos 2.
			final int iPos = i-1;
			View v = getLayoutInflater().inflate(R.layout.desc_view, null);
			ImageView iv = (ImageView)v.findViewById(R.id.iv);
			TextView tv = (TextView)v.findViewById(R.id.tv_desc);
			
			final String name = "sr"+ i;
			
			int iDraw = getResources().getIdentifier(name,"raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			
			// A player is created only to read the length in milliseconds and is released at once,
			// so no player per entry stays open.
			MediaPlayer mp = MediaPlayer.create(MainActivity.this,
					getResources().getIdentifier("r" +i , "raw", getPackageName())
					);
			int iDuration = mp.getDuration();
			mp.release();
			
			tv.setText(name + " ( "+ Definition.FormatTime(iDuration) +" s )");
			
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
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    adLayout.addView(adView);
	    adView.loadAd(new AdRequest());
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		boolean handled = false; 
		// Back is consumed here, so the activity does not finish on its own; the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitSystem(MainActivity.this);
			
			handled = true; 
		} else { 
			handled = super.onKeyDown(keyCode, event); } 
		return handled;
	}
	
    public void quitSystem(final Context context){  
		context.getPackageManager();  
		final String packagename = context.getPackageName();  
		
		// Both buttons end the whole process with System.exit(0), while cancelling the dialog
		// leaves the app running.
		new AlertDialog.Builder(context)  
			.setTitle(context.getString(R.string.alert_tip_title))
			.setMessage(context.getString(R.string.txt_rate))
			.setIcon(R.drawable.ic_launcher)  
			.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener()
			{  public void onClick(DialogInterface dialog, int whichButton){  System.exit(0);  }  })  
			  
			.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener(){  
				public void onClick(DialogInterface dialog, int whichButton){  
					Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));  
					try {
						context.startActivity(localIntent); 
					} catch (ActivityNotFoundException e) {
						// No store app present; quit anyway.
					}
					// Runs after startActivity returns or fails, so the store request is sent
					// before the process ends.
					System.exit(0);
				}  
			}).show();  
    }
}
