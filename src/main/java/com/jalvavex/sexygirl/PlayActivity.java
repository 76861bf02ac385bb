/*
 * Plays one numbered item from a list, pairing a raw audio clip and a drawable that share the
 * resource name "r" plus the one-based position. The item is chosen by iCurPos and iTotals from
 * the launching intent. Click handlers, completion listeners, a one-second timer and a main-thread
 * handler all share the player field and the two indexes, and all view changes go through handler
 * messages. A new clip always replaces the old one through releasePlayer. The screen also draws
 * the image letterboxed as the window background, can copy the clip to a folder and register it as
 * a ringtone, notification, alarm or contact ringtone, and can set the image as wallpaper.
 */
package com.jalvavex.sexygirl;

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
	/**
	 * Message codes for the handler: SHOW_PLAY shows the play button and hides pause (stopped or
	 * paused), and SHOW_PAUSE does the reverse.
	 */
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	/**
	 * UPDATE_PROGRESS is posted by the timer, and SEEK_PROGRESS carries the seek bar's Integer
	 * percent in msg.obj.
	 */
	public static final int UPDATE_PROGRESS = 1203;
	public static final int SEEK_PROGRESS = 1004;
	private Resources resources;
	/**
	 * Zero-based index into the list; resource names use iCurPos + 1, so position 0 loads "r1".
	 */
	private int iCurPos;
	/**
	 * Count of items, so valid positions run from 0 to iTotals - 1; it defaults to 0 when the
	 * extra is absent.
	 */
	private int iTotals;
	private LinearLayout adLayout;
	private AdView adView;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private Handler handler; 
	private MediaPlayer player;
	private SeekBar seekBar;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * True only after the pause button, so the play button resumes the existing player instead of
	 * creating a new one.
	 */
	private boolean bPause = false;
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");  // 在sdcard的根目录下生成trace.trace文件
		resources = getResources();
		// 获取列表传来的当前点击项
		Intent intent = getIntent();
		// A missing extra leaves -1, which skips the background here and fails the play button's
		// bounds check.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if ( iCurPos != -1 ){
			setBackImg(iCurPos);
		}
		// Created on the main thread, so every case below runs there even when the message comes
		// from the timer thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PLAY: {
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				}

				case SHOW_PAUSE: {
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				}
				case UPDATE_PROGRESS: {
					if (player == null) {
						return;
					}
					int curLen = player.getCurrentPosition();
					int totalLen = player.getDuration();
					// The duration guard avoids dividing by zero; e.g. 45000 ms of 180000 ms gives
					// progress 25.
					if ( totalLen > 0 ) {
						String strTime = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
						seekBar.setProgress(curLen * 100 / totalLen);
					}
					break;
				}
				case SEEK_PROGRESS: {
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						// Converts a percent back to milliseconds, e.g. 40 of a 200000 ms clip
						// with max 100 seeks to 80000 ms.
						int iSecond = (player.getDuration() * progress) / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				}
				}
			}
		};
		
		initView();
		// Runs on the Timer's own thread every 1000 ms from the start and only posts a message,
		// leaving view work to the handler.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (player == null) {
					return;
				}
				// isPlaying throws IllegalStateException when the player is in an invalid state,
				// so any failure is only logged.
				try {
					if (player.isPlaying()) {
						handler.sendEmptyMessage(UPDATE_PROGRESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}
	/**
	 * Binds the views, starts with play visible and pause hidden, sets the prev/next visibility,
	 * registers this activity as the click listener and adds an ad banner.
	 */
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
        adLayout = (LinearLayout)findViewById( R.id.adlayout );
		
		showButton();
		
		// These sizes are only logged.
		int width = Definition.iDisplayWidth / 2;
		int height = Definition.iButtonHeight;
		Log.v(TAG, "width = " + width);
		Log.v(TAG, "height = " + height);
		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// A range of 0..100 matches the percent values used by UPDATE_PROGRESS and SEEK_PROGRESS.
		seekBar.setThumbOffset(0);
		seekBar.setMax(100); //设置最大值
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
		        }
		        
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
		        }
		        
                // Only user drags during playback become seeks; the handler's own setProgress
                // calls report fromUser false, so they don't loop back here.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && player != null) {
				if (player.isPlaying()) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		}

	});
        // The banner is appended to adLayout and its ad request starts at once.
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adLayout.addView(adView);
        adView.loadAd(new AdRequest());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback stops and bPause is cleared first, so the next play press builds a fresh
			// player.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume path: start continues from the paused position; if the player was released
			// meanwhile, nothing plays.
			if (bPause) {
				if ( player != null ){
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}else {
			// Fresh start: getIdentifier returns 0 for a missing clip and MediaPlayer.create
			// returns null on failure; the break then leaves the switch with bPause already false.
			if (iCurPos >= 0 && iCurPos < iTotals) {
				if ( player != null) {
					releasePlayer();
				}
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
					player = MediaPlayer.create( PlayActivity.this, iRaw );
					if (player == null) {
						handler.sendEmptyMessage(SHOW_PLAY);
						break;
					}
					// On completion the player is released, so the next play press takes the
					// fresh-start path.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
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
				Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
			}
		   }
			bPause = false;
			break;
		// The buttons flip even when nothing is playing; pause is called only on a playing player.
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying() ){
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0, so pressing prev on the first item restarts that same item.
			iCurPos--;
			if (iCurPos < 0) {
				iCurPos = 0;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if ( player != null ){
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create( PlayActivity.this, iRaw );
				// This listener resets instead of releasing, so player stays non-null and the next
				// play press releases and recreates it.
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
			// Undoing the step at iTotals keeps the last index, e.g. with 5 items position 4 stays
			// 4.
			iCurPos++;
			if ( iCurPos == iTotals ) {
				iCurPos--;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if ( player != null ){
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create( getApplicationContext(), iRaw );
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
	 * Does nothing when player is null, so callers may call it repeatedly; SHOW_PLAY is sent only
	 * if audio was playing.
	 */
	private void releasePlayer() {
		if ( player == null ){
			return;
		}
		if( player.isPlaying() ){
			player.stop();
			handler.sendEmptyMessage(SHOW_PLAY);
		}
		player.release();
		player = null;
	}

	/**
	 * With iTotals 5: position 0 hides prev and shows next, 2 shows both, and 4 hides next and
	 * shows prev; with 1 or fewer items both stay hidden.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			return;
		}
		if (iCurPos == 0) {
			btnPrev.setVisibility(View.GONE);
			if (iCurPos < iTotals - 1) {
				btnNext.setVisibility(View.VISIBLE);
			}
		}
		if (iCurPos > 0 && iCurPos < iTotals - 1) {
			btnPrev.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
		if (iCurPos == iTotals - 1) {
			btnNext.setVisibility(View.GONE);
			if (iCurPos > 0) {
				btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setBackImg(int pos) {
		if (pos < 0 || pos >= iTotals) {
			return;
		}
		// Returns 0 when no drawable has this name, and the background is then cleared.
		int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());
		if (iBackground == 0) {
			getWindow().setBackgroundDrawable(null);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), iBackground,options);
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		float fRatioI = (float) imgHeight / (float) imgWidth;
		float fRatioS = (float) screenHeight / (float) screenWidth;

		int iDestW, iDestH;
		// A smaller height/width ratio means the image is relatively wider, so it fits the width:
		// a 600x400 image on a 480x800 screen becomes 480x320 with a y offset of 240.
		if (fRatioI < fRatioS) {
			iDestW = screenWidth;
			iDestH = iDestW * imgHeight / imgWidth;
		} else {
			iDestH = screenHeight;
			iDestW = iDestH * imgWidth / imgHeight;
		}

		// A screen-sized RGB_565 canvas has no alpha, so the uncovered bands stay black.
		bm = Bitmap.createBitmap( screenWidth, screenHeight, Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas( bm );
		canvas.drawColor(Color.BLACK);// 先填充黑色
		options.inJustDecodeBounds = false;
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground,options); 
		Bitmap bmScale = Bitmap.createScaledBitmap( bmp, iDestW, iDestH, false);
		// createScaledBitmap can return its input when the size is unchanged, so the source is
		// recycled only when it is a different object.
		if ( ( bmp != null ) && bmp != bmScale && !bmp.isRecycled() ) {
	        bmp.recycle();
		}
		int iOffsetX = 0;
		int iOffsetY = 0;
		if (screenWidth - iDestW > 0) {
			iOffsetX = (screenWidth - iDestW) / 2;
		}
		if (screenHeight - iDestH > 0) {
			iOffsetY = (screenHeight - iDestH) / 2;
		}
		
		canvas.drawBitmap( bmScale, iOffsetX, iOffsetY, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		BitmapDrawable drawable = new BitmapDrawable(bm);
		getWindow().setBackgroundDrawable(drawable);
		// The scaled bitmap's pixels are already drawn into bm, so it is recycled while the
		// drawable keeps bm.
		if ( ( bmScale != null ) && !bmScale.isRecycled() ) {
			bmScale.recycle();
		}
	}

	@Override
	protected void onPause(){
		// Leaving the screen stops and frees the audio, and clearing bPause makes a later play
		// press start afresh.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing(); 
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer ends its background thread, so no messages reach a destroyed
		// activity.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns false and leaves the default unchanged when the media store insert gives no Uri.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a media store row for the file with exactly one of the ringtone, notification and
	 * alarm flags set; any other settype leaves the flags unset.
	 */
	private Uri addRingtone(String strFile, int settype){
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File localFile = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, localFile.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, Long.valueOf(localFile.length()));
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(true));
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(true));
			cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		} else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(true));
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		}
		// Picks the content Uri that matches the storage holding the path.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		// Deleting any row with the same DATA path first keeps repeated exports from adding
		// duplicate entries.
		getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		localUri = getContentResolver().insert(localUri, cvs);
		return localUri;
	}
	
	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package on that
	 * media Uri; any exception falls through to the failure toast.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				Intent localIntent = new Intent(Intent.ACTION_EDIT, localUri);
				String packname = this.getPackageName(); 
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				// The contact screen sets no result, so onActivityResult sets no default for this request.
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			} catch (Exception e) {}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		// Only a RESULT_OK with a picked-Uri extra changes a default, and the request code chooses
		// which of the three types.
		if (resultCode == RESULT_OK) {
			Uri localUri = (Uri) paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri);
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri);
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri);
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	/**
	 * Each finger lift that reaches the activity opens ImgViewLarge for the current position under
	 * the extra key "curPos".
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			Intent intent = new Intent(PlayActivity.this,ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		}
		return super.onTouchEvent(event);
	}
	
   /**
    * Dialog items 0 to 3 map to ringtone, notification, alarm and contact, e.g. alarm at position
    * 2 writes <root>/WallpaperAndRing/Alarm/3.mp3.
    */
   private void onSetRingtone() {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle(R.string.title_set);
	  builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int item) {
			  Log.i(TAG, "onSetRingtone: item=" + item);
			  StringBuilder sb = new StringBuilder();
			  String strRoot = Definition.getRoot();
			  // Avoids a doubled separator when the root already ends with one.
			  if (strRoot.endsWith(File.separator)) {
				  sb.append(strRoot);
			  } else {
				  sb.append(strRoot).append(File.separator);
			  }
			  sb.append("WallpaperAndRing/");
			  // The contact item keeps TYPE_RINGTONE, matching the type chooseContactForRingtone
			  // registers.
			  int type = RingtoneManager.TYPE_RINGTONE;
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
			  sb.append((iCurPos + 1) + ".mp3");

			  int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
			  // The clip is copied before the existence check, because releaseRaw deletes the file
			  // when the copy fails.
			  releaseRaw(iRaw, sb.toString());
			  Log.i(TAG, "file=" + sb.toString() + " type=" + type);
			  if (!new File(sb.toString()).exists()) {
				  Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
				  return;
			  }
			  if (item == 0 || item == 1 || item == 2) {
				  if (addAndSetRingtone(sb.toString(), type)) {
					  Toast.makeText(PlayActivity.this, R.string.tip_set_success,Toast.LENGTH_SHORT).show();
				  } else {
					  Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
				  }
			  } else if (item == 3) {
				  chooseContactForRingtone(sb.toString());
			  }
	  }
  });
  builder.create().show();
}
	
	/**
	 * Copies the raw resource to strOut in 2 KB chunks, creating parent folders as needed. On a
	 * copy error the output file is deleted, so callers can check that it exists.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		File fout = new File(strOut);
		// Creates the whole missing folder chain, e.g. WallpaperAndRing/Ringtone on the first
		// export.
		if ( !fout.getParentFile().exists() ) {
			fout.getParentFile().mkdirs();
		}
		InputStream isr = null;
		FileOutputStream fos = null;
		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			byte[] buffer = new byte[2 * 1024];
			int iRead;
			// Copies until read returns -1, writing only the bytes read in each pass.
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			fout.delete();
		} finally {
			if ( isr != null ) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if ( fos != null ) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
  
   /**
    * An indeterminate progress dialog shows while a background thread decodes the drawable,
    * resizes it and sets it as wallpaper.
    */
   public void onSetWallpaper() {
		progressDialog = ProgressDialog.show(this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// A missing drawable gives id 0, decoding then yields null, and the wallpaper
					// is left unchanged.
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						// The decoded source is recycled once the wallpaper is set.
						if ( !pngBM.isRecycled() ) {
							pngBM.recycle();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Placed after the try, so the dialog also closes after an IOException.
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}
   
	/**
	 * Delegates to WPUtil.resizeBitmapByPhone with this activity as the context.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

}
