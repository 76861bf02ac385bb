/*
 * Builds a home screen listing NUM sound clips, each shown as an image plus a label with its
 * duration, where tapping an image opens PlayActivity at that clip's index. Images and audio are
 * found by name in raw resources, so clip i uses "sr"+i and "r"+i. A banner ad is loaded at the
 * end of init and released in onDestroy. The back key opens a dialog whose buttons end the
 * process, one of them first opening the store page for this package.
 */
package com.jalvavex.sound3D;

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
	 * Clip count: resource names run from 1 to NUM, while positions passed to PlayActivity run
	 * from 0 to NUM-1.
	 */
	private final int NUM = 20;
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
        // adView is only assigned at the end of init, so it can still be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    private void init(){
    	btnMore=(Button) this.findViewById(R.id.btn_more);
    	btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String myName="sample publisher";
				Intent installIntent=new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse(
						"http://market.android.com/search?q=pub:"+myName));
				startActivity(installIntent);
			}
		});
    	
    	tableRow = (TableRow) findViewById(R.id.row);
    	for(int i = 1; i <= NUM; i++) {
    		// A final copy lets each listener keep its own index; for example, i=3 gives position
    		// 2.
    		final int iPos = i - 1;
    		View v = getLayoutInflater().inflate(R.layout.desc_view, null);
    		ImageView iv = (ImageView) v.findViewById(R.id.iv);
    		TextView tv = (TextView) v.findViewById(R.id.tv_desc);
    		
    		String name = "sr" + i;
    		// Resolves the id from its name at runtime, so raw resources sr1 to sr20 must exist
    		// under these exact names.
    		int iDraw = getResources().getIdentifier(name, "raw", this.getPackageName());
    		iv.setBackgroundResource(iDraw);
    		
    		String rName = "r" + i;
    		int iMp3 = getResources().getIdentifier(rName, "raw", this.getPackageName());
    		// The player only reads the clip length in milliseconds and is released at once, so no
    		// player stays open per row.
    		MediaPlayer mp = MediaPlayer.create(this, iMp3);
    		int iDuration = mp.getDuration();
    		mp.release();
    		tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
    		tableRow.addView(v);
    		
    		iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
					// PlayActivity receives the zero-based start position and the total clip
					// count.
					intent.putExtra("cur_pos", iPos);
					intent.putExtra("total", NUM);
					startActivity(intent);
				}
			});
    	}
    	
    	LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		
		adView = new AdView(MainActivity.this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
    }
    
    
    
    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bRet = false;
    	// The back key is consumed by returning true, so the activity is not finished here and
    	// quitting goes through the dialog instead.
    	if(keyCode==KeyEvent.KEYCODE_BACK)
    	{
    		quitSystem(this);
    		bRet = true;
    	}
    	else
    		bRet = super.onKeyDown(keyCode, event);
    		
    	return bRet;
    }
    
    public void quitSystem(final Context context)
    {
    	context.getPackageManager();
    	final String packagename = context.getPackageName();
    	new AlertDialog.Builder(context)
    	.setTitle(context.getString(R.string.alert_tip_title))
    	.setMessage(context.getString(R.string.txt_rate))
    	.setIcon(R.drawable.ic_launcher)
    	.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// System.exit ends the whole process, not just this activity.
    			System.exit(0);
    		}
		})  
		.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int whichButton) {
		    	 // The store URI is built from this app's own package name.
		    	 Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
		    	 try {
		    		 context.startActivity(localIntent);
		    	 } catch (ActivityNotFoundException e) {
		    		 // No app handles the store page; quit anyway.
		    	 }
		    	 // Runs after the launch attempt whether or not it succeeded.
		    	 System.exit(0);
		     }  
		})  
		.show();
    }
}
