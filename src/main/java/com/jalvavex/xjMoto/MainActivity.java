/*
 * Shows a row of twenty thumbnails, each labelled with the length of its matching sound clip, and
 * opens PlayActivity at the tapped entry's position. onCreate sets the layout and calls init,
 * which also wires a button that searches the store for the publisher's apps and loads a banner
 * ad; onDestroy destroys that ad. The back key is intercepted to show a dialog that either exits
 * the process or opens this app's store page and then exits.
 */
package com.jalvavex.xjMoto;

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
	 * NUM sets both how many entries are built and the total passed to PlayActivity, so res/raw
	 * must hold sr1 to srNUM and r1 to rNUM.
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
        if (adView != null) {
            // The ad view was created in init, so it is destroyed here before the activity itself
            // goes away.
            adView.destroy();
        }
        super.onDestroy();
    }
    
    private void init() {
    	btnMore = (Button) findViewById(R.id.btn_more);
    	btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
		        // The publisher search opens through an ordinary http URL, so any handler for
		        // ACTION_VIEW on that URL can serve it.
		        installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				startActivity(installIntent);
			}
		});
    	
    	tableRow = (TableRow) findViewById(R.id.row);
    	for (int i = 1; i <= NUM; i ++){
    		// The loop counts from 1 to match the resource names, while the extra is zero-based:
    		// with i = 3 the entry shows sr3 and r3 but sends cur_pos 2.
    		final int iPos = i-1;
    		View v = getLayoutInflater().inflate(R.layout.desc_view, null);
    		ImageView iv = (ImageView) v.findViewById(R.id.iv);
    		TextView tv = (TextView) v.findViewById(R.id.tv_desc);
    		
    		String name = "sr" + i;
    		int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
    		iv.setBackgroundResource(iDraw);
    		
    		String mp3Name = "r"+i;
    		int iMp3 = getResources().getIdentifier(mp3Name, "raw", getPackageName());
    		// The player is created only to read the clip length in milliseconds, then released at
    		// once so no player stays open for each entry.
    		MediaPlayer mp = MediaPlayer.create(this, iMp3);
    		int iDuration = mp.getDuration();
    		mp.release();
    		
    		tv.setText(name+ " ( "+Definition.FormatTime(iDuration)+" s )");
    		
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
    	
      // ad
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
      adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
      adLayout.addView(adView);
      AdRequest request = new AdRequest();
      adView.loadAd(request);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean ret;
      // Returning true consumes the back press, so the activity does not finish on its own and the
      // dialog decides instead; other keys keep their default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        quitSystem(this);
        ret = true;
      } else {
        ret = super.onKeyDown(keyCode, event);
      }
      return ret;
    }
    
    /**
     * Asks the user to quit or to rate the app before quitting
     */
    public void quitSystem(final Context context) {
      context.getPackageManager();
      final String packagename = context.getPackageName();
      new AlertDialog.Builder(context)
          .setTitle(context.getString(R.string.alert_tip_title))
          .setMessage(context.getString(R.string.txt_rate))
          .setIcon(R.drawable.ic_launcher)
          .setPositiveButton(context.getString(R.string.btn_rate_quit),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                    int whichButton) {
                  // System.exit ends the whole process rather than just finishing this activity.
                  System.exit(0);
                }
              })
          .setNegativeButton(context.getString(R.string.btn_rate),
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                    int whichButton) {
                  Intent localIntent = new Intent(
                      "android.intent.action.VIEW", Uri
                          .parse("market://details?id=" + packagename));
                  // If no app handles the market: URI, the exception is swallowed, so the button
                  // still quits instead of crashing.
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
