/*
 * Builds the start screen: a row of twenty entries, each showing an image and a song length read
 * from numbered raw resources, plus a store-search button and a banner ad. Tapping an entry's
 * image starts PlayActivity with that entry's zero-based position and the entry count. The ad view
 * is created at the end of init and torn down in onDestroy. Pressing back does not close the
 * screen directly but opens a dialog whose two buttons both end the process, one after first
 * opening this app's store page.
 */
package com.jalvavex.Sleepsong;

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
import android.view.LayoutInflater;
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
    private static final String TAG = "MainActivity"; 
    /**
     * Sets both how many entries are built and the "total" extra, so raw resources r1 to r20 and
     * sr1 to sr20 must exist.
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
        // adView is only assigned at the end of init, so it is checked before being destroyed, and
        // this happens before super.onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        btnMore = (Button)findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String myName = "sample publisher";
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
                MainActivity.this.startActivity(installIntent);
            }
        });
        
        tableRow = (TableRow)findViewById(R.id.row);
        LayoutInflater inflater = getLayoutInflater();
        for (int i=1; i<=NUM; i++) {
            // Copies the loop index into a final local so each click listener keeps its own value,
            // shifting from the one-based resource numbering to a zero-based position: entry sr3
            // sends cur_pos 2.
            final int iPos = i - 1;
            View v = inflater.inflate(R.layout.desc_view, null);
            ImageView iv = (ImageView)v.findViewById(R.id.iv);
            TextView tv = (TextView)v.findViewById(R.id.tv_desc);
            
            // Each entry has an image "srN" and a song "rN" in res/raw
            String name = "sr" + i;
            // Resources are looked up by name at run time, so a missing name yields id 0 rather
            // than a build error.
            int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
            iv.setBackgroundResource(iDraw);
            int iMp3 = getResources().getIdentifier("r"+i, "raw", getPackageName());
            // The player is created only to read the track length in milliseconds and is released
            // at once, so no players stay open after the list is built.
            MediaPlayer mp = MediaPlayer.create(this, iMp3);
            int iDuration = mp.getDuration();
            mp.release();
            
            tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
            
            tableRow.addView(v);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
            // Returning true consumes the back key, so the default finish never runs and the
            // dialog alone decides how the app ends.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                handled = true;
                quitSystem(MainActivity.this);
            }else {
                handled = super.onKeyDown(keyCode,event);
            }
        return handled;
    }
    
    public void quitSystem(final Context context)
    {
        PackageManager pm = context.getPackageManager();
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
            .setNegativeButton(context.getString(R.string.btn_rate),  new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
                      // Opening the store page is allowed to fail silently so that the exit below
                      // still runs.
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
