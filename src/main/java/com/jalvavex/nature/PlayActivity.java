/*
 * Plays a numbered audio track over a matching numbered background image, chosen by a position
 * from the launching intent, and lets the user step between positions, seek, pause, and install
 * the current track as a ringtone, notification or alarm sound or the current image as wallpaper.
 * Both raw audio and drawables are looked up by the name "r" plus the one-based position. A
 * Handler on the UI thread takes messages from the click handlers, the seek bar listener and a
 * once-per-second Timer, and switches the play/pause buttons and moves the progress bar. The
 * shared player field is created on play, previous or next. It is released when the ringtone
 * dialog opens and in onPause, and is released or reset when playback completes. Setting a sound
 * copies the raw resource to a file, registers it with MediaStore, then sets it as a default or
 * hands it to a contact chooser.
 */
package com.jalvavex.nature;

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
 * Implements OnClickListener so that one onClick serves all six buttons, dispatching on the view
 * id.
 */
public class PlayActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PlayActivity";
	private Button btn_SetRingtone,btn_SetWallpaper;
	private ImageButton btnPlay,btnPause, btnPrev, btnNext;
	private SeekBar seekBar;
	/**
	 * Zero-based index of the current item; resource names use iCurPos+1, so index 0 maps to "r1".
	 * Holds -1 when the intent carries no "cur_pos" extra.
	 */
	private int iCurPos;
	/**
	 * Item count; valid positions are 0 to iTotals-1, and the default of 0 makes every play
	 * attempt show the no-play tip.
	 */
	private int iTotals;
	private Bitmap bmpWall;
	private Resources resources;
	private MediaPlayer player;
	private LinearLayout adLayout;
	private AdView adView;
	private Handler handler;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	/**
	 * True only after the pause button; it makes the play button resume the existing player
	 * instead of building a new one.
	 */
	private boolean bPause = false;
	public static final int UPDATE_PROGRESS = 1203; 
	public final static int SEEK_PROGRESS = 1004;
	/**
	 * Drives UPDATE_PROGRESS once per second while something is playing.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private ProgressDialog progressDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
		// Tracing started here is stopped in onPause.
		Debug.startMethodTracing("trace");

		resources = getResources();
		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		
		// The -1 default skips the background image when no position was passed.
		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

		// Built on the main thread in onCreate, so handleMessage runs on the UI thread and the
		// timer thread can change views only by posting here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				case UPDATE_PROGRESS:
					if( player == null)
						return ; 
					int curLen = player.getCurrentPosition(); 
					int totalLen = player.getDuration(); 
					// Guards against dividing by zero before the duration is known.
					if (totalLen > 0)
					{
						String s = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen); 
						// Converts milliseconds to a 0 to 100 percentage to match the seek bar
						// max; 45000 of 180000 ms gives 25.
						seekBar.setProgress(curLen*100/totalLen); 
					}
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						// Maps the percentage back to milliseconds, multiplying before dividing to
						// keep precision: 25 of 180000 ms gives 45000.
						int iSecond = player.getDuration() * progress/ seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				default:
					break;
				}
			}
		};
		initView();
	
		// Runs on the Timer's background thread and only posts a message. Exceptions are caught so
		// that one failing call does not end the timer thread.
		timerTask = new TimerTask(){
			@Override 
			public void run() { 
				if( player == null)
					return ; 
				try
				{
					if(player.isPlaying())
					{
						handler.sendEmptyMessage(UPDATE_PROGRESS); 
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} 
		}; 
	
		timer = new Timer();
		// No initial delay, then a 1000 ms period.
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
			
		// Relies on iCurPos and iTotals already being read from the intent and on the
		// previous/next buttons already being found.
		showButton();
		
		// These sizes are only logged.
		int width = Definition.iDisplayWidth/2;
		int height =  Definition.iButtonHeight;
		Log.v(TAG, "width = " + width);
		Log.v(TAG, "height = " + height);
		
		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		seekBar.setThumbOffset(0);
		// A max of 100 makes progress a percentage, the unit both UPDATE_PROGRESS and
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
				// Only user drags while playing are turned into seeks. Progress set from
				// UPDATE_PROGRESS has fromUser false, so it never triggers a seek back, and drags
				// while paused are ignored.
				if (fromUser && player!= null && player.isPlaying()) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});
		
		// Adds a banner ad from the Google ads library to the ad layout and requests an ad at
		// once.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			
			onSetWallpaper();
			
			break;
		case R.id.btn_set_ringtone:
			// Stops playback before the dialog opens and clears bPause, so the next play tap
			// builds a fresh player.
			bPause = false;
			releasePlayer();
			onSetRingtone();
			
			break;
		case R.id.btn_play:
			// Resume path: restarts the paused player from its current position.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null) 
					{
						releasePlayer();
					}
					try {
						// getIdentifier returns 0 when no raw resource has that name; for iCurPos
						// 2 it looks for "r3".
						int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw",
								getPackageName());
						player = MediaPlayer.create(this, iRaw);
						// MediaPlayer.create returns null on failure, so the button goes back to
						// the play state.
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// Releasing on completion nulls the field, so the timer and handler skip
						// it and the next tap creates a new player.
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
					Toast.makeText(getApplicationContext(),
							R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}

			// Cleared after every play attempt, so a later tap starts over unless pause is pressed
			// again.
			bPause = false;
			break;
		case R.id.btn_pause:
			// The button switches to play and bPause is set even when nothing is playing.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}

			break;
		case R.id.btn_prev:
			// Clamped at 0, so pressing previous on the first item replays it.
			iCurPos--;
			if (iCurPos < 0) {
				iCurPos = 0;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw",
						getPackageName());
				player = MediaPlayer.create(this, iRaw);
				// On completion the player is reset rather than released, so the field stays
				// non-null until the next releasePlayer call.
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
			// Stepping past the last item steps back, so pressing next on the last item replays
			// it.
			if (iCurPos == iTotals) {
				iCurPos--;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw",
						getPackageName());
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
	 * Stops only a playing player, and posts SHOW_PLAY in that case. It always releases and nulls
	 * the field so that later null checks skip it; calling it with no player does nothing.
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
	 * Shows previous/next only where a move is possible. With iTotals 3: position 0 hides previous
	 * and shows next, 1 shows both, 2 hides next and shows previous. Zero or one item hides both.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}

		else {
			if (iCurPos == 0) {
				btnPrev.setVisibility(View.GONE);
				if(iCurPos < iTotals -1)
					btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos > 0 && iCurPos < iTotals -1) {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos == iTotals -1) {
				btnNext.setVisibility(View.GONE);
				if(iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos +1),
					"drawable", getPackageName());
			if (iBackground != 0) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes only the bounds, to read the image size without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory
						.decodeResource(getResources(), iBackground, options);

				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;

				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				float fRatioI = (float) imgHeight / imgWidth;
				float fRatioS = (float) screenHeight / screenWidth;
				int iDestH, iDestW = 0;
				// Fits whichever side limits the image. With an image of 400x600 (ratio 1.5) on a
				// 480x800 screen (ratio about 1.67), the width fills: 480 wide and 600*480/400 =
				// 720 high, which leaves 40 px bars above and below.
				if (fRatioI < fRatioS) {
					iDestW = screenWidth;
					iDestH = (imgHeight * screenWidth / imgWidth);
				} else {
					iDestH = screenHeight;
					iDestW = imgWidth * screenHeight / imgHeight;
				}

				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(Color.BLACK);

				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH,
						false);
				// createScaledBitmap may return its source when the size is unchanged, so the
				// source is recycled only when it is a different object.
				if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
					bmp.recycle();
				}
				
				int iOffsetX = 0;
				if (screenWidth - iDestW > 0) {
					iOffsetX = (screenWidth - iDestW) / 2;
				}
				int iOffsetY = 0;
				if (screenHeight - iDestH > 0) {
					iOffsetY = (screenHeight - iDestH) / 2;
				}
				
				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);

				// Restore canvas
				canvas.restore();
				BitmapDrawable drawable = new BitmapDrawable(bm);

				getWindow().setBackgroundDrawable(drawable);
				// The scaled copy can be recycled because its pixels are already drawn into bm,
				// which the background keeps.
				if (bmScale != null && !bmScale.isRecycled()) {
					bmScale.recycle();
				}
			}
			else
			{
				// A missing drawable clears the window background.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the foreground always stops and frees playback, so a return starts fresh.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer ends the progress messages before the activity goes away.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
	
		super.onDestroy();
	}

	/*思路:
	 *   將檔案手動加入到媒体库，再重新取得URL，
	 *   则将该ringtone設置為手机中的铃声
	 *      1: ringtone
	 *      2: notification
	 *      4: alarm
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		// settype is a RingtoneManager type constant. The method returns true only when MediaStore
		// handed back a URI, which then becomes the default for that type.
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			return true;
		}
		return false;
	}

	private Uri addRingtone(String strFile, int settype) {
		// Builds a MediaStore row for the file, with one of the ringtone, notification or alarm
		// flags set to match settype. Other settype values get no flags.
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
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}

		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);

		// Deleting any row with the same path first keeps repeated settings from adding duplicate
		// rows. insert may return null, which callers treat as failure.
		getContentResolver().delete(localUri,
				MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * 选择播放到联系人
	 */
	private boolean chooseContactForRingtone(String strFile) {
		// Registers the file as a ringtone, then opens the app's ChooseContactActivity by class
		// name with ACTION_EDIT on the new URI. Any exception, or a null URI, falls through to the
		// failure toast.
		Uri uri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (uri != null) {
			try {
				Intent localIntent = new Intent(Intent.ACTION_EDIT, uri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				// The request code is TYPE_NOTIFICATION, so a result returned from this activity
				// is routed to the notification case in onActivityResult.
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			} catch (Exception e) {
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		// The request code chooses which default the returned picked URI replaces; results without
		// RESULT_OK or without a URI change nothing.
		if (resultCode == Activity.RESULT_OK) {
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this,
							RingtoneManager.TYPE_RINGTONE, localUri);
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this,
							RingtoneManager.TYPE_NOTIFICATION, localUri);
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this,
							RingtoneManager.TYPE_ALARM, localUri);
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger lift not taken by a child view opens ImgViewLarge with the current position
		// under the key "curPos" and the item count.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
	
		}
		return super.onTouchEvent(event);
	}
	
	private void onSetRingtone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				Log.i(TAG, "onSetRingtone: item=" + item);
				// Dialog items 0, 1 and 2 select ringtone, notification and alarm; any other index
				// goes to the Contact folder. For iCurPos 2 and item 1 the path ends in
				// "WallpaperAndRing/Notification/3.mp3".
				int type = RingtoneManager.TYPE_RINGTONE;
				StringBuilder sb = new StringBuilder();
				String strRoot = Definition.getRoot();
				// Appends a separator only when the root lacks one, so the path never has a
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
				// iCurPos+1 is integer addition done before the string concatenation, so 2 gives
				// "3.mp3".
				sb.append(iCurPos+1 + ".mp3");
				
				int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
				// Overwrites any earlier copy. A failed copy deletes the file, and the exists
				// check just below then reports the failure.
				releaseRaw(iRaw, sb.toString());
				if (!new File(sb.toString()).exists()) {
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				if (item == 0 || item == 1 || item == 2) {
					if (addAndSetRingtone(sb.toString(), type)) {
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					}
				}
				else if (item == 3) {
					chooseContactForRingtone(sb.toString());
				}

			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void releaseRaw(int iRaw, String strOut){
		// Creates missing parent folders, copies the raw resource in 2048-byte chunks, and deletes
		// the partial output on any exception. Both streams are closed in finally whatever
		// happens.
		File fout = new File(strOut);
		if(!fout.getParentFile().exists()){
			fout.getParentFile().mkdirs();
		}
		
		InputStream isr = null;
		FileOutputStream fos = null;
		
		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);

			int iRead;
			byte[] buffer = new byte[2048];
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e) {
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
	
	public void onSetWallpaper()
	{
		
		// Shows an indeterminate progress dialog, then decodes, resizes and applies the wallpaper
		// on a worker thread so the UI thread is not blocked.
		progressDialog = ProgressDialog.show(PlayActivity.this,
				resources.getString(R.string.file_view_setWallpaper_title), resources.getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Uses the same "r" plus one-based naming as the audio, here for a drawable.
					int iRaw = resources.getIdentifier("r" + (iCurPos+1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources,iRaw);
					if (pngBM == null) {
						// A missing or undecodable drawable ends the thread after closing the
						// dialog.
						progressDialog.dismiss();
						return;
					}
					Bitmap bm = resizeBitMap(pngBM);
					setWallpaper(bm);
					
					if(!pngBM.isRecycled())
					{
						pngBM.recycle();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}

			
				// Reached after success or an IOException from setWallpaper, so the dialog is
				// closed in both cases.
				progressDialog.dismiss();
			   
			}
		}).start();

		Log.v(TAG, "setWallpaperFun ");
	}	
	
	
	/**
	 * Hands scaling to WPUtil, built with this activity as context, and returns its result as is.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(PlayActivity.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
	
}
