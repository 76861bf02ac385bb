/*
 * Shows a horizontal row of NUM entries, each an image plus a label built from the length of a
 * matching sound resource. Tapping an entry opens PlayActivity at that entry's zero-based
 * position, along with the total count. A button opens a store search, and a banner ad is loaded
 * beneath the row. The back key is intercepted to show a dialog whose two buttons both end the
 * process, one of them after trying to open this app's store page.
 */
package com.jalvavex.HipHop;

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
    * NUM sets both how many entries are built and the "total" extra passed to PlayActivity, so
    * resources named "sr1" to "sr20" and "r1" to "r20" are looked up.
    */
   private final int NUM = 20;
   private Button btnMore;
   private TableRow tableRow;
   private AdView adView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // init finds its views in this layout, so setContentView must run before it.
      setContentView(R.layout.main);

      init();
   }

   @Override
   protected void onDestroy() {
      // adView is only assigned at the end of init, so it is null-checked before being destroyed.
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
            String myName = "sample publisher";
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("http://market.android.com/search?q=pub:"
                  + myName);
            installIntent.setData(uri);
            startActivity(installIntent);
         }
      });

      tableRow = (TableRow) findViewById(R.id.row);

      for (int i = 1; i <= NUM; i++) {
         // The loop counts from 1 to match the resource names, while iPos is zero-based: entry 1
         // sends cur_pos 0 and entry 20 sends 19. It is final so each click listener keeps its own
         // iteration's value.
         final int iPos = i - 1;
         View v = getLayoutInflater().inflate(R.layout.desc_view, null);
         ImageView iv = (ImageView) v.findViewById(R.id.iv);
         TextView tv = (TextView) v.findViewById(R.id.tv_desc);

         String name = "sr" + i;
         // The resource id is resolved by name at runtime from the "raw" type of this package.
         int iDraw = getResources().getIdentifier(name, "raw",
               getPackageName());
         iv.setBackgroundResource(iDraw);

         int iMp3 = getResources().getIdentifier("r" + i, "raw",
               getPackageName());
         // A player is created only to read the sound's duration in milliseconds, then released at
         // once so no player stays open per entry.
         MediaPlayer mp = MediaPlayer.create(MainActivity.this, iMp3);
         int iDuration = mp.getDuration();
         mp.release();
         tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");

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

      LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);

      // The banner is kept in a field so onDestroy can destroy it.
      adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
      adLayout.addView(adView);
      adView.loadAd(new AdRequest());
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回事件按钮
      boolean bRet;
      if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
         // Returning true consumes Back, so the activity is not finished by the default handling
         // and the dialog decides instead.
         quitSystem(MainActivity.this);
         bRet = true;
      } else {
         bRet = super.onKeyDown(keyCode, event);
      }

      return bRet;
   }

   public void quitSystem(Context context) {
      context.getPackageManager();
      final String packagename = context.getPackageName();
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.alert_tip_title))
            .setMessage(context.getString(R.string.txt_rate))
            .setIcon(R.drawable.ic_launcher)
            .setPositiveButton(context.getString(R.string.btn_rate_quit),
                  new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog,
                           int whichButton) {
                        // System.exit ends the whole process, not just this activity.
                        System.exit(0);
                     }
                  })
            .setNegativeButton(context.getString(R.string.btn_rate),
                  new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(
                           DialogInterface dialog,
                           int whichButton) {
                        // The market URI targets this app's own package name, read before the
                        // dialog was built.
                        Intent localIntent = new Intent(Intent.ACTION_VIEW,
                              Uri.parse("market://details?id=" + packagename));
                        try {
                           context.startActivity(localIntent);
                        } catch (ActivityNotFoundException e) {
                           // No app handles the store page; quit anyway.
                        }
                        // The process exits whether or not the store page could be opened.
                        System.exit(0);
                     }
                  });
      localBuilder.show();
   }
}
