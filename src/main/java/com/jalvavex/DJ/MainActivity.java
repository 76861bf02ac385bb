/*
 * Builds a horizontal row of twenty entries, each an image with a label giving the length of a
 * matching audio clip, and opens PlayActivity at the chosen index when an image is tapped. It also
 * wires a button to a store search, shows a banner ad, and turns the Back key into a dialog that
 * either quits or opens this app's store page and then quits. init runs once from onCreate, after
 * setContentView, because it looks up views in the main layout. The AdView it creates is released
 * in onDestroy.
 */
package com.jalvavex.DJ;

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
import android.view.LayoutInflater;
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
    /**
     * Number of entries built and sent as "total" to PlayActivity. Resource names run from 1 to
     * NUM, so entries use sr1 to sr20 and r1 to r20.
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
        // adView stays null if the activity is destroyed before init assigns it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myName = "example dev";
                Intent installIntent = new Intent("android.intent.action.VIEW");
                // Opens a store search for the publisher name in myName.
                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
                startActivity(installIntent);
            }
        });

        tableRow = (TableRow) findViewById(R.id.row);
        for (int i = 1; i <= NUM; i++) {
            // Zero-based copy of i, kept final so the click listener can capture it: entry i=1
            // sends cur_pos 0 and entry i=20 sends 19.
            final int iPos = i - 1;
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent; it is attached to the row further down.
            View view = inflater.inflate(R.layout.desc_view, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            TextView tv = (TextView) view.findViewById(R.id.tv_desc);

            String name = "sr" + i;
            // getIdentifier returns 0 when no raw resource has that name.
            int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
            iv.setBackgroundResource(iDraw);

            int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
            // The player is created only to read the clip's length in milliseconds and is released
            // at once so it holds no media resources.
            MediaPlayer mp = MediaPlayer.create(this, iMp3);
            int iDuration = mp.getDuration();
            mp.release();
            tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

            tableRow.addView(view);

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


        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
        // Banner placed in adlayout; onDestroy destroys it.
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish does not happen and the dialog
        // decides instead; other keys go to the superclass.
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitSystem(this);
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    public void quitSystem(final Context context) {
        context.getPackageManager();
        final String packagename = context.getPackageName();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.alert_tip_title))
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
                        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
                                + packagename));
                        // startActivity throws ActivityNotFoundException when no app handles a
                        // market: link; catching it lets the exit below still run.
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
