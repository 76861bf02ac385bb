/*
 * Builds the main screen as a row of NUM thumbnails, each labelled with its name and the length of
 * its paired raw audio clip; tapping a thumbnail opens PlayActivity at that item's position. A
 * button opens a store search, and a banner ad loads below. Pressing Back shows a dialog whose two
 * buttons both end the process, one after opening this app's store page.
 */
package com.jalvavex.xjNeverStop;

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
	private Button btnMore;
	private TableRow tableRow;
	/**
	 * Item count: raw resources sr1..srNUM and r1..rNUM must all exist, and the same value is
	 * passed to PlayActivity as "total".
	 */
	private final int NUM = 20;
	private AdView adView;
	private static final String TAG = "MainActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        init();
    }
    
    @Override
    protected void onDestroy() {
        // adView is only assigned near the end of init, so it can still be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    private void init(){
    	btnMore = (Button)findViewById(R.id.btn_more);
    	btnMore.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String myName = "example dev"; //修改为指定的搜索条件，下面的部分代码就不需要改动
	            Intent installIntent=new Intent("android.intent.action.VIEW"); 
	            // The "pub:" prefix makes the store search by publisher name rather than by
	            // keyword.
	            installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName) );
	            startActivity(installIntent);
			}
		});
    	
    	tableRow = (TableRow)findViewById(R.id.row);
    	View v = null;
    	for(int i = 1;i <= NUM;i++){
    		// Zero-based index for PlayActivity: the loop counter i=1 gives iPos 0, and i=20 gives
    		// 19. The resource names below still use the one-based i. It is final so the click
    		// listener can capture it.
    		final int iPos = i - 1;
    		v = getLayoutInflater().inflate(R.layout.desc_view, null);
    		ImageView iv = (ImageView)v.findViewById(R.id.iv);
    		TextView tv = (TextView)v.findViewById(R.id.tv_desc);
    		String name = "sr" + i;
    		// The image is looked up in the raw resource type, not drawable, so the "sr" files
    		// must sit under res/raw.
    		int iDraw = getResources().getIdentifier(name, "raw",getPackageName());    		
    		iv.setBackgroundResource(iDraw);
    		int iMp3 = getResources().getIdentifier("r"+i, "raw", getPackageName());
    		// A player is created only to read the clip length and is released at once, so no
    		// player stays open per item.
    		MediaPlayer mp =MediaPlayer.create(MainActivity.this, iMp3);
    		int iDuration = mp.getDuration();
    		mp.release();
    		// The label is the name plus the formatted duration, for example "sr3 ( … s )".
    		tv.setText(name + " ( " + Definition.FormatTime(iDuration) +" s )");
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
    	
    	//Ad View   	
    	//给广告赋父视图，以便于加载布局中
    	LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
    	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    	// 将广告添加到 view 的布局中.
    	adLayout.addView(adView);    	   	
    	// 启动广告查询且将查询结果加载到广告条中.
    	adView.loadAd(new AdRequest());
    	
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Back is consumed by returning true, so the activity is not closed by default and the
    	 // dialog decides what happens.
    	 boolean bRet = true;
    	 if (keyCode == KeyEvent.KEYCODE_BACK) {
             quitSystem(this);            
          }else{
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
        .setPositiveButton(context.getString(R.string.btn_rate_quit), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // "Quit" ends the whole process instead of only finishing this activity.
                System.exit(0);
            }
        })
        .setNegativeButton(context.getString(R.string.btn_rate), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // "Rate" opens this package's store details page. The process exits afterwards
                // whether or not the page could open.
                Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id="
                        +packagename));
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
