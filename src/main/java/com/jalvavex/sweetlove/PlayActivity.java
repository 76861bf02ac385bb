/*
 * Plays one numbered item from a set: its audio comes from the raw resource "r"+(index+1), and its
 * matching drawable becomes the window background. The user gets play, pause, previous and next
 * controls plus a percentage seek bar, and can install the audio as a ringtone, notification,
 * alarm or contact ringtone, or the image as wallpaper. The launching intent supplies the
 * zero-based index and the item count; iCurPos is shared by every resource lookup. Timer polling
 * and button clicks post messages to one Handler, which updates the button pair and the seek bar
 * on the main thread. Setting a ringtone copies the raw audio to storage, registers it in the
 * MediaStore, then sets it as a default or opens a contact chooser.
 */
package com.jalvavex.sweetlove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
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

public class PlayActivity extends Activity implements OnClickListener {
	private static final String TAG = "PlayActivity";
	/**
	 * Message codes for the handler. SEEK_PROGRESS carries the seek bar progress (0..100) in
	 * msg.obj; the other codes carry nothing.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE= 1202;
	public static final int UPDATE_PROGRESS = 1203;
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private LinearLayout adLayout;
	private AdView adView;
	
	private SeekBar   seekBar;
	/**
	 * Zero-based index of the current item, or -1 when the intent lacks "cur_pos". Resource names
	 * are one-based, so index 2 maps to "r3".
	 */
	private int       iCurPos;
	/**
	 * Item count, defaulting to 0 when absent; with 0, no index passes the range checks, so play
	 * only shows a tip.
	 */
	private int       iTotals;
	/**
	 * True only after the pause button is pressed. It makes the play button resume the existing
	 * player instead of loading a new one. It is cleared by ringtone, play, prev, next and
	 * onPause.
	 */
	private boolean   bPause = false;
	/**
	 * Created in onCreate on the main thread, so messages posted from the timer thread run their
	 * view updates on the main thread.
	 */
	private Handler   handler;

	/**
	 * Null whenever nothing is loaded; releasePlayer releases the player and nulls it, and the
	 * other methods test for null before using it.
	 */
	private MediaPlayer player;
	private Resources resources;
	private TimerTask  timerTask;
	private Timer      timer;
	private Bitmap     bmpWall;
	/**
	 * Shown while the wallpaper is set on a worker thread, and dismissed from that thread.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");
		
		resources = this.getResources();
		
		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);
		// iTotals must be read before setBackImg, which checks pos against it; with the default 0,
		// no background is drawn.
		iTotals = intent.getIntExtra("total",0);
		if(iCurPos != -1)
		{
			setBackImg(iCurPos);
		}
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if(player != null)
					{
						// Maps the 0..100 progress to milliseconds. For example, a duration of
						// 200000 ms at progress 25 gives 200000*25/100 = 50000 ms.
						int iSecond = player.getDuration() * progress / seekBar.getMax();			
						player.seekTo(iSecond);
					}
										
					break;
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				case UPDATE_PROGRESS:
					if(player!=null){
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration(); 
						// The guard avoids dividing by zero while the duration is unknown. A
						// position of 30000 out of 120000 ms sets the progress to 25.
						if(totalLen > 0)
						{
							String strTime = Definition.FormatTime(curLen) 
									+ "/" 
									+ Definition.FormatTime(totalLen);
							seekBar.setProgress(curLen*100 / totalLen);
						}
					}
					break;
				}
			};
		};
		
		initView();
		
		// polls the playback position once a second while playing
		timerTask = new TimerTask() {
			public void run() {
				if(player != null)
				{
					// Catching here keeps the poll alive: an exception escaping a TimerTask ends
					// the Timer's thread, and with it every later poll.
					try {
						if(player.isPlaying()){
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};

		timer = new Timer();
		// Runs first at once, then every 1000 ms on the Timer's own thread, which is why it posts
		// to the handler instead of touching views.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Binds the views, starts with play shown and pause hidden, sets prev/next visibility from the
	 * index, wires all six buttons to onClick, and adds the banner ad.
	 */
	private void initView() {
		btn_SetRingtone  = (Button) findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
		
		btnPlay   = (ImageButton) findViewById(R.id.btn_play);
		btnPlay.setVisibility(View.VISIBLE);
		
		btnPause  = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev   = (ImageButton) findViewById(R.id.btn_prev);
		btnNext   = (ImageButton) findViewById(R.id.btn_next);
		seekBar   = (SeekBar) findViewById(R.id.seekbar);
		adLayout  = (LinearLayout)findViewById(R.id.adlayout);
		// Must come after btnPrev and btnNext are assigned, since showButton changes their
		// visibility.
		showButton();
		
		// These sizes are only logged.
		int width  = Definition.iDisplayWidth/2;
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
		// A maximum of 100 makes the progress a percentage, matching the arithmetic in
		// SEEK_PROGRESS and UPDATE_PROGRESS.
		seekBar.setMax(100);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar sb) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {

			}

