/*
 * Builds the home screen: a row of twenty entries, each showing an image resource and the playing
 * time of a matching audio resource, and tapping an image opens PlayActivity at that entry. It
 * also wires a button to a store search for the publisher and attaches a banner ad, which
 * onDestroy releases. The back key is replaced by a dialog that either quits or opens this app's
 * store page and then quits.
 */
package com.jalvavex.speedcar;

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
	private TableRow tableRow;
	//total number of entries
	private final int NUM=20;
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
		// adView is only set near the end of init, so the check covers destruction before it was
		// created.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	private void init() {

		//more apps from the publisher
		btnMore = (Button)findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				String myName="sample publisher";
			 	Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				startActivity(installIntent);
			} 
		}); 
		
		//table
		tableRow=(TableRow)findViewById(R.id.row);
		for(int i=1; i<=NUM;i++){
			
			// A final zero-based copy lets each click listener capture its own entry; for i=1 the
			// listener sends cur_pos 0.
			final int iPos=i-1;
			View view=getLayoutInflater().inflate(R.layout.desc_view,null);
			ImageView iv=(ImageView)view.findViewById(R.id.iv);
			TextView tv=(TextView)view.findViewById(R.id.tv_desc);
			String name="sr"+i;
			// Resources are found by built names, e.g. i=3 gives "sr3" for the image and "r3" for
			// the audio, both from the raw folder.
			int iDraw=getResources().getIdentifier(name, "raw", getPackageName());
			iv.setBackgroundResource(iDraw);
			int iMp3=getResources().getIdentifier("r"+i, "raw", getPackageName());
			// The player is created only to read the length in milliseconds and is released at
			// once, so no player stays open per entry.
			MediaPlayer mp=MediaPlayer.create(this, iMp3);
			int iDuration=mp.getDuration();
			mp.release();
			tv.setText(name+" ( "+Definition.FormatTime(iDuration)+" s"+" )");
			tableRow.addView(view);
			iv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent=new Intent(MainActivity.this,PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					// The total lets PlayActivity know the range of valid positions.
					intent.putExtra("total", NUM);
					MainActivity.this.startActivity(intent);
				}
			});
		}
		

		// Create the adView
		LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean infrom=false;
		// Back always shows the quit dialog and reports the key as handled; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			quitSystem(this );
			infrom=true;
		}
		else{
			infrom= super.onKeyDown(keyCode, event);
		}
		 
		return infrom;
	}//onKeyDown
	
	public void quitSystem(final Context context){
		 context.getPackageManager();
		 final String packagename=context.getPackageName();
		
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.alert_tip_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				System.exit(0);
			}
		})
		.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));
				// The app exits after this block whether or not an activity could open the store
				// page.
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
