/*
 * Shows one numbered item at a time, picked by a zero-based position from the launching intent. It
 * plays that item's raw audio with play, pause, previous and next controls. It can also set the
 * item's drawable as the wallpaper, or copy its audio to storage and register it as a ringtone,
 * notification, alarm or contact ringtone. Each item's resources are found by the name "r" plus
 * position plus one, in both the raw and drawable folders. A one-second timer and the seek bar
 * send messages to a main-thread handler, which updates the buttons and the playback position. The
 * fields player, bPause and iCurPos are shared by the click handlers, the handler and the
 * lifecycle callbacks, and releasePlayer runs before each new player is created.
 */
package com.jalvavex.HipHop;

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
 * 播放界面
 *
 */
public class PlayActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PlayActivity";
	
	/**
	 * Message codes for the handler, sent by clicks, by the seek bar listener and by the timer
	 * thread, so that every change to the views runs on the main thread.
	 */
	public final static int SEEK_PROGRESS = 1004;
	public final static int SHOW_PLAY = 1201;
	public final static int SHOW_PAUSE = 1202;
	public final static int UPDATE_PROGRESS = 1203;
	
	/**
	 * Zero-based, while resource names are one-based, so position 0 loads "r1".
	 */
	private int iCurPos; // 当前图片索引
	/**
	 * Upper bound for iCurPos; showButton and setBackImg compare against it.
	 */
	private int iTotals; // 总共多少张图片
	private MediaPlayer player;
	private ProgressDialog progressDialog;
	private Resources resources; // 内置资源
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private SeekBar seekBar;
	private LinearLayout adLayout;
	private AdView adView;

	/**
	 * Only the pause button sets this to true; play then resumes the existing player instead of
	 * creating a new one. The ringtone, previous and next buttons and onPause clear it.
	 */
	private boolean bPause = false; // 点击暂停按钮后，暂停播放
	private TimerTask timerTask;
	private Timer timer;
	private Handler handler;

	private Bitmap bmpWall;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		Debug.startMethodTracing("trace");
		
		resources = getResources();

		Intent intent = getIntent();
		// -1 means no position was passed, and the background is then left as it is. setBackImg
		// uses only resources and the window, so it can run before the views and handler are set
		// up.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

		// Built on the main thread with no looper argument, so it is bound to the main looper and
		// can touch views even when the timer thread posts to it.
		handler = new Handler() {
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
				// Progress runs from 0 to 100, because initView sets the seek bar max to 100. For
				// example, a 200000 ms track at progress 25 seeks to 200000 * 25 / 100 = 50000 ms.
				case SEEK_PROGRESS: {
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);

					if (player != null) {
						int iSecond = player.getDuration() * progress
								/ seekBar.getMax();
						player.seekTo(iSecond);
					}

					break;
				}
				// Turns the play position into a percentage: 30000 ms of 120000 ms gives 25. The
				// totalLen > 0 check avoids dividing by zero while the duration is unknown.
				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen > 0) {
							String s = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);

							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				}
			}
		};

		initView();

		// Runs on the Timer's own thread every 1000 ms, starting at once, and only posts a
		// message. isPlaying can throw IllegalStateException when the player is in a bad state, so
		// the call is wrapped in try.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (player != null) {
					try {
						if (player.isPlaying()) {
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// Cancelled together with its task in onDestroy.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Needs iCurPos and iTotals to be set already, because showButton reads them. Play starts
	 * visible and pause hidden, and the two are swapped later through SHOW_PLAY and SHOW_PAUSE.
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

		adLayout = (LinearLayout) findViewById(R.id.adlayout);

		showButton();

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
		seekBar.setMax(100);
		// Only reacts to user drags while playing. The timer's setProgress calls pass fromUser as
		// false, so they don't send a seek back to the player.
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
				if (fromUser && (player != null) && player.isPlaying()) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});
		
		// for ads
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// The banner is added to its layout and loaded here, and onDestroy destroys it.
		adLayout.addView(adView);  
		adView.loadAd(new AdRequest()); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		// Playback stops before the option dialog opens, and the next play starts from a fresh
		// player.
		case R.id.btn_set_ringtone:
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		// When paused, this resumes the same player. Otherwise it builds a new player for iCurPos,
		// but only if the position is within 0 to iTotals - 1.
		case R.id.btn_play:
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
						// getIdentifier returns 0 when there is no such raw resource, and
						// MediaPlayer.create returns null when it can't build a player. The play
						// button then stays visible, and break leaves the switch.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
								"raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// When the track ends, the player is released and the controls and seek
						// bar are reset, so the next play click builds a new player.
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
			bPause = false;
			break;
		// The play button is shown again and bPause is set, so the next play resumes from this
		// point instead of restarting the track.
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;

			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
				}
			}
			break;
		// The position is clamped at 0. The navigation buttons and background are refreshed, and
		// then the new item starts playing at once.
		case R.id.btn_prev:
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
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",
						getPackageName());
				player = MediaPlayer.create(this, iRaw);
				// reset keeps the player object, so a later play, previous or next click still
				// goes through releasePlayer before it creates a new one.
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
		// Stepping past the last item is undone: with iTotals 5, position 4 becomes 5 and then
		// goes back to 4.
		case R.id.btn_next:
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
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",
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
	 * The pause button is swapped back only if the player was playing. The player is then released
	 * and set to null, so the handler, timer and click code skip it. Calling this again does
	 * nothing.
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
	 * 控制按钮
	 */
	private void showButton() {
		// With 0 or 1 items, both arrows are hidden. With iTotals 3, position 0 shows only next,
		// position 1 shows both, and position 2 shows only prev.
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
		// An out-of-range position does nothing and leaves the current background in place.
		if (pos < 0 || pos >= iTotals) {
			return;
		}

		int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable",
				getPackageName());
		if (iBackground != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image's width and height, without decoding its
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), iBackground, options);

			int iImgWidth = options.outWidth;
			int iImgHeight = options.outHeight;
			int iDstWidth = 0;
			int iDstHeight = 0;

			Display display = getWindowManager().getDefaultDisplay();
			int iScreenWidth = display.getWidth();
			int iScreenHeight = display.getHeight();
			// Scales the image to fit inside the screen with its aspect ratio kept. For a 800x600
			// image (ratio 0.75) on a 480x800 screen (ratio about 1.67), the width is fitted: 480
			// by 600*480/800 = 360, centred with offsetY (800-360)/2 = 220.
			float fRatioI = (float) iImgHeight / iImgWidth;
			float fRatioS = (float) iScreenHeight / iScreenWidth;

			if (fRatioI < fRatioS) {
				iDstWidth = iScreenWidth;
				iDstHeight = iImgHeight * iScreenWidth / iImgWidth;
			} else {
				iDstHeight = iScreenHeight;
				iDstWidth = iImgWidth * iScreenHeight / iImgHeight;
			}

			// The bitmap is screen-sized and filled with black, so any area the scaled image
			// doesn't cover stays black.
			Bitmap bm = Bitmap.createBitmap(iScreenWidth, iScreenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);

			canvas.drawColor(Color.BLACK);

			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					iBackground, options);
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDstWidth,
					iDstHeight, false);

			// createScaledBitmap can return the same object when the size doesn't change, so the
			// source is recycled only when it is a separate bitmap.
			if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
				bmp.recycle();
			}

			int iOffsetX = iScreenWidth - iDstWidth > 0 ? (iScreenWidth - iDstWidth) / 2 : 0;
			int iOffsetY = iScreenHeight - iDstHeight > 0 ? (iScreenHeight - iDstHeight) / 2 : 0;
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);

			// The scaled pixels have already been drawn into bm, which the drawable still holds,
			// so the scaled copy can be recycled.
			if (bmScale != null && !bmScale.isRecycled()) {
				bmScale.recycle();
			}
		} else {
			// No drawable named r<pos+1> exists, so the background is cleared.
			getWindow().setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Audio stops and its player is released whenever the activity leaves the foreground. bPause
	 * is cleared, so returning starts with a fresh player.
	 */
	@Override
	protected void onPause() {
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further UPDATE_PROGRESS posts after the activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when the MediaStore insert gives a URI, which is then made the default for
	 * settype, a RingtoneManager TYPE_ constant.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		boolean bRet = false;
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Builds a MediaStore audio row for the file at strFile. Any settype other than the three
	 * checked leaves the IS_ flags unset.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.Audio.Media.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.Audio.Media.TITLE, file.getName());
		cvs.put(MediaStore.Audio.Media.SIZE, file.length());
		cvs.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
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
		// Rows with the same file path are deleted first, so repeating the action doesn't leave
		// duplicate entries. insert returns the new row's URI, or null.
		getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}
	
	/**
	 * Registers the file as a ringtone, then opens this package's ChooseContactActivity with an
	 * EDIT intent on the new URI. It returns true once that activity is started. A null URI or a
	 * failed start shows the failure toast and returns false.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean bRet = true;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);// ringtone,
		if (localUri != null) {
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);// notification
				return bRet;
			} catch (Exception localException) {
				
			}
		}
		
		Toast.makeText(PlayActivity.this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		// Acts only on RESULT_OK with a picked-URI extra. requestCode is read as a RingtoneManager
		// type constant and chooses which default to set.
		if (resultCode == RESULT_OK) {
			Uri localUri = paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE: // ringtone,
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri); 
					break;
				case RingtoneManager.TYPE_NOTIFICATION: // notification
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri); 
					break;
				case RingtoneManager.TYPE_ALARM: // alarm
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri); 
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Each touch release that reaches the activity opens ImgViewLarge, passing the position
		// under "curPos" and the count under "total".
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void onSetRingtone() {
		// Items 0, 1 and 2 set a ringtone, notification or alarm. Any other item copies into the
		// Contact folder and keeps TYPE_RINGTONE. For example, iCurPos 2 with item 1 gives
		// <root>/WallpaperAndRing/Notification/3.mp3.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.i(TAG, "onSetRingtone: item=" + item);
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// A separator is added only when the root lacks one, so the path never
						// holds two in a row.
						if (strRoot.endsWith(File.separator)) {
							sb.append(strRoot);
						} else {
							sb.append(strRoot).append(File.separator);
						}
						sb.append("WallpaperAndRing/");

						int type = RingtoneManager.TYPE_RINGTONE;
						if (item == 0) { // Ringtone
							type = RingtoneManager.TYPE_RINGTONE; // ringtone,
							sb.append("Ringtone/");
						} else if (item == 1) { // Notification
							type = RingtoneManager.TYPE_NOTIFICATION; // notification
							sb.append("Notification/");
						} else if (item == 2) { // Alarm
							type = RingtoneManager.TYPE_ALARM; // alarm
							sb.append("Alarm/");
						} else { // Contact
							sb.append("Contact/");
						}
						sb.append((iCurPos + 1) + ".mp3");
						
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

						// release to SDCard
						releaseRaw(iRaw, sb.toString());
						// releaseRaw deletes the file when the copy fails, so a missing file here
						// means the copy did not succeed.
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "file=" + sb.toString() + " type=" + type);
						// Only item 3 goes on to the contact picker; any higher item ends after
						// the copy.
						if (item == 0 || item == 1 || item == 2) {
							if (addAndSetRingtone(sb.toString(), type)) {
								Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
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
	 * Copies the raw resource to strOut in 2048-byte chunks and creates the parent folders when
	 * they are missing. On a copy error the output file is deleted, so the caller can tell a
	 * failed copy from a successful one.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		File fout = new File(strOut);
		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}
		
		//保存到SDCard
		InputStream isr = null;
		FileOutputStream fos = null;
		try{
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			byte[] buffer = new byte[2048];
			int iRead = 0;
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch(Exception e){
			e.printStackTrace();
			fout.delete();
		} finally {
			// Each stream is closed in its own try, so an error closing one still lets the other
			// close.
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
		//保存完毕
	}

	public void onSetWallpaper() {
		// The indeterminate dialog stays up while a background thread decodes the drawable,
		// resizes it and sets it as the wallpaper. The dialog is dismissed after both success and
		// IOException. A missing or undecodable drawable sets nothing.
		progressDialog = ProgressDialog.show(
				PlayActivity.this,
				resources
						.getString(R.string.file_view_setWallpaper_title),
				resources
						.getString(R.string.file_view_setWallpaper_going),
				true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						if (!pngBM.isRecycled()) {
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
	
	/**
	 * Resizes the bitmap to fit the phone.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// Hands the bitmap to a new WPUtil bound to this activity and returns the result.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
