/*
 * Builds a home screen of twenty clips, each shown as a thumbnail labelled with its name and play
 * length, inside one table row. Tapping a thumbnail opens PlayActivity with that clip's zero-based
 * index and the total count. A button opens a store search for a publisher's apps, and a banner ad
 * is loaded into its own layout and destroyed with the activity. The back key is taken over by a
 * dialog whose two buttons both end the process, one after trying to open this app's store page.
 */
package com.jalvavex.gunfire3D;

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

    private static final String TAG = MainActivity.class.getSimpleName();

    private Button btnMore;
    private TableRow tableRow;
    private AdView adView;

    /**
     * Clip count: resources named sr1 to sr20 and r1 to r20 are expected, and the same value is
     * sent to PlayActivity as "total".
     */
    private final int NUM = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        init();
    }

    @Override
    protected void onDestroy() {
        // adView is only assigned at the end of init, so it may still be null if init did not
        // reach that point.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String myName = "example publisher";
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri
                        .parse("http://market.android.com/search?q=pub:"
                                + myName));
                startActivity(installIntent);
            }
        });

        tableRow = (TableRow) findViewById(R.id.row);

        // Each entry's image and sound clip are looked up by resource name
        for (int i = 1; i <= NUM; i++) {
            // Zero-based copy of the loop counter, final so the click listener can capture it; for
            // i = 3, iPos is 2 while the image is "sr3".
            final int iPos = i - 1;
            View v = getLayoutInflater().inflate(R.layout.desc_view, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            TextView tv = (TextView) v.findViewById(R.id.tv_desc);
            String name = "sr" + i;
            // getIdentifier returns 0 when no raw resource has that name.
            int iDraw = getResources().getIdentifier(name, "raw", getPackageName());
            iv.setBackgroundResource(iDraw);

            int iMp3 = getResources().getIdentifier("r" + i, "raw", getPackageName());
            // A player is created only to read the clip's duration in milliseconds, then released
            // at once so no player stays open for each of the twenty entries.
            MediaPlayer mp = MediaPlayer.create(this, iMp3);
            int iDuration = mp.getDuration();
            mp.release();

            // The label joins the resource name with the formatted duration, such as "sr5 ( ... s
            // )".
            tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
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
        // The ad is built in code rather than from the layout and added as a child of adlayout.
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adLayout.addView(adView);
        adView.loadAd(new AdRequest());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always consumed here, so the activity is not finished directly; the dialog
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitSystem(this);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    public void quitSystem(final Context context) {
        context.getPackageManager();
        final String packagename = context.getPackageName();

        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_tip_title))
                .setMessage(context.getString(R.string.txt_rate))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(context.getString(R.string.btn_rate_quit),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // System.exit ends the whole process, skipping the usual activity
                                // finish.
                                System.exit(0);
                            }
                        })
                .setNegativeButton(context.getString(R.string.btn_rate),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The market scheme asks a store app to show the details page for
                                // this package.
                                Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packagename));
                                try {
                                    context.startActivity(localIntent);
                                } catch (ActivityNotFoundException e) {
                                    // No app handles the store page; quit anyway.
                                }
                                // Quitting still happens whether or not the store page could be
                                // opened.
                                System.exit(0);
                            }
                        }).show();
    }
}
