/*
 * Plays one numbered audio clip from a set, shows the matching picture as the window background,
 * and lets the user set the clip as a ringtone, notification, alarm or contact ringtone, or the
 * picture as wallpaper. The zero-based position and the set size arrive in the intent as "cur_pos"
 * and "total", and position i maps to the resources named "r" + (i + 1) in both raw and drawable.
 * At most one MediaPlayer lives in a field at a time and is released before another is made. A
 * one-second Timer and the SeekBar listener post messages to a main-thread Handler, which swaps
 * the play/pause buttons, moves the SeekBar and seeks. Setting a ringtone copies the raw resource
 * to a file under Definition.getRoot(), inserts it into MediaStore, then sets the system default
 * or opens a contact chooser.
 */
package com.jalvavex.funny;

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

/**
 * All six buttons share this activity as listener, so every click goes through onClick and is told
 * apart by view id.
 */
public class PlayActivity extends Activity implements View.OnClickListener {
	/**
	 * Handler message codes; only SEEK_PROGRESS carries data, the 0..100 progress as an Integer in
	 * msg.obj.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	private static final String TAG = "PlayActivity";
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;

	/**
	 * Zero-based index of the current clip, or -1 when the intent had no "cur_pos"; iTotals
	 * defaults to 0.
	 */
	private int iCurPos;
	private int iTotals;
	
	/**
	 * Null whenever no clip is loaded; releasePlayer sets it back to null, and most callers test
	 * it before use.
	 */
	private MediaPlayer player;
	private Handler handler;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * True only after the pause button, so the next play click resumes the existing player instead
	 * of reloading the clip.
	 */
	private boolean bPause = false;

	private LinearLayout adLayout;
	private AdView adInfo;

	private Resources resources;

	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        
        //for debug performance
        Debug.startMethodTracing("trace");
        resources = getResources();
        
        Intent intent = getIntent();
        // With the default of -1, no background is set here and the window keeps its theme
        // background.
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        if(iCurPos != -1) setBackImg(iCurPos);

