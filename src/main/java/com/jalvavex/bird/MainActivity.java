/*
 * Builds a home screen with a horizontal row of bird items, each showing an image and its clip
 * length, and opens PlayActivity at the tapped item's position. onCreate sets the layout and calls
 * init, which wires the store-search button, inflates the items and attaches a banner ad that
 * onDestroy later destroys. The Back key is intercepted to show a rate-or-quit dialog, and both of
 * its buttons end the process.
 */
package com.jalvavex.bird;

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
     * Item count; resources sr1 to sr20 and r1 to r20 are looked up by it, and it is also passed
     * to PlayActivity as the total.
     */
    private final int NUM = 20;
    private Button btnMore;
    private TableRow tableRow;
    /**
     * Held as a field so onDestroy can destroy the banner; it stays null until init reaches the ad
     * step, hence the null check there.
     */
    private AdView adView;

    /** Called when the activity is first created. */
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

    private void init() {
        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String myName = "alex sample";
                // Opens a store search for the publisher name through whatever activity handles
                // ACTION_VIEW on that URL.
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri
                        .parse("http://market.android.com/search?q=pub:"
                                + myName));
                startActivity(installIntent);
            }
        });

        tableRow = (TableRow) findViewById(R.id.row);

        /**
         * Construct the bird item.
         */
        for (int i = 1; i <= NUM; ++i) {
            // Captured as a final zero-based index for the click listener, so item 1 opens
            // position 0 and item 20 opens position 19.
            final int iPos = i - 1;
            // Inflated without a parent and attached to the row further down, once its image and
            // label are set.
            View v = getLayoutInflater().inflate(R.layout.desc_view, null);

            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            TextView tv = (TextView) v.findViewById(R.id.tv_desc);

            // One number drives both lookups in the raw folder: for i = 3 the image is sr3 and the
            // audio is r3, and sr3 also starts the label.
            final String name = "sr" + i;
            int iDraw = getResources().getIdentifier(name, "raw",
                    getPackageName());
            iv.setBackgroundResource(iDraw);

            int iMp3 = getResources().getIdentifier(
                    "r" + i, "raw", getPackageName());
            // The player is created only to read the clip length in milliseconds and is released
            // at once, so nothing plays on this screen.
            MediaPlayer mp = MediaPlayer
                    .create(MainActivity.this, iMp3);
            int iDuration = mp.getDuration();
            mp.release();
            tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

            tableRow.addView(v);

            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this,
                            PlayActivity.class);
                    // PlayActivity receives the tapped index and the item count under these keys.
                    intent.putExtra("cur_pos", iPos);
                    intent.putExtra("total", NUM);
                    startActivity(intent);
                }
            });
        }

        // ad
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
        // The banner is built in code and added to the layout before the ad request is sent.
        adView = new com.google.ads.AdView(this,
                AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adLayout.addView(adView);
        // 发起广告请求
        adView.loadAd(new AdRequest());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        switch (keyCode) {
        // Back returns true so the default Back behaviour is skipped and the dialog decides; other
        // keys fall through to the base class.
        case android.view.KeyEvent.KEYCODE_BACK:
            quitSystem(MainActivity.this);
            consumed = true;
            break;
        default:
            consumed = super.onKeyDown(keyCode, event);
            // 调用按键行为基类的这个方法返回
            break;
        }
        return consumed;
    }

    public void quitSystem(Context context) {
        context.getPackageManager();
        final String packagename = context.getPackageName();
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_tip_title))
                .setMessage(context.getString(R.string.txt_rate))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(
                        context.getString(R.string.btn_rate_quit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // The quit button ends the whole process directly instead of
                                // finishing the activity.
                                System.exit(0);
                            }
                        })
                .setNegativeButton(context.getString(R.string.btn_rate),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // Opens this app's own store details page, using the package name
                                // read above.
                                Intent localIntent = new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("market://details?id="
                                                + packagename));
                                try {
                                    context.startActivity(localIntent);
                                } catch (ActivityNotFoundException e) {
                                    // No app handles the store page; quit anyway.
                                }
                                // Runs whether or not the store page opened, so rating always ends
                                // in quitting.
                                System.exit(0);
                            }
                        }).show();
    }
}
