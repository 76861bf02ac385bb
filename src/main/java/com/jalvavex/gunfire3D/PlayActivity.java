/*
 * Plays one numbered sound clip at a time from the app's raw resources, shows the matching
 * drawable as the window background, and lets the user step between clips, seek, save the clip as
 * a ringtone, notification, alarm or contact ringtone, or set the matching image as wallpaper. The
 * position and count come from the launching intent, and every resource is looked up by the name
 * "r" + (iCurPos + 1). Click handlers, the seek bar listener and a one-second timer send messages
 * to a Handler built on the main thread, which toggles the play and pause buttons and moves or
 * reads the seek bar. All of them share the single player field, and releasePlayer runs before a
 * new player is created.
 */
package com.jalvavex.gunfire3D;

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

public class PlayActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "PlayActivity";
	
	/**
	 * Zero-based index of the current clip; it is -1 when the intent has no "cur_pos" extra.
	 */
	private int iCurPos;
	/**
	 * Number of clips; it defaults to 0, so the play button then only shows the no-play tip.
	 */
	private int iTotals;

	private MediaPlayer player;

	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	
	private SeekBar seekBar;
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;

	/**
	 * Set only by the pause button; it tells the play button to resume the existing player instead
	 * of creating a new one.
	 */
	private boolean bPause = false;

	private Handler handler;
	private Timer timer;
	private TimerTask timerTask;

	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	
	private Resources resources;
	private LinearLayout adLayout;
	private AdView adView;
	
	private ProgressDialog pd;
	private Bitmap bmpWall;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace"); //方法追踪  
		resources = getResources();
		Intent intent = getIntent();
		// For example, cur_pos 2 selects the resources named "r3".
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						// Converts a percentage into milliseconds: a 30000 ms clip at progress 40
						// of max 100 seeks to 12000 ms.
						int iSecond = player.getDuration() * progress / seekBar
								.getMax();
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
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						// This guard avoids dividing by zero while the duration is not known.
						if (totalLen > 0) {
							String s = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);
							// For example, 7500 ms played of 30000 ms sets the bar to 25.
							seekBar.setProgress((curLen * 100) / totalLen);
						}
					}
					break;
				}
			}
		};
		initView();
		
		// The task runs on the Timer's thread, so it only posts UPDATE_PROGRESS and leaves the
		// views to the handler; isPlaying can race with a release on the main thread, so
		// exceptions are caught and printed.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (player != null) {
					try {
						if (player.isPlaying())
							handler.sendEmptyMessage(UPDATE_PROGRESS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// The first run is immediate, then it repeats every 1000 ms until onDestroy cancels it.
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
		// This needs btnPrev and btnNext found above and iCurPos and iTotals already read in
		// onCreate.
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

		seekBar.setThumbOffset(0);
		// A max of 100 makes progress a percentage, which the SEEK_PROGRESS and UPDATE_PROGRESS
		// math both assume.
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
				// Only drags by the user during playback request a seek; the handler's own
				// setProgress calls arrive with fromUser false, so they don't loop back here.
				if (fromUser) {
					if (player != null) {
						if (player.isPlaying()) {
							Message msg = new Message();
							msg.what = SEEK_PROGRESS;
							msg.obj = progress;
							handler.sendMessage(msg);
						}
					}
				}
			}
		});
		//set ad
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// The banner goes into the adlayout container before it is loaded.
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback stops and the pause flag clears first, so the next play press starts the
			// clip fresh.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume path: the paused player keeps its position.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null) {
						releasePlayer();
					}
					try {
						// getIdentifier returns 0 when no raw resource has this name, and
						// MediaPlayer.create returns null when it cannot build a player; the null
						// case resets the buttons and leaves the switch.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// Completion releases the player, so the next play press takes the
						// fresh-start path.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
			// Whichever branch ran, play leaves the activity not paused.
			bPause = false;
			break;
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
				}
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0; showButton also hides the previous button there.
			iCurPos--;
			if (iCurPos < 0)
				iCurPos = 0;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				// Unlike the play path, completion here only resets the player, so the field keeps
				// a reset instance until releasePlayer frees it.
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
			// Stepping past the end goes back one: with 5 clips, position 4 becomes 5 and then 4
			// again.
			iCurPos++;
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
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(getApplicationContext(), iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
	 * Sends SHOW_PLAY only when the player was actually playing, then clears the field so every
	 * other path sees that no player exists.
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
	 * Shows only the step buttons that lead somewhere: with 3 clips, position 0 hides previous and
	 * shows next, position 1 shows both, and position 2 hides next and shows previous; with one
	 * clip or none, both are hidden.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			if (iCurPos == 0) {
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1)
					btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos > 0 && iCurPos < iTotals - 1) {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos == iTotals - 1) {
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fits the drawable inside the screen, keeps its aspect ratio, centers it on black and makes
	 * it the window background; a position outside 0 to iTotals - 1 changes nothing.
	 */
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());
			if (iBackground != 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), iBackground, options);
				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;
				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				// If the image is wider in proportion than the screen, its width fills the screen:
				// a 400x300 image on a 480x800 screen scales to 480x360 and is drawn 220 px from
				// the top.
				float fRatioI = (float) imgHeight / imgWidth;
				float fRatioS = (float) screenHeight / screenWidth;
				int iDestW = 0, iDestH = 0;
				if (fRatioI < fRatioS) {
					iDestW = screenWidth;
					iDestH = imgHeight * screenWidth / imgWidth;
				} else {
					iDestH = screenHeight;
					iDestW = imgWidth * screenHeight / imgHeight;
				}
				// A full-screen RGB_565 bitmap, cleared to black, receives the scaled image so the
				// bars around it stay black.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(Color.BLACK);
				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
				// createScaledBitmap can hand back the source itself when the sizes match, so the
				// source is recycled only when it is a different object.
				if (bmp != null && bmp != bmScale && !bmp.isRecycled())
					bmp.recycle();
				int iOffsetX = 0, iOffsetY = 0;
				if (screenWidth - iDestW > 0)
					iOffsetX = (screenWidth - iDestW) / 2;
				if (screenHeight - iDestH > 0)
					iOffsetY = (screenHeight - iDestH) / 2;
				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
				canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				canvas.restore();
				final BitmapDrawable drawable = new BitmapDrawable(bm);
				getWindow().setBackgroundDrawable(drawable);
				// The scaled copy has already been drawn into bm, which is what the drawable
				// holds, so it can be freed.
				if (bmScale != null && !bmScale.isRecycled()) bmScale.recycle();
			}else{
				// No drawable matches this position, so the window background is cleared.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops and frees the player, so coming back starts from the play
		// button; method tracing started in onCreate stops here.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		  Debug.stopMethodTracing(); //方法追踪结束

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and the timer stops further UPDATE_PROGRESS messages once the
		// activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/*
	 * 向媒体库中记录铃声
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		// Returns true only when the media store insert produced a URI, which then becomes the
		// system default for the given type.
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype,
					localUri);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a media store row for the file with flags matching the requested type; any other type
	 * gets only the path, title, size and MIME columns. Returns the inserted row's URI, or null
	 * from the insert.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.Audio.Media.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.Audio.Media.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile+ ", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} 
		else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile+ ", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} 
		else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile+ ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		// The content URI is chosen from the file path, and rows already holding this path are
		// deleted first, so saving the same clip again doesn't add duplicates.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		// 先删除旧数据库
		getContentResolver().delete(localUri, "_data=?", new String[] { strFile });
		// 再向数据库插入
		return getContentResolver().insert(localUri, cvs);
	}
	
	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with an
	 * EDIT intent on the new URI; any exception while starting it falls through to the failure
	 * toast.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT",localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			} catch (Exception localException) {
				;
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Applies the URI returned in the picked-URI extra as the default for the type given by the
	 * request code; nothing happens unless the result is RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode,Intent paramIntent) {
		if (resultCode == Activity.RESULT_OK) {
			Uri localUri = (Uri) paramIntent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
			if (localUri != null) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE, localUri);
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, localUri);
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM, localUri);
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	/**
	 * onTouchEvent receives only touches that no child view handled; each such release opens
	 * ImgViewLarge at the current position.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this,ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Offers the save options, then copies the current clip to
	 * root/WallpaperAndRing/<folder>/<n>.mp3; for example, root "/sdcard", the second item and
	 * position 2 give "/sdcard/WallpaperAndRing/Notification/3.mp3". The first three items set a
	 * system default, and the fourth goes to the contact flow.
	 */
	private void onSetRingtone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Log.i(TAG,"onSetRingtone: item=" + item);
				StringBuilder sb = new StringBuilder();
				String strRoot = Definition.getRoot();
				// The separator is added only when the root lacks one, so the path never gets a
				// double slash.
				if (strRoot.endsWith(File.separator))
					sb.append(strRoot);
				else
					sb.append(strRoot).append(File.separator);
				int type;
				sb.append("WallpaperAndRing/");
				if (item == 0){ //内置ringtone
					type = RingtoneManager.TYPE_RINGTONE; 
					sb.append("Ringtone/");
				} else if (item == 1){ //内置notification
					type = RingtoneManager.TYPE_NOTIFICATION; 
					sb.append("Notification/");
				} else if (item == 2){ //内置alarm
					type = RingtoneManager.TYPE_ALARM; 
					sb.append("Alarm/");
				} else {
					type = RingtoneManager.TYPE_RINGTONE; 
					sb.append("Contact/");
				}
				sb.append((iCurPos+1)+".mp3");
				
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),"raw", getPackageName());
				// The copy overwrites any earlier file, and releaseRaw deletes the file when the
				// copy fails, so the existence check catches failed copies.
				releaseRaw(iRaw, sb.toString());
				if (!new File(sb.toString()).exists()) {
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				
				if (item == 0 || item == 1 || item == 2) {
					if (addAndSetRingtone(sb.toString(), type)) {
						Toast.makeText(PlayActivity.this, R.string.tip_set_success,Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
					}
				} else if (item == 3) {
					chooseContactForRingtone(sb.toString());
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Streams the raw resource into strOut in 2048-byte chunks, creating parent folders first; any
	 * exception deletes the output so no partial file stays, and both streams are closed in
	 * finally.
	 */
	private void releaseRaw(int iRaw,String strOut){
		byte[] buffer = new byte[2048];
		InputStream isr = null;
		FileOutputStream fos = null;
		File fout = new File(strOut);
		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}
		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			int iRead;
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
			fout.delete();
		} finally {
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
	}

	/**
	 * Shows an indeterminate progress dialog, then decodes, resizes and applies the image on a
	 * worker thread so the UI stays responsive; the dialog is dismissed after success, a missing
	 * drawable or an IOException.
	 */
	public void onSetWallpaper(){
		pd = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going),true);
		new Thread(new Runnable(){
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),"drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw); 
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						//recycler
						if(!pngBM.isRecycled())pngBM.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				pd.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}

	/**
	 * Delegates sizing to WPUtil.resizeBitmapByPhone, built with this activity.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