        // Created on the main thread, so messages posted from the Timer thread still update views
        // on the main thread.
        handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		switch (msg.what) {
				case UPDATE_PROGRESS:
        			if(player != null){
        				String showTime;
        				int iPlayLen = player.getCurrentPosition();
        				int totalLen = player.getDuration();
        				// The duration check avoids a division by zero; e.g. position 12000 ms of
        				// 30000 ms gives 12000 * 100 / 30000 = 40.
        				if(totalLen > 0){
        					showTime = Definition.FormatTime(iPlayLen) + "/" +
        							Definition.FormatTime(totalLen);
        					seekBar.setProgress(iPlayLen * 100/totalLen);
        				} 					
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
					
				case SEEK_PROGRESS:
					// The Integer was autoboxed from the progress value in onProgressChanged.
					Integer seek = (Integer) msg.obj;
					seekBar.setProgress(seek.intValue());
					if (player != null) {
						// Maps the 0..100 progress back to milliseconds: duration 30000, seek 40,
						// max 100 gives 30000 * 40 / 100 = 12000.
						int seekpos = (player.getDuration() * seek
										/seekBar.getMax());
						player.seekTo(seekpos);
					}
					break;

				default:
					break;
				}
        	}
        };
        // Must run after the intent values are read, because showButton inside it uses iCurPos and
        // iTotals.
        initView();
        
		// Runs on the Timer's own thread and touches the player only to ask isPlaying; isPlaying
		// can throw IllegalStateException when the player is in a bad state, hence the catch.
		timerTask = new TimerTask() {	
			@Override
			public void run() {
				if(player != null){
					try {
						if(player.isPlaying())
							handler.sendEmptyMessage(UPDATE_PROGRESS);
					} catch (Exception e) {
						e.printStackTrace();		
					}
				}
			}
		};
		timer = new Timer();
		// First run at once, then every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);
	}

	private void initView() {
		btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
        btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
        
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnPlay.setVisibility(View.VISIBLE);
        btnPause = (ImageButton) findViewById(R.id.btn_pause);
        btnPause.setVisibility(View.GONE);  
        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
		adLayout = (LinearLayout) findViewById(R.id.adlayout);
		
		// Needs btnPrev and btnNext, which are looked up just above.
		showButton();
		// Both values are only logged.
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
		// A maximum of 100 makes progress a percentage, the unit both UPDATE_PROGRESS and
		// SEEK_PROGRESS use.
		seekBar.setMax(100);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The fromUser test ignores the setProgress calls made by the handler itself;
				// without it each timer update would seek again. Drags while paused or stopped
				// move the bar but do not seek.
				if(fromUser){
					if(player != null && player.isPlaying()){
						Message msg = new Message();
						msg.what = SEEK_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}			
				}
			}
		});

		// add AD
        adInfo = new AdView(this,
				AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adInfo);
		adInfo.loadAd(new AdRequest());
	}

	@Override
	public void onClick(View v) {
		// Each case handles one of the six buttons registered in initView.
		switch (v.getId()) {
		
			case R.id.btn_set_wallpaper:
				onSetWallpaper();
				break;

			case R.id.btn_set_ringtone:
				// Playback is stopped and the pause flag cleared first, so a later play click
				// loads the clip fresh.
				releasePlayer();
				bPause = false;
				onSetRingtone();
				break;

			case R.id.btn_play:
				// Resume path: restarts the paused player without reloading, so playback continues
				// from where it paused.
				if (bPause) {
					if(player != null){
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
					}

				} else if (iCurPos >= 0 && iCurPos < iTotals) {
					if(player != null) {
						releasePlayer();
					}
					try {
						// Position 0 looks up the raw resource "r1", position 4 looks up "r5".
						int iRaw = resources.getIdentifier("r"
								+ (iCurPos + 1), "raw",
								getPackageName());
						// MediaPlayer.create returns null when the resource cannot be prepared,
						// for example when getIdentifier found nothing and returned 0. The play
						// button is then shown again and nothing is played.
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {		
								// Releasing on completion leaves player null, so the next play
								// click creates a new player.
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
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}	
				// Any play click ends the paused state, whether it resumed, started or failed.
				bPause = false;
				break;
				
			case R.id.btn_pause:
				// The button swap is posted before pausing; bPause is set even when nothing is
				// playing.
				handler.sendEmptyMessage(SHOW_PLAY);
				bPause = true;
				if(player!=null && player.isPlaying())
					player.pause();
				break;
				
			case R.id.btn_prev:		
				// Clamped at 0, so at the first clip this reloads and plays that same clip.
				iCurPos--;
				if (iCurPos < 0) iCurPos = 0;
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				try {              
					bPause = false;
					if(player != null)
						releasePlayer();
					int iRaw = resources.getIdentifier("r"
							+ (iCurPos + 1), "raw", getPackageName());
					player = MediaPlayer.create(this, iRaw);
					// On completion this player is reset rather than released, so the field stays
					// non-null until the next releasePlayer.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {	
							player.reset();
							handler.sendEmptyMessage(SHOW_PLAY);
							seekBar.setProgress(0);
						}
					});
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				} catch (IllegalStateException e) {
					handler.sendEmptyMessage(SHOW_PLAY);
					e.printStackTrace();
				}
				break;
				
			case R.id.btn_next:
				iCurPos++; 
				// Clamped to the last index: with iTotals 5 and iCurPos 4, 5 is stepped back to 4.
				if (iCurPos == iTotals) iCurPos--;
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				try {
					bPause = false;
					if(player != null)
						releasePlayer();
					int iRaw = resources.getIdentifier("r"
							+ (iCurPos + 1), "raw", getPackageName());
					// This path creates the player with the application context, unlike the play
					// and previous paths.
					player = MediaPlayer.create(getApplicationContext(), iRaw);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							player.reset();
							handler.sendEmptyMessage(SHOW_PLAY);
							seekBar.setProgress(0);
						}
					});
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				} catch (IllegalStateException e) {
					handler.sendEmptyMessage(SHOW_PLAY);
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Posts SHOW_PLAY only when something was playing, then always releases and clears the field;
	 * with a null player it does nothing.
	 */
	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}
	
	/**
	 * Sets visibility only for the cases below; e.g. with iTotals 3, position 0 hides Prev and
	 * shows Next, 1 shows both, 2 hides Next and shows Prev. With one item or none, both are
	 * hidden.
	 */
	private void showButton(){	
		if(iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);				
		} else{
			if(iCurPos == 0){
				btnPrev.setVisibility(View.GONE);
				if(iCurPos < iTotals -1)
					btnNext.setVisibility(View.VISIBLE);	
			}
			if(iCurPos > 0 && iCurPos < iTotals -1){
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);	
			}
			if(iCurPos == iTotals -1) {
				btnNext.setVisibility(View.GONE);
				if(iCurPos > 0) 
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Positions outside 0..iTotals-1 change nothing, and a missing drawable clears the background.
	 */
	private void setBackImg(int pos) {
		if(pos >= 0 && pos < iTotals){
			int iBackground = resources.getIdentifier("r"
					+ (pos + 1), "drawable", getPackageName());
			if(iBackground !=0){
		        //for get the size of the image;  
		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        // This first pass reads only the image size, without allocating pixel memory.
		        options.inJustDecodeBounds = true;  
		        BitmapFactory.decodeResource(getResources(), iBackground, options);
		        int imgWidth = options.outWidth;  
		        int imgHeight = options.outHeight;  

		        
		        Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
		        
		        int iDestW, iDestH;
		        float fRatioI = (float)imgHeight/imgWidth;
		        float fRatioS = (float)screenHeight/screenWidth;
		        // Fits the image inside the screen by comparing aspect ratios: an 800x600 image
		        // (0.75) on a 480x800 screen (1.67) fills the width, giving 480 by 600 * 480 / 800
		        // = 360.
		        if(fRatioI < fRatioS){
		        	iDestW = screenWidth;
		        	iDestH = imgHeight * screenWidth/imgWidth;
		        } else {
		        	iDestH = screenHeight;
		        	iDestW = imgWidth * screenHeight /imgHeight;
		        }
		        
		        // A screen-sized black bitmap leaves bars on the sides the scaled image does not
		        // cover.
		        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
		        		Bitmap.Config.RGB_565);
		        Canvas canvas = new Canvas(bm);
		        canvas.drawColor(Color.BLACK);
		        
				// The same options object is reused, so clearing this flag makes the second call
				// decode the pixels.
				options.inJustDecodeBounds = false;  
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW,
						iDestH, false);
		        // The source bitmap is recycled only when createScaledBitmap has produced a separate
		        // copy. bm itself is kept, because it backs the window background.
		        if(bmp != null && bmp != bmScale && !bmp.isRecycled()){
		        	bmp.recycle();
		        }
		        
		        int iOffsetX = 0;
		        int iOffsetY = 0;
		        // Centres the image; for the 480x360 example on an 800-high screen, iOffsetY is
		        // (800 - 360) / 2 = 220.
		        if((screenWidth - iDestW) > 0) iOffsetX = (screenWidth - iDestW)/2;
		        if((screenHeight -iDestH) > 0) iOffsetY = (screenHeight - iDestH)/2;
		        
		        canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
		        canvas.save(Canvas.ALL_SAVE_FLAG);
		        canvas.restore();
		        BitmapDrawable drawable = new BitmapDrawable(bm);
		        getWindow().setBackgroundDrawable(drawable);
		        
		        // Its pixels are already drawn into bm, so the scaled copy can be recycled.
		        if(bmScale != null && !bmScale.isRecycled()){
		        	bmScale.recycle();
		        }
		        
			} else {
				getWindow().setBackgroundDrawable(null);
			}
		}	
	}
	
	@Override
	protected void onPause() {
		// Leaving the foreground stops and frees the player and clears pause, so returning
		// requires a fresh play click.
		bPause = false;	
		releasePlayer();
		seekBar.setThumbOffset(0);
		// Ends the tracing started in onCreate.
		Debug.stopMethodTracing();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops its thread, so no UPDATE_PROGRESS message is posted after the
		// activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adInfo != null) adInfo.destroy();
		super.onDestroy();
	}
	
	/**
	 * Returns true only when the MediaStore insert produced a Uri, which then becomes the default
	 * for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		boolean success = false;
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {

			RingtoneManager.setActualDefaultRingtoneUri(PlayActivity.this,
					settype, localUri);
			success = true;
		}
		return success;
	}
	
	/**
	 * Exactly one of the ringtone, notification and alarm flags is set true for those three types;
	 * any other type gets no flags. Rows with the same file path are deleted before the insert, so
	 * setting the same file again does not add a duplicate entry.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);

		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}

		// Picks the audio content Uri for the storage the path lies on; the delete and insert both
		// use it.
		Uri localUri = MediaStore.Audio.Media
				.getContentUriForPath(strFile);

		getContentResolver().delete(localUri,
				MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
	
		localUri = getContentResolver().insert(localUri, cvs);    
		return localUri;		
	}
	
	/**
	 * Inserts the file as a ringtone, then opens the app's ChooseContactActivity with ACTION_EDIT
	 * on the new Uri; any failure in either step shows the failure tip.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean success = false;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);

		if (localUri != null) {
			try {
				Intent localIntent = new Intent(Intent.ACTION_EDIT, localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";			
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				success = true;
			} catch (Exception localException) {
				// falls through to the failure tip below
			}
		}
		if (!success) {
			Toast.makeText(this, getString(com.jalvavex.funny.R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		}

		return success;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {

		// Only RESULT_OK is handled, and the picked Uri is set as the default for the type that
		// equals the request code; a null Uri sets nothing.
		if (resultCode == Activity.RESULT_OK) {
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);		
			if (localUri != null) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(
							this, RingtoneManager.TYPE_RINGTONE, localUri);
					break;

				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(
							this, RingtoneManager.TYPE_NOTIFICATION,
							localUri);
					break;

				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(
							this, RingtoneManager.TYPE_ALARM, localUri);
					break;
				}
			}
			
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch release the child views do not consume opens the large image view, passing the
		// position under the key "curPos" and the total under "total".
		switch (event.getAction()) {
				
			case  MotionEvent.ACTION_UP:		
				Intent intent1 = new Intent(PlayActivity.this, ImgViewLarge.class);
				intent1.putExtra("curPos", iCurPos);
				intent1.putExtra("total", iTotals);
				startActivity(intent1);
				break;
		}

		return super.onTouchEvent(event);
	}   

	  
	/**
	 * Offers the set options in a list dialog; all work happens in its click handler on the main
	 * thread.
	 */
	private void onSetRingtone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.i(TAG, "onSetRingtone: item=" + item);
						// Dialog items 0, 1 and 2 choose ringtone, notification and alarm; any
						// other index chooses the Contact folder. With root "/sdcard", item 1 and
						// iCurPos 2 the path is "/sdcard/WallpaperAndRing/Notification/3.mp3".
						int type = RingtoneManager.TYPE_RINGTONE;
						
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// Appends a separator only when the root lacks one, so the path has no
						// doubled separator.
						if (strRoot.endsWith(File.separator)) {
							sb.append(strRoot);	
						} else {
							sb.append(strRoot);
							sb.append(File.separator);
						}
						sb.append("WallpaperAndRing/");
						if (item == 0) {
							type = RingtoneManager.TYPE_RINGTONE;
							sb.append("Ringtone/");
						} else if (item == 1) {
							type = RingtoneManager.TYPE_NOTIFICATION;
							sb.append("Notification/");
						} else if (item == 2) {
							type = RingtoneManager.TYPE_ALARM;
							sb.append("Alarm/");
						} else {
							sb.append("Contact/");
						}
						sb.append(iCurPos + 1);
						sb.append(".mp3");
				       
						// copy the raw resource out to the file
						int iRaw = resources.getIdentifier("r"
								+ (iCurPos + 1), "raw", getPackageName());

						// The copy must finish before the MediaStore insert, because SIZE is read
						// from the file length at insert time. A failed copy removes the file.
						releaseRaw(iRaw, sb.toString());
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this,
									R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "file=" + sb.toString() + " type=" + type);
						// Items 0 to 2 set a system default, item 3 opens the contact chooser, and
						// higher items stop after the copy.
						if ((item == 0) || (item == 1) || (item == 2)) {
							if (addAndSetRingtone(sb.toString(), type)) {
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_success, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_fail, Toast.LENGTH_SHORT)
										.show();
							}
						} else if (item == 3) {
							chooseContactForRingtone(sb.toString());
						}
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Creates the missing parent folders, then copies the resource in 2 KB chunks; both streams
	 * are closed in finally, whether or not the copy succeeded.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		InputStream isr = null;
		FileOutputStream fos = null;

		File fout = new File(strOut);
		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}

		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);

			byte[] buffer = new byte[2 * 1024];
			int iRead = 0;
			while ((iRead = isr.read(buffer)) != (-1)) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e) {
			// a failed copy removes the partial file; the streams are closed below
			e.printStackTrace();
			fout.delete();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The progress dialog is shown on the main thread while decoding and setting the wallpaper run
	 * on a new thread; the dialog is dismissed whether or not that work succeeded.
	 */
	public  void onSetWallpaper() {
		progressDialog = ProgressDialog.show(this,
			resources.getString(R.string.file_view_setWallpaper_title),
			resources.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "drawable",
							getPackageName());
					// decodeResource returns null when the resource is missing or cannot be
					// decoded, and then no wallpaper is set.
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						// Context.setWallpaper can throw IOException, which is caught below so the
						// dialog is still dismissed.
						setWallpaper(bm);	
						// Only the decoded source is recycled here; the resized bitmap passed to
						// setWallpaper is left as is.
						if(!pngBM.isRecycled()) pngBM.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}
	
	/**
	 * Hands the sizing entirely to WPUtil, built with this activity as its context.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput){
		WPUtil wputil;
		wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
  
}
