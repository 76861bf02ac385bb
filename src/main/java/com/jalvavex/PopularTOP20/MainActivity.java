/*
 * Builds a home screen of twenty rows, each showing an image and a label with the length of the
 * matching audio resource; tapping an image opens PlayActivity at that row's index. A button opens
 * a store search, and a banner ad is added to its own layout and destroyed along with the
 * activity. The back key is intercepted to show a dialog whose two buttons both end the process,
 * one of them after trying to open this app's store page.
 */
package com.jalvavex.PopularTOP20;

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

public class MainActivity extends Activity 
{
	private static final String TAG = "MainActivity";
	/**
	 * NUM is both the loop bound and the "total" extra, so each index from 1 to NUM needs raw
	 * resources named sr<i> and r<i>.
	 */
	private final int NUM = 20;
	private Button btnMore;
	private TableRow tableRow;
	private AdView adView;
	
	/** Called when the activity is first created. */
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
		// adView is assigned only at the end of init, so it is still null if init stopped before
		// reaching that point.
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	
	private void init()
	{
        btnMore = (Button)findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new OnClickListener()
        {
        	@Override
        	public void onClick(View v) 
        	{
        		final String myName = "demo developer";
        		Intent installIntent = new Intent(Intent.ACTION_VIEW);
        		installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName)); 
        		MainActivity.this.startActivity(installIntent);
        	}        	
        });        
       
        tableRow = (TableRow)findViewById(R.id.row);
        
        for (int i = 1; i <= NUM; ++i)
        {
        	// i is 1-based for resource names while iPos is 0-based for PlayActivity; for example,
        	// i=1 uses sr1 and r1 and sends cur_pos 0.
        	final int iPos = i - 1;
        	View view = getLayoutInflater().inflate(R.layout.desc_view, null); 
        	ImageView iv = (ImageView)view.findViewById(R.id.iv);
        	TextView tv = (TextView)view.findViewById(R.id.tv_desc);
        	
        	String name = "sr" + i;
        	int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
        	iv.setBackgroundResource(iDraw);
        	
        	int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
        	// The player is created only to read the clip's duration in milliseconds, then
        	// released right away so no player stays open per row.
        	MediaPlayer mp = MediaPlayer.create(this, iMp3);
        	int iDuration = mp.getDuration();
        	mp.release();
        	tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
        	
        	tableRow.addView(view);
        	  	
        	iv.setOnClickListener(new OnClickListener() 
        	{				
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(MainActivity.this, PlayActivity.class);
        			intent.putExtra("cur_pos", iPos);
        			intent.putExtra("total", NUM);
        			MainActivity.this.startActivity(intent);
				}
			});
        }
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
    	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID"); 
    	adLayout.addView(adView);
		adView.loadAd(new AdRequest());
    }    
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {  	
		 // Returning true consumes the back press, so the activity is not finished until a dialog
		 // button is chosen.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
		 {
			 quitSystem(this);
			 
			 return true;
		 }
		 else
		 {
			 return super.onKeyDown(keyCode, event);
		 }		
	 }
	    
	 public void quitSystem(final Context context)
	 {
		 context.getPackageManager();
		 final String packagename = context.getPackageName();

		 // Both buttons call System.exit, which ends the whole process rather than just finishing
		 // this activity.
		 new AlertDialog.Builder(context)
  			.setTitle(context.getString(R.string.alert_tip_title))
  			.setMessage(context.getString(R.string.txt_rate))
  			.setIcon(R.drawable.ic_launcher)
  			.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener()
  			{  	 				
 				@Override
 				public void onClick(DialogInterface dialog, int whichButton)
  				{
 					System.exit(0);
  				}
  			})	
  			.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener()
  			{  				
 				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{  
 					// packagename is captured as final so this listener can build the store link
 					// for this app.
 					Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));  
 		        	try
 		        	{
 		        		context.startActivity(localIntent);
 		        	}
 		        	catch (ActivityNotFoundException e)
 		        	{
 		        		// No app handles the store page; quit anyway.
 		        	}
 		        	// This exit runs whether or not the store page opened.
 		        	System.exit(0);
 				}  
			})
  			.show();

	 }
}
