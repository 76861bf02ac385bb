/*
 * Builds the main screen: a row of NUM tiles, each showing an image and a label with the length of
 * a matching audio clip. Tapping a tile opens PlayActivity with that tile's zero-based index and
 * the total count. The screen also links a button to a store search by publisher and shows a
 * banner ad, which is destroyed in onDestroy. Back is intercepted to show a dialog whose buttons
 * both end the process, one of them first trying to open this app's store page.
 */
package com.jalvavex.xjFlame;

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
	
	private Button btnMore;
	private TableRow tableRow;
	
	/**
	 * NUM sets both how many tiles are built and the "total" extra sent to PlayActivity. Resources
	 * sr1..srNUM and r1..rNUM are looked up by name for the tiles.
	 */
	private final int NUM = 20;
	private AdView adView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
    	init();
	}

	@Override
	protected void onDestroy() {
		// adView stays null if init did not reach the ad setup. Destroying it before calling super
		// releases the banner along with the activity.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void init()
	{
		btnMore = (Button)this.findViewById(R.id.btn_more);
		btnMore.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//your publisher name
				String myName = "sample publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// The publisher name is appended after "pub:" without URL encoding.
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"  + myName));
				startActivity(installIntent);
			}
		});
		
		tableRow = (TableRow)findViewById(R.id.row);
		
		for(int i = 1 ; i <= NUM ; i++)
    	{
			// The loop counter runs from 1 to NUM for the resource names, while the extra passed
			// on is zero-based. For example, i = 3 loads sr3 and r3 and sends cur_pos 2.
			final int iPos = i - 1;
    		View v = this.getLayoutInflater().inflate(R.layout.desc_view, null);
    		
    		ImageView iv = (ImageView)v.findViewById(R.id.iv);
    		TextView tv = (TextView)v.findViewById(R.id.tv_desc);
    		String name = "sr"+ i;
    		// getIdentifier finds the id by name in the raw folder, and the image found is set as
    		// the tile's background.
    		int iDraw = this.getResources().getIdentifier(name, "raw", this.getPackageName());
    		iv.setBackgroundResource(iDraw);
    		int iMp3 = this.getResources().getIdentifier("r"+i, "raw", this.getPackageName());
    		// The player is created only to read the clip's duration in milliseconds. It is
    		// released right away, so no player stays open for each tile.
    		MediaPlayer mp = MediaPlayer.create(this, iMp3);
    		int iDuration = mp.getDuration();
    		mp.release();
    		tv.setText(name + " ( " + Definition.FormatTime(iDuration) + " s )");
    		
    		tableRow.addView(v);
    		iv.setOnClickListener(new View.OnClickListener(){	
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(MainActivity.this , PlayActivity.class);
    				intent.putExtra("cur_pos", iPos);
    				intent.putExtra("total", NUM);
    				startActivity(intent); 
    			}
    		});
    	}
		//ad
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the activity is not simply finished; the dialog decides how the
		// app exits.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			quitSystem(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// System.exit ends the whole process rather than finishing only
								// this activity.
								System.exit(0); //完全退出程序
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));  // packagename为各个APP不同的包名
								// If no app can open the market: URI, the exception is swallowed
								// so the exit below still runs.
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
