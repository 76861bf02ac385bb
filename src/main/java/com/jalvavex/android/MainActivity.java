/*
 * Builds a home screen with a row of NUM tiles, each pairing a raw image with the length of a
 * matching raw audio clip, and opens PlayActivity at that tile's zero-based index when its image
 * is tapped. onCreate sets the layout and then runs init, which also wires a button to a store
 * search and adds a banner AdView loaded with a plain AdRequest, which onDestroy destroys. The
 * back key is intercepted to show a dialog whose two buttons both end the process, one after first
 * trying to open this app's store page.
 */
package com.jalvavex.android;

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
	 * Number of tiles, and the total passed to PlayActivity; resources sr1 to srNUM and r1 to rNUM
	 * are looked up by these indices.
	 */
	private final int NUM=20;
	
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
        // adView is only set at the end of init, so it can still be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    private void init(){
    	btnMore=(Button)findViewById(R.id.btn_more);
    	btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String myName="alex sample";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				//search the market for this publisher's apps
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				 
				startActivity(installIntent);
			}
		});
    	
    	tableRow=(TableRow)findViewById(R.id.row);
    	for(int i=1;i<=NUM;i++){
    		// Tiles are numbered from 1 but PlayActivity gets a zero-based position, so tile 1
    		// sends cur_pos 0 and tile 20 sends 19.
    		final int iPos=i-1;
    		
    		View v=getLayoutInflater().inflate(R.layout.desc_view,null);
	        ImageView iv=(ImageView)v.findViewById(R.id.iv);
	        TextView tv=(TextView)v.findViewById(R.id.tv_desc);
	        
	        String name="sr"+i;
			// Looks up the image by name in the raw folder, so for i = 3 this resolves sr3.
			int iDraw=getResources().getIdentifier(name,"raw",getPackageName());
			iv.setBackgroundResource(iDraw);
			
			int iMp3=getResources().getIdentifier("r"+i,"raw",getPackageName());
			// A player is built only to read the clip's length in milliseconds and is released at
			// once so no audio resources stay held.
			MediaPlayer mp=MediaPlayer.create(this, iMp3);
			int iDuration=mp.getDuration();
			mp.release();
			
			tv.setText(name+" ( "+Definition.FormatTime(iDuration)+" s )");
	        
	        tableRow.addView(v);
	        
	        iv.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent(MainActivity.this,PlayActivity.class);
    				intent.putExtra("cur_pos", iPos);
    				intent.putExtra("total", NUM);
    				startActivity(intent);
    			}
    		});
    	}
    	
    	//ad init
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		adView=new AdView(this,AdSize.BANNER,"YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest request=new AdRequest();
		adView.loadAd(request);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		quitSystem(this);
    		// Returning true consumes the back press, so the activity is not finished by default
    		// and the dialog decides instead.
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    public void quitSystem(Context context) {
		//关闭程序
		final Context c = context;
		c.getPackageManager();	//获得包管理器
		final String packagename = c.getPackageName();	//获得本程序的包名
		new AlertDialog.Builder(c)
			.setTitle(c.getString(R.string.alert_tip_title))
			.setMessage(c.getString(R.string.txt_rate))
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton(c.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Ends the whole process at once instead of finishing this activity.
					System.exit(0);
				}
			})
			.setNegativeButton(c.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent localIntent = new Intent("android.intent.action.VIEW", 
							Uri.parse("market://details?id="+packagename));
					try {
						c.startActivity(localIntent);
					} catch (ActivityNotFoundException e) {
						// No app handles the store page; quit anyway.
					}
					// Runs whether or not the store page opened, so this button always quits after
					// its attempt.
					System.exit(0);
				}
			})
			.show();//不要忘了show
	}
}
