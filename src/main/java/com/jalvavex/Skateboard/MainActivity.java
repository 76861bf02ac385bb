/*
 * Builds a screen listing twenty entries, each pairing a numbered image resource with a numbered
 * sound resource, and opens PlayActivity with that entry's zero-based index when its image is
 * tapped. A button opens a store search page, and a banner ad is loaded in init and destroyed in
 * onDestroy. The back key is intercepted to show a dialog whose two buttons either exit the
 * process or open this app's store page and then exit.
 */
package com.jalvavex.Skateboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
	 * NUM sets both how many entries are built and the "total" extra sent to PlayActivity, so raw
	 * resources sr1..srNUM and r1..rNUM must all exist.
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
    /**
     * Must run after setContentView, because every view it looks up comes from R.layout.main.
     */
    private void init(){
    	btnMore =  (Button)this.findViewById(R.id.btn_more);
    	btnMore.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {
				String myName = "alex sample";
				Intent installIntent = new Intent( Intent.ACTION_VIEW );       
				installIntent.setData( Uri.parse("http://market.android.com/search?q=pub:" + myName));
				MainActivity.this.startActivity( installIntent );
			}
        	
        });
    	tableRow = (TableRow)this.findViewById(R.id.row);
    	for(int i = 1;i<=NUM;i++){
    		// Copies the loop counter into a final zero-based index that the click listener
    		// captures; for i = 1 the tapped image sends cur_pos 0.
    		final int iPos= i-1;
    		View view = getLayoutInflater().inflate(R.layout.desc_view, null);
    		ImageView iv = (ImageView)view.findViewById(R.id.iv);
    		TextView tv = (TextView)view.findViewById(R.id.tv_desc);
    		String name = "sr"+i;
    		// Resolves the image by name at runtime from the raw folder, so "sr3" yields the id of
    		// raw resource sr3.
    		int iDraw = this.getResources().getIdentifier(name, "raw", this.getPackageName());
    		iv.setBackgroundResource(iDraw);
    		int iMp3 = this.getResources().getIdentifier("r"+i, "raw", this.getPackageName());
    		// The player is created only to read the clip length in milliseconds, then released at
    		// once so no player stays open per entry.
    		MediaPlayer mp = MediaPlayer.create(this, iMp3);
    		int iDuration = mp.getDuration();
    		mp.release();
    		tv.setText(name+" ( "+Definition.FormatTime(iDuration) +" s )");
    		tableRow.addView(view);
    		iv.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,PlayActivity.class);
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					MainActivity.this.startActivity(intent);
					
				}
    			
    		});
    	}
    	LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);     
    	   // Kept in a field so onDestroy can destroy it.
    	   adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");     
    	   adLayout.addView(adView);     
    	   adView.loadAd(new AdRequest());  
    	
    }
    /**
     * Returning true for back consumes the key, so the activity is not finished by default and
     * only the dialog's buttons end the app; every other key gets the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		switch (keyCode) {



		case KeyEvent.KEYCODE_BACK:
			bRet = true;
			this.quitSystem(this);
			break;
		default: {
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return bRet;
	}
    public void quitSystem(final Context context) {
		PackageManager pm = context.getPackageManager();
		final String packagename = context.getPackageName();

		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert_tip_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// System.exit ends the whole process, not just this activity.
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));
								try {
									context.startActivity(localIntent);
								} catch (ActivityNotFoundException e) {
									// No app handles the store page; quit anyway.
								}
								// Exit follows the store launch request whether or not it
								// succeeded.
								System.exit(0);

							}
						}).show();
	}
    
}