			@Override
			public void onProgressChanged(SeekBar sb, int progress,
					boolean fromUser) {
				// Only user drags during playback seek. The handler's own setProgress calls report
				// fromUser false, so they don't loop back into seekTo. Drags while paused just
				// move the bar.
				if(fromUser && player != null && player.isPlaying())
				{
					Message m = new Message();
					m.what = SEEK_PROGRESS;
					m.obj = (Integer) progress;
					handler.sendMessage(m);
				}
			}
		});
		
		// The banner is added to the adlayout container and then loaded with a default request.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
    	AdRequest request = new AdRequest();
    	adView.loadAd(request);

	}

	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped and the pause flag cleared before the dialog opens, so the next
			// play press starts fresh.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume path: bPause is set only by the pause button, which keeps the player loaded.
			if (bPause) {
				if(player != null)
				{
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// A fresh start needs a valid index; a missing "cur_pos" (-1) or an empty set
				// lands on the tip.
				if(iCurPos < 0 || iCurPos >= iTotals)
				{
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (player != null) {
						releasePlayer();
					}
					try {
						// For example, iCurPos 0 looks up "r1". getIdentifier yields 0 when no
						// such raw resource exists.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",
								getPackageName());
						player = MediaPlayer.create(this, iRaw);						
						// create returns null when the resource can't be played; the break leaves
						// the switch, and bPause is already false on this branch.
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						player.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The finished player is released, so the next play press (bPause
								// false) loads a new one.
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
								seekBar.setProgress(0);
							}
						});
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}

				}
			}
			
			// Cleared on both paths, so whether playback resumed or restarted, the next press
			// isn't treated as a resume.
			bPause = false;
			break;
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			// Set even when nothing is playing, so the next play press resumes a non-null player
			// or does nothing.
			bPause = true;
			if (player != null && player.isPlaying()) {				
				player.pause();
			}
			break;
		case R.id.btn_prev:
			iCurPos--;
			// Clamped at 0, so pressing prev on the first item reloads and restarts item 0.
			if(iCurPos < 0)
			{
				iCurPos = 0;		
			}
			showButton();		
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			
			try{
				bPause = false;
				if (player != null) 
				{
					releasePlayer();
				}

				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);	
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the player is reset but not released, so it stays
						// non-null; the next play press with bPause false releases it and creates
						// a new one.
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
									
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			iCurPos++;
			// Clamps at the last item. For example, with iTotals 5 and iCurPos 4, next gives 5,
			// which steps back to 4 and restarts that item.
			if(iCurPos == iTotals)
			{
				iCurPos--;			
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try{
				
				bPause = false;
				if (player != null) 
				{
					releasePlayer();				
				}			

				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
				player = MediaPlayer.create(getApplicationContext(), iRaw);	
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
									
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
				
			}catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Frees the current player so a new one can be created; every load path calls it first.
	 * SHOW_PLAY is posted only if audio was actually playing.
	 */
	private void releasePlayer() {
		if (player != null) 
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
	 * Shows only the arrows that lead somewhere. With iTotals 3: index 0 hides prev and shows
	 * next, index 1 shows both, index 2 hides next and shows prev. With one item or none, both are
	 * hidden. With index -1 and several items, no branch matches, and the layout's visibility
	 * stays.
	 */
	private void showButton(){
		if (iTotals <= 1)
		{
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			return;
		}
		
		if (iCurPos == 0)
		{
			btnPrev.setVisibility(View.GONE);
			if (iCurPos < iTotals - 1)
			{
				btnNext.setVisibility(View.VISIBLE);
			}
			
		}
		if (iCurPos > 0 && iCurPos < iTotals -1)
		{
			btnPrev.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
		if (iCurPos == iTotals - 1)
		{
			btnNext.setVisibility(View.GONE);
			if (iCurPos > 0)
			{
				btnPrev.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	// scales the image to fit the screen, centers it on black and uses it as window background
	private void setBackImg(int pos){
		// Indices outside [0, iTotals) change nothing and leave the current background in place.
		if(pos >=0 && pos < iTotals){
			int iBackground = resources.getIdentifier("r"+(pos+1), "drawable", getPackageName());
			if(iBackground != 0)
			{
				Bitmap bmp = null;
				Bitmap bm = null;
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first decode only fills outWidth/outHeight; no pixels are allocated.
				options.inJustDecodeBounds = true; 
				bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
				
				int imgWidth = options.outWidth;  
				int imgHeight = options.outHeight;  
				int screenWidth ;
				int screenHeight ;
				Display display = getWindowManager().getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
				int iDestW = imgWidth;
				int iDestH = imgHeight;
				float fRatioI = (float)imgHeight/imgWidth;
				float fRatioS = (float)screenHeight/screenWidth;
				
				// A smaller height/width ratio means the image is wider than the screen, so it is
				// fitted to the width. For example, an 800x600 image (0.75) on a 480x800 screen
				// (about 1.67) becomes 480x360, centred with iOffsetY = (800-360)/2 = 220.
				// Otherwise it is fitted to the height. Either way the whole image fits, with
				// black bars on the other axis.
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
				
				// A screen-sized RGB_565 canvas filled black supplies the bars around the scaled
				// image.
				bm = Bitmap.createBitmap(screenWidth, screenHeight, Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(Color.BLACK);
				// The same options are reused; with bounds-only off, this decode loads the pixels.
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
				// createScaledBitmap may return its input when the size already matches, hence the
				// identity check before recycling the source.
				if(bmp != null && bmp != bmScale && !bmp.isRecycled())
				{
					bmp.recycle();
				}
                               
				int iOffsetX = 0;
				int iOffsetY =0;
				if( (screenWidth - iDestW) > 0 )
				{
					iOffsetX = (screenWidth - iDestW) / 2;
				}
				if( (screenHeight - iDestH) > 0 )
				{
					iOffsetY = (screenHeight - iDestH) / 2;
				}
				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);   
		        canvas.save(Canvas.ALL_SAVE_FLAG);   
		        canvas.restore();   
		        
		        BitmapDrawable bd = new BitmapDrawable(bm);
		        getWindow().setBackgroundDrawable(bd);
		        // bmScale's pixels have already been drawn into bm, so recycling it does not
		        // affect the background.
		        if(bmScale != null && !bmScale.isRecycled())
				{
		        	bmScale.recycle();
				}			
			}
			else
			{
				// With no drawable of that name, the background is cleared.
				getWindow().setBackgroundDrawable(null);
			}
		}		
	}

	@Override
	protected void onPause() {
		// Each time the activity leaves the foreground, playback is stopped and released, so
		// returning needs a fresh play press. stopMethodTracing pairs with the start in onCreate.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling both stops the timer thread from posting to the handler after destruction.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns true only when the MediaStore insert yields a URI, which then becomes the default
	 * sound for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype){
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url="+localUri);
		boolean bSuc = false;
		if (localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			bSuc = true;
		}
		return bSuc;
	}
	
	// registers the file in the media store, replacing any earlier entry for the same path
	private Uri addRingtone(String strFile, int settype){
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// Each of the three known types sets exactly one role flag to true; any other settype
		// inserts the row with no role flags.
		if(settype == RingtoneManager.TYPE_RINGTONE)
		{
			Log.i(TAG, "input type="+settype+", file="+strFile+", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		else if(settype == RingtoneManager.TYPE_NOTIFICATION)
		{
			Log.i(TAG, "input type="+settype+", file="+strFile+", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		else if(settype == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type="+settype+", file="+strFile+", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		// The content URI is chosen from the file path. The delete comes first, so repeating the
		// operation on the same file does not leave duplicate rows.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(localUri, "_data=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with an
	 * EDIT intent on the new URI. Returns true once the activity starts.
	 */
	private boolean chooseContactForRingtone(String strFile){
		boolean bSuc = false;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null)
		{
			try
			{
				Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				// The request code is RingtoneManager.TYPE_NOTIFICATION, so an OK result carrying
				// a picked URI is routed to the notification branch of onActivityResult.
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				bSuc = true;
				return bSuc;
			}
			catch (Exception localException)
			{
			}

		}
		// Reached when the insert returned null or when starting the activity threw.
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return bSuc;
	}
	
	/**
	 * Acts only on RESULT_OK with a non-null EXTRA_RINGTONE_PICKED_URI; the request code selects
	 * which default is replaced. The superclass is called only for OK results.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent){
		if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK)
		{
			Uri localUri = (Uri)paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null)
				switch(requestCode){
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
			}
        super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every ACTION_UP that reaches the activity opens ImgViewLarge, passing the index under
		// "curPos" and the count under "total".
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
			{
				Intent intent = new Intent(PlayActivity.this, ImgViewLarge.class);
				intent.putExtra("curPos", iCurPos);
				intent.putExtra("total", iTotals);
				PlayActivity.this.startActivity(intent);
				break;
			}
		}
		
		return super.onTouchEvent(event);
	}


	/**
	 * Builds the target path root/WallpaperAndRing/<Type>/<n>.mp3. For example, item 1 with
	 * iCurPos 2 gives .../WallpaperAndRing/Notification/3.mp3. Items above 2 use the Contact
	 * folder and the ringtone type, but only item 3 opens the contact chooser.
	 */
	private void onSetRingtone() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						Log.i(TAG, "onSetRingtone: item=" + item);

						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// Avoids doubling the separator when the root already ends with one.
						if (strRoot.endsWith(File.separator)) {
							sb.append(strRoot);
						} else {
							sb.append(strRoot);
							sb.append(File.separator);
						}
						sb.append("WallpaperAndRing/");

						int type = RingtoneManager.TYPE_RINGTONE;

						if (item == 0){
							type = RingtoneManager.TYPE_RINGTONE;
							sb.append("Ringtone/");
						} else if (item == 1){
							type = RingtoneManager.TYPE_NOTIFICATION;
							sb.append("Notification/");
						} else if (item == 2){
							type = RingtoneManager.TYPE_ALARM;
							sb.append("Alarm/");
						} else{
							type = RingtoneManager.TYPE_RINGTONE;
							sb.append("Contact/");
						}
						// The file number is one-based, matching the "r"+(iCurPos+1) raw resource
						// it is copied from.
						sb.append((iCurPos + 1) + ".mp3");

						int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
						releaseRaw(iRaw, sb.toString());
						// releaseRaw deletes its output when the copy fails, so a missing file
						// here signals that failure.
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this, 
									R.string.tip_set_fail, 
									Toast.LENGTH_SHORT).show();
							return;
						}

						Log.i(TAG, "file=" + sb.toString() + " type=" + type);

						if (item == 0 || item == 1 || item == 2) {
							if (addAndSetRingtone(sb.toString(), type)){
								Toast.makeText(PlayActivity.this, 
										R.string.tip_set_success,
										Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(PlayActivity.this, 
										R.string.tip_set_fail, 
										Toast.LENGTH_SHORT).show();
							}
						} else if (item == 3) {
							chooseContactForRingtone(sb.toString());

						}

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	// copies a raw resource to the given file path
	private void releaseRaw(int iRaw, String strOut){
		// Creates any missing parent folders and overwrites an existing file. Data is copied in
		// 2048-byte chunks until read returns -1, and both streams are closed in finally.
		File fout = new File(strOut);
		if(!fout.getParentFile().exists())
		{
			fout.getParentFile().mkdirs();
		}
		InputStream isr = null;
		FileOutputStream fos = null;
        
        try {
        	isr = this.resources.openRawResource(iRaw);
            fos = new FileOutputStream(strOut);
            byte[] buffer = new byte[2048];
            int iRead;
			while ((iRead = isr.read(buffer)) != -1) 
			{
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e) {
			// a failed copy leaves no file behind
			e.printStackTrace();
			fout.delete();
		}finally {
    		if (isr != null)     			 
			{
   			 	try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    		if (fos != null)     			 
			{
   			 	try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		}
	}
	
	/**
	 * Shows a modal, indeterminate progress dialog and does the decoding and setWallpaper call on
	 * a worker thread, so the UI thread isn't blocked. The drawable follows the same "r"+(index+1)
	 * naming as the audio.
	 */
	public void onSetWallpaper() {
		progressDialog = ProgressDialog.show(
				this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going),
				true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{		
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if(pngBM != null)
					{
						// The resized bitmap goes to setWallpaper; only the decoded original is
						// recycled afterwards.
						Bitmap bm = resizeBitMap(pngBM);						
						setWallpaper(bm);					
					
						if(!pngBM.isRecycled())
						{
							pngBM.recycle();
						}			
					}
				}
				catch (IOException e) {

					e.printStackTrace();

				}
				// Reached after success or after an IOException, and runs on the worker thread.
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
		
	}

	/**
	 * Delegates the sizing to WPUtil.resizeBitmapByPhone with this activity as context;
	 * onSetWallpaper calls it from its worker thread.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		
	    WPUtil wputil = new WPUtil(this);
	    return wputil.resizeBitmapByPhone(bmInput);
		
	}

}
