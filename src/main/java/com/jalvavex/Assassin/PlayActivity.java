/*
 * Shows one item from a numbered set of raw sounds and matching drawables, chosen by the position
 * and count in the starting intent. It lets the user play, pause, step, seek, and install the
 * current item as ringtone, notification, alarm or wallpaper. Resource names are built as "r" plus
 * position+1, so position 0 maps to r1 in both the raw and drawable folders. A main-thread Handler
 * applies button and seek bar changes posted by a one-second Timer and by seek bar drags, and a
 * single MediaPlayer field is released before any replacement is created. Ringtone setup copies
 * the raw sound to storage, registers it in MediaStore and sets it as default or hands it to a
 * contact chooser.
 */
package com.jalvavex.Assassin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PlayActivity";
	
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;	
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;
	private MediaPlayer player;
	/**
	 * True only after the pause button; it makes Play resume the existing player instead of
	 * building a new one. Every path that releases or replaces the player sets it back to false.
	 */
	private boolean bPause = false;
	/**
	 * Zero-based index of the shown item, or -1 when the intent carries no "cur_pos"; checked
	 * against iTotals before playing.
	 */
	private int iCurPos;
	private int iTotals;
	private LinearLayout adLayout;
	private AdView adView;
	
	private Resources resources;
	
	/**
	 * The task runs on the Timer's own thread, so it never touches views and only posts
	 * UPDATE_PROGRESS to handler.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Message codes for handler; SEEK_PROGRESS carries the new percent as an Integer in obj.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
		Debug.startMethodTracing("trace");
	
		resources = getResources();
	
		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);
		// Defaults to 0 items, which hides both step buttons and makes Play show the no-play tip.
		iTotals = intent.getIntExtra("total", 0);
		
		// setBackImg also range-checks, so this only skips the lookup for the "no position" case.
		if(iCurPos != -1)
			setBackImg(iCurPos);
		
		// Created here without a looper, so it binds to the main thread and is the one place the
		// timer thread and listeners change views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				// Converts milliseconds to percent of the 0..100 bar, e.g. 30000 of 120000 ms
				// gives 30000*100/120000 = 25. The totalLen check avoids dividing by zero when the
				// duration is not yet known.
				case UPDATE_PROGRESS:
					if(player == null)
						return;
	                int curLen = player.getCurrentPosition();
	                int totalLen = player.getDuration();
	                if(totalLen > 0){
		                String timeInfo = Definition.FormatTime(curLen) +"/"+ Definition.FormatTime(totalLen);
		                seekBar.setProgress(curLen*100/totalLen);
	                }
	                break;
				// Maps the percent back to milliseconds, multiplying before dividing to keep
				// integer precision: a 200000 ms track at 40 of 100 seeks to 80000.
				case SEEK_PROGRESS:
					Integer progress = (Integer)msg.obj;
					seekBar.setProgress(progress.intValue());
					if(player != null){
						int iSecond = player.getDuration() * progress.intValue() / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		initView();
		
		// isPlaying sits in a try because the main thread can release the player while this thread
		// reads it, and isPlaying throws in that state.
		timerTask = new TimerTask(){
			@Override
			public void run() {
				if(player != null)
				{
					try 
					{
						if(player.isPlaying())
						{
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// First run immediately, then once every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Starts with Play shown and Pause hidden; showButton then sets the step buttons from the
	 * position, so views must be found first.
	 */
	private void initView(){
		btn_SetRingtone = (Button)findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button)findViewById(R.id.btn_set_wallpaper);
		
		btnPlay = (ImageButton)findViewById(R.id.btn_play);
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton)findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton)findViewById(R.id.btn_prev);
		btnNext = (ImageButton)findViewById(R.id.btn_next);
		
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		
		adLayout = (LinearLayout)findViewById(R.id.adlayout);
		showButton();
		
		// These sizes are only logged.
		int width = Definition.iDisplayWidth/2;
		int height = Definition.iButtonHeight;
		
		Log.v(TAG, "width = " + width);	
		Log.v(TAG, "height = " + height);
		
		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
        seekBar.setThumbOffset(0);
        seekBar.setMax(100); // progress is shown in percent
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {} 
            // Only user drags during playback become seeks; progress set by UPDATE_PROGRESS
            // arrives with fromUser false, so it never loops back into a seek.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser && player != null && player.isPlaying()==true){
                	Message msg = new Message();
                	msg.what = SEEK_PROGRESS;
                	msg.obj = progress;
                	handler.sendMessage(msg);
                }
            }
        });	 
        
	    adView = new AdView(this, AdSize.BANNER,"YOUR_AD_UNIT_ID");
	    adLayout.addView(adView);
	    adView.loadAd(new AdRequest());
	}

	/**
	 * Every button in the layout routes here; each branch ends by posting SHOW_PLAY or SHOW_PAUSE
	 * so the button pair follows the player state.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
				releasePlayer();		//set as ringtone, need to release player
				bPause = false;
			onSetRingtone();
			break;
		// Three cases: resume a paused player, reject an out-of-range position, or build a fresh
		// player from raw "r"+(iCurPos+1), e.g. position 2 loads r3.
		case R.id.btn_play:
			if(bPause == true)
			{	
				if(player != null)
				{
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}
			else if(iCurPos < 0 || iCurPos >= iTotals)
			{
				Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
			}
			else
			{
				try 
				{
					if(player != null)
					{
						releasePlayer();
					}
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", this.getPackageName());
					// create returns null when the resource cannot be opened; Play then stays
					// shown and break leaves the switch, skipping a bPause reset that is already
					// false on this path.
					player = MediaPlayer.create(this, iRaw);
					if(player == null)
					{
						handler.sendEmptyMessage(SHOW_PLAY);
						break;
					}
					// Releasing on completion leaves player null, so the next Play tap builds a
					// new one and the timer stops posting updates.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							releasePlayer();
							handler.sendEmptyMessage(SHOW_PLAY);
							seekBar.setProgress(0);
						}
					});
					
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
					handler.sendEmptyMessage(SHOW_PLAY);
				} 
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
					handler.sendEmptyMessage(SHOW_PLAY);
				}
			}
			bPause = false;
			break;
		// bPause is set even when nothing plays, so the next Play takes the resume branch.
		case R.id.btn_pause:
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				bPause = true;
				if(player != null && player.isPlaying())
				{
					player.pause();
				}
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0, so Prev on the first item restarts it, e.g. 0 becomes -1 and then 0
			// again.
			--iCurPos;
			if(iCurPos < 0)
			{
				iCurPos = 0;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try 
			{
				bPause = false;
				if(player != null)
				{
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", this.getPackageName());
				player = MediaPlayer.create(this, iRaw);
				// Unlike the Play path, completion here only resets the player and keeps the
				// object; a later Play, with bPause false, releases it and creates a new one.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						player.reset();		
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);;
					}
				});
				
				player.start();		
				handler.sendEmptyMessage(SHOW_PAUSE);
			} 
			catch (IllegalStateException e) 
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			++iCurPos;
			// Clamped at the last index: with 5 items, position 4 becomes 5 and is stepped back to
			// 4, replaying the last item.
			if(iCurPos == iTotals)
			{
				--iCurPos;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try 
			{
				bPause = false;
				if(player != null)
				{
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", this.getPackageName());
				player = MediaPlayer.create(this.getApplicationContext(), iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				
				player.start();		
				handler.sendEmptyMessage(SHOW_PAUSE);
			} 
			catch (IllegalStateException e) 
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Stops only a playing player, then releases and nulls the field so every caller can test for
	 * null. SHOW_PLAY is posted only when playback was actually stopped.
	 */
	private void releasePlayer() {
		if(player != null)
		{
			if(player.isPlaying())
			{
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}
	
	/**
	 * With 0 or 1 items both step buttons are hidden. With 3 items, position 0 shows only Next, 1
	 * shows both, 2 shows only Prev; a position outside 0..iTotals-1 leaves visibility unchanged.
	 */
	private void showButton(){
		if(iTotals <= 1)
		{
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		else
		{
			if(iCurPos == 0)
			{
				btnPrev.setVisibility(View.GONE);
				if(iCurPos < iTotals-1)
				{
					btnNext.setVisibility(View.VISIBLE);
				}
			}
			if(iCurPos > 0 && iCurPos < iTotals-1)
			{
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if(iCurPos == iTotals-1)
			{
				btnNext.setVisibility(View.GONE);
				if(iCurPos > 0)
				{
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Builds a screen-sized bitmap with the drawable scaled to fit inside it, centred on black,
	 * and sets it as the window background.
	 */
	private void setBackImg(int iPos){
		if(iPos >= 0 && iPos < iTotals)
		{
			int iBackground = resources.getIdentifier("r" + (iPos + 1), "drawable", this.getPackageName());
			if(iBackground != 0)
			{
				int iOffsetX = 0;
				int iOffsetY = 0;
				int imgWidth = 0;
				int imgHeight = 0;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass fills only outWidth and outHeight, without allocating pixels.
				options.inJustDecodeBounds = true;
				
				BitmapFactory.decodeResource(getResources(), iBackground, options);
				imgWidth = options.outWidth;
				imgHeight = options.outHeight;
				
				Display display = getWindowManager().getDefaultDisplay();  
		        int screenWidth = display.getWidth();  
		        int screenHeight = display.getHeight();  
		  
		        int iDestW = 0;
		        int iDestH = 0;
		        
		        float fRatioI = (float)imgHeight/imgWidth;
		        float fRatioS = (float)screenHeight/screenWidth;
		        
		        // Fits to whichever side limits. Image 800x600 (ratio 0.75) on a 480x800 screen
		        // (ratio 1.67): 0.75 is smaller, so width becomes 480, height 600*480/800 = 360,
		        // and the image is offset (800-360)/2 = 220 down.
		        if(fRatioI < fRatioS)
		        {
		        	iDestW = screenWidth;
		        	iDestH = imgHeight * screenWidth / imgWidth;
		        }
		        else
		        {
		        	iDestH = screenHeight;
		        	iDestW = imgWidth * screenHeight / imgHeight;
		        }
				        
		        // RGB_565 canvas of screen size; the black fill becomes the bars around the fitted
		        // image.
		        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
		        Canvas canvas = new Canvas(bm);
		        canvas.drawColor(Color.rgb(0x0, 0x0, 0x0));
		        
		        options.inJustDecodeBounds = false;
		        
		        Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
		        Bitmap bmScale=Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
		        
		        // createScaledBitmap can return its input when the size already matches, so the
		        // source is recycled only when a new bitmap came back.
		        if(bmp!=null && bmp!=bmScale && !bmp.isRecycled()){bmp.recycle();bmp=null;}
		        
		        if(screenWidth - iDestW > 0)
		        {
		        	iOffsetX = (screenWidth - iDestW)/2;
		        }
		        if(screenHeight - iDestH > 0)
		        {
		        	iOffsetY = (screenHeight - iDestH)/2;
		        }
		        canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);

		        canvas.save(Canvas.ALL_SAVE_FLAG);
		        canvas.restore();
			
		        // bmScale is already drawn into bm, so it can be recycled once bm is wrapped.
		        BitmapDrawable drawable = new BitmapDrawable(bm);	        
		        getWindow().setBackgroundDrawable(drawable);

		        if(bmScale != null && !bmScale.isRecycled())
				{
					bmScale.recycle();
					bmScale = null;
				}
			}
			else
			{
				// No drawable with this name, so the window background is cleared.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}
	
	@Override
	protected void onPause() {
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}
	
	protected void onDestroy() {
		// Cancelling both stops further UPDATE_PROGRESS posts after the activity is gone.
		timerTask.cancel();
		timer.cancel();		
		if(adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns true only when addRingtone produced a MediaStore URI, which then becomes the system
	 * default for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype)
	{
		boolean bRet;
		bRet = false;
		Uri localUri = addRingtone(strFile, settype);
		
		Log.i(TAG, "url="+localUri);
		if(localUri != null)
		{
			bRet = true;
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
		}
		return bRet;
	}
	
	/**
	 * Builds the MediaStore row for strFile and sets exactly one of the ringtone, notification or
	 * alarm flags by settype; any other settype leaves all four flags unset.
	 */
	private Uri addRingtone(String strFile, int settype)
	{
		Uri dRingtoneUri = null;
		
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		
		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		
		if(settype == RingtoneManager.TYPE_RINGTONE)
		{
			Log.i(TAG, "input type="+settype+", file="+strFile+", ringtone");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		else if(settype == RingtoneManager.TYPE_NOTIFICATION)
		{
			Log.i(TAG, "input type="+settype+", file="+strFile+", notification");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		else if(settype == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type="+settype+", file="+strFile+", alarm");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		
		// getContentUriForPath picks the internal or external audio table from the path. Deleting
		// any row with the same DATA path first keeps one row per file when it is set again.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
        getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		dRingtoneUri = getContentResolver().insert(localUri, cvs);
	
		return dRingtoneUri;
	}
	
	private boolean chooseContactForRingtone(String strFile)
	{
		boolean bRet = false;
		// The file is registered as a ringtone, then its URI is passed with ACTION_EDIT to
		// ChooseContactActivity in this package. Its result returns to onActivityResult under
		// request code TYPE_NOTIFICATION; any exception from starting it, such as a missing
		// activity, leaves bRet false and shows the fail tip.
		Uri localUri = this.addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if(localUri != null)
		{
			try
			{
				Intent localIntent = new Intent(Intent.ACTION_EDIT, localUri);
				localIntent.setClassName(this.getPackageName(),
						this.getPackageName() + ".ChooseContactActivity");
				this.startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				bRet = true;
			}
			catch(Exception e)
			{
				
			}
		}
		if(!bRet)
		{
			Toast.makeText(this, this.getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		}
		return bRet;
	}
	
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
	{
		if (resultCode == RESULT_OK)
		{
			Uri localUri = (Uri)paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null)
			{
				switch (requestCode)
				{
				case RingtoneManager.TYPE_RINGTONE:
				{
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri);
					break;
				}
				case RingtoneManager.TYPE_NOTIFICATION:
				{
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri);
					break;
				}
				case RingtoneManager.TYPE_ALARM:
				{
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri);
					break;
				}
				default: break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private void onSetRingtone()
	{
		DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				Log.i(TAG, "onSetRingtone: item="+item);
				StringBuilder sb = new StringBuilder();
				String strRoot = Definition.getRoot();
				// Adds a separator only when the root lacks one, avoiding a doubled slash.
				if(strRoot.endsWith(File.separator))
				{
					sb.append(strRoot);
				}
				else
				{
					sb.append(strRoot);
					sb.append(File.separator);
				}
				sb.append("WallpaperAndRing/");
				int settype = RingtoneManager.TYPE_RINGTONE;
				if(item == 0) 
				{
					settype = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");
				}
				else if(item == 1) 
				{
					settype = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
				}
				else if(item == 2) 
				{
					settype = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
				}
				else
				{
					settype = RingtoneManager.TYPE_RINGTONE;
					sb.append("Contact/");
				}
				sb.append(iCurPos+1);
				sb.append(".mp3");

				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
				// The copy overwrites any earlier file; because releaseRaw deletes its output on
				// failure, the exists check detects a failed copy.
				releaseRaw(iRaw, sb.toString());
				if(!new File(sb.toString()).exists())
				{
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Log.i(TAG, "file="+sb.toString() + " type="+settype);
				// Item 3 goes to the contact chooser instead of setting a system default.
				if(item == 0 || item == 1 || item == 2)
				{
					if(addAndSetRingtone(sb.toString(), settype))
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					}
				}
				else if(item == 3)
				{
					chooseContactForRingtone(sb.toString());
				}
			}
		};
		
		{
			AlertDialog.Builder lBuilder = new AlertDialog.Builder(PlayActivity.this);

			lBuilder.setTitle(R.string.title_set);
			lBuilder.setItems(R.array.set_ring_option, lis);

			AlertDialog lDialog = lBuilder.create();
			lDialog.show();
		}
	}
	
	/**
	 * Copies a raw resource to strOut in 2048-byte chunks, creating parent folders; on failure the
	 * output is deleted.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		// The target is opened with FileOutputStream, which truncates an existing file; only the
		// iRead bytes of each read are written, since the last read is usually short.
		File fout = new File(strOut);
		if(!fout.getParentFile().exists())
		{
			fout.getParentFile().mkdirs();
		}
		
		InputStream isr = null;
		FileOutputStream fos = null;
		try
        {
        	isr = resources.openRawResource(iRaw);
        	fos = new FileOutputStream(strOut);
        	
        	byte[] buffer = new byte[2048];
        	int iRead = -1;
        	do
        	{
        		iRead = isr.read(buffer);
        		if(iRead == -1)
        		{
        			break;
        		}
        		fos.write(buffer, 0, iRead);
        	} while(true);
        	
        	fos.flush();
        }
        catch(Exception e)
        {
        	// copy failed; streams are closed below
        	e.printStackTrace();
        	fout.delete();
        }
        finally
        {
        	if(isr != null)
        	{
        		try
        		{
        			isr.close();
        		}
        		catch (IOException e1) {
					e1.printStackTrace();
				}
        	}
        	if(fos != null)
        	{
        		try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	}
	
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// Delegates resizing to WPUtil; onSetWallpaper calls it from a worker thread.
		WPUtil wputil = new WPUtil(this);
        return wputil.resizeBitmapByPhone(bmInput);
	}
	
	/**
	 * Held in a field so the worker thread in onSetWallpaper can dismiss it.
	 */
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
	/**
	 * Shows a modal progress dialog, then decodes, resizes and sets the current drawable as
	 * wallpaper on a worker thread, keeping the main thread free. The dismiss call sits after the
	 * catch, so the dialog closes after an IOException or a missing bitmap as well.
	 */
	public void onSetWallpaper() {

		progressDialog = ProgressDialog.show(PlayActivity.this, resources
				.getString(R.string.file_view_setWallpaper_title), resources
				.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if(pngBM != null){
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						if(!pngBM.isRecycled()){
							pngBM.recycle();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}

}
