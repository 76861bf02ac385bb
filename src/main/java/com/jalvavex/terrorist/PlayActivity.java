/*
 * Plays and displays one item from a numbered set of bundled resources. Position p maps to the raw
 * audio and drawable resources named "r" followed by p+1, and the user can step through the set,
 * set the picture as wallpaper, or save the audio as a ringtone, notification, alarm or contact
 * ringtone. onCreate reads the position and count from the launching intent, draws the background,
 * and installs a main-thread Handler. It then starts a one-second Timer that posts progress
 * updates while audio plays. Clicks and seek-bar drags go through onClick and the Handler, which
 * share the single MediaPlayer field, and releasePlayer is their common teardown. Ringtone setting
 * copies the raw resource to a file, registers it with MediaStore, then sets it as a default or
 * hands it to a contact-chooser activity.
 */
package com.jalvavex.terrorist;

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
	/**
	 * Message codes handled by handler. SEEK_PROGRESS carries an Integer percent in msg.obj.
	 * SHOW_PLAY and SHOW_PAUSE swap which of the two play/pause buttons is visible.
	 * UPDATE_PROGRESS moves the seek bar to the current playback position.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * True only after the pause button is pressed. It makes the play button resume the existing
	 * player instead of building a new one. Every path that releases or replaces the player resets
	 * it to false.
	 */
	private boolean bPause = false;

	/**
	 * Zero-based index into the set, or -1 when the intent has no "cur_pos" extra. In that case no
	 * background is drawn, and play shows a toast because the range check fails.
	 */
	private int iCurPos;
	/**
	 * Number of items in the set; it defaults to 0, which hides prev/next and blocks playback.
	 */
	private int iTotals;
	private LinearLayout adLayout;
	private AdView adView;

	private SeekBar seekBar;
	private MediaPlayer player;
	private Resources resources;
	// Wallpaper
	private Bitmap bmpWall;
	/**
	 * Shown by onSetWallpaper on the UI thread and dismissed from its worker thread.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play);

		Debug.startMethodTracing("trace");
		resources = this.getResources();
		Intent mIntent = this.getIntent();
		// 准备获取上一个Activity传过来的值
		iCurPos = mIntent.getIntExtra("cur_pos", -1);
		iTotals = mIntent.getIntExtra("total", 0);

		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

		// Created on the main thread so that messages from the timer thread update views on the UI
		// thread. It must exist before the timer below is scheduled, because the timer task posts
		// to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_PROGRESS:
					/**
					 * 当前的播放时间和播放总时间
					 */
					if (null != player) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen > 0) {
							String sDuration = Definition.FormatTime(curLen)
									+ "/"
									+ Definition.FormatTime(totalLen);
							// Converts the position to a percent, matching setMax(100). For
							// example, 45000 ms of 180000 gives 25. A zero or negative duration
							// skips the update.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;

				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						// Maps the percent back to milliseconds: a duration of 180000 with
						// progress 25 and max 100 seeks to 45000.
						int iSecond = player.getDuration() * progress
								/ seekBar.getMax();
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
				}
			}
		};

		initView();

		// Runs on the Timer's own thread, immediately and then every 1000 ms. It only posts when
		// audio is playing. The catch covers isPlaying failing, because the main thread can
		// release the player between the null check and the call.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (null != player) {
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
		timer.schedule(timerTask, 0, 1000);

	}

	private Handler handler;

	/**
	 * Looks up the views and sets the initial state: play visible, pause hidden, prev/next set by
	 * position, seek range 0..100. It registers this activity as the click listener for all
	 * buttons and adds a banner ad.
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

		// These values are only logged.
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
				// Only user drags during playback trigger a seek. The handler's own setProgress
				// calls report fromUser false, so periodic updates never loop back into seeking.
				if (null != player && fromUser && player.isPlaying()) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}

			}
		});

		// The banner is built in code and placed inside the adlayout container.
		adView = new AdView(PlayActivity.this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper: {
			onSetWallpaper();
			return;
		}
		case R.id.btn_set_ringtone: {
			// Stops and frees the player and clears the pause flag before the ringtone dialog, so
			// the next play starts from the beginning.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			return;
		}
		case R.id.btn_play: {
			// A paused player is resumed. Otherwise a new player is created for the current
			// position.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				if ((iCurPos >= 0) && (iCurPos < iTotals)) {
					if (player != null) {
						releasePlayer();
					}
					try {
						// Position 0 loads the raw resource "r1". If creation fails, create
						// returns null, and break leaves the switch; bPause is already false on
						// this branch.
						int iRaw = resources.getIdentifier(
								"r" + ((iCurPos + 1)), "raw", getPackageName());
						player = MediaPlayer.create(PlayActivity.this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// When playback finishes, the player is released and the UI resets to the
						// play button with zero progress, so the next click builds a fresh player.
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
			return;
		}
		// Shows the play button and sets bPause even when there is no player or it is not playing.
		case R.id.btn_pause: {
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (null != player) {
				if (player.isPlaying()) {
					player.pause();
				}
			}
			return;
		}

		case R.id.btn_prev: {
			// Clamps at the first item; at position 0 showButton also hides the prev button.
			iCurPos = iCurPos - 1;

			if (iCurPos < 0)
				iCurPos = 0;
			// Buttons and background are updated for the new position before its audio is started.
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
				player = MediaPlayer.create(PlayActivity.this, iRaw);
				// This listener resets rather than releases the player, so the object stays in the
				// field. The next fresh play still releases it before creating another.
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
			return;
		}

		case R.id.btn_next: {
			// Clamps at the last item: with iTotals 5 and iCurPos 4, the increment gives 5, which
			// is stepped back to 4.
			iCurPos = iCurPos + 1;
			if (iCurPos == iTotals) {
				iCurPos = iCurPos - 1;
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
			return;
		}

		default:
			break;
		}
	}


	/**
	 * Stops only a playing player and then posts SHOW_PLAY. Releasing and nulling the field makes
	 * the timer task and other null checks treat it as gone. Calling this when player is null does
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
	 * With one item or none, both arrows are hidden. For iTotals 5: position 0 hides prev and
	 * shows next; position 2 shows both; position 4 hides next and shows prev. Positions outside
	 * the range leave visibility as it was.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			if (iCurPos == 0) {
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1) {
					btnNext.setVisibility(View.VISIBLE);
				}
			}

			if ((iCurPos > 0) && (iCurPos < iTotals - 1)) {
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
	}

	/**
	 * Builds a screen-sized black RGB_565 bitmap, draws drawable "r"+(pos+1) on it scaled to fit
	 * and centred, and uses the result as the window background. If no such drawable exists, the
	 * background is cleared.
	 */
	private void setBackImg(int pos) {
		if ((pos < 0) || (pos >= iTotals)) {
			return;
		}
		int iBackground = resources.getIdentifier("r" + ((pos + 1)),
				"drawable", getPackageName());

		if (iBackground != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();

			// A bounds-only decode reads the image size without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), iBackground, options);

			int imgWidth = options.outWidth, imgHeight = options.outHeight;

			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();

			// Fit the image into the screen, keeping its aspect ratio
			int iDestW = 0;
			int iDestH = 0;
			float fRatioI = imgHeight / (float) imgWidth;
			float fRatioS = screenHeight / (float) screenWidth;
			// Fits by the tighter axis. An image of 1000x500 (ratio 0.5) on a 480x800 screen
			// (ratio 1.667) becomes 480x240 with a Y offset of 280. An image of 400x1000 (ratio
			// 2.5) becomes 320x800 with an X offset of 80.
			if (fRatioI < fRatioS) {
				iDestW = screenWidth;
				iDestH = imgHeight * screenWidth / imgWidth;
			} else {
				iDestH = screenHeight;
				iDestW = imgWidth * screenHeight / imgHeight;
			}

			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			// Reuses the same options object, now decoding the pixels.
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					iBackground, options);

			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH,
					false);
			// createScaledBitmap can return its input when the size is unchanged, so the source is
			// recycled only when it is a different object.
			if (null != bmp && bmp != bmScale) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			}

			int iOffsetX = 0;
			int iOffsetY = 0;
			if ((screenWidth - iDestW) > 0) {
				iOffsetX = (screenWidth - iDestW) / 2;
			}
			if ((screenHeight - iDestH) > 0) {
				iOffsetY = (screenHeight - iDestH) / 2;
			}

			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			// bm stays alive as the window background. bmScale is recycled because its pixels have
			// already been copied onto bm.
			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);

			if (null != bmScale) {
				if (!bmScale.isRecycled()) {
					bmScale.recycle();
				}
			}
		} else {
			getWindow().setBackgroundDrawable(null);
		}
	}

	/**
	 * Releasing here means returning to the activity always starts playback fresh. It also stops
	 * the method tracing begun in onCreate.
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
		// Cancelling the task and timer stops further UPDATE_PROGRESS posts after the activity is
		// gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when MediaStore returns a Uri for the inserted row, and only then changes
	 * the system default for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);

		boolean bResult = false;
		if (localUri != null) {
			bResult = true;
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
		}
		return bResult;
	}

	/**
	 * Fills a MediaStore row with the path, file name, size, MIME type and one type flag. A
	 * settype other than the three handled gets no type flags. Rows with the same DATA path are
	 * deleted first, so the insert does not leave a second entry for the file. Returns the new
	 * Uri, or whatever insert gives on failure.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, Long.valueOf(file.length()));
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", ringtone");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", notification");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}

		// Remove any previous entry for this file before inserting it again
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(localUri,
				MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });

		localUri = getContentResolver().insert(localUri, cvs);
		return localUri;
	}

	/**
	 * Registers the file as a ringtone, then opens this package's ChooseContactActivity with an
	 * EDIT intent on its Uri. Any exception from starting that activity falls through to the
	 * failure toast.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT",
						localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent,
						RingtoneManager.TYPE_NOTIFICATION);
				return true;
			} catch (Exception localException) {
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Only a RESULT_OK with a picked-ringtone Uri changes anything. The request code decides which
	 * default (ringtone, notification or alarm) is set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		if (resultCode == RESULT_OK) {
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null)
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
				default:
					break;
				}
			super.onActivityResult(requestCode, resultCode, paramIntent);
			return;
		}
	}

	/**
	 * Every ACTION_UP that reaches the activity, meaning it was not consumed by a child view,
	 * opens ImgViewLarge with the current position and total.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			PlayActivity.this.startActivity(intent);
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Dialog items 0 to 2 set the default ringtone, notification and alarm, and item 3 goes to the
	 * contact chooser. The target path is root/WallpaperAndRing/<kind>/<pos+1>.mp3. For example,
	 * position 2 with item 1 gives .../Notification/3.mp3. The raw audio is copied there on each
	 * choice.
	 */
	private void onSetRingtone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.i(TAG, "onSetRingtone: item=" + item);
						int type;
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// Appends a separator only when the root lacks one, avoiding a doubled
						// separator.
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
							type = RingtoneManager.TYPE_RINGTONE;
							sb.append("Contact/");
						}
						sb.append((iCurPos + 1) + ".mp3");

						int iRaw = resources.getIdentifier(
								"r" + (iCurPos + 1), "raw", getPackageName());
						releaseRaw(iRaw, sb.toString());
						// releaseRaw deletes its output when the copy throws. A missing file here
						// therefore means the copy failed or the folder could not be created.
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							return;
						}

						Log.i(TAG, "file=" + sb.toString() + " type=" + type);
						if ((item == 0) || (item == 1) || (item == 2)) {
							if (addAndSetRingtone(sb.toString(), type)) {
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_success,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_fail,
										Toast.LENGTH_SHORT).show();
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
	 * Creates missing parent folders and streams the raw resource into strOut in 2048-byte chunks,
	 * overwriting any existing file. Any exception deletes the partial output. Both streams are
	 * closed in finally even when one was never opened.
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

	/**
	 * Shows an indeterminate progress dialog, then decodes and resizes the drawable and sets it as
	 * the wallpaper on a worker thread, keeping the decoding off the UI thread. The dialog is
	 * dismissed from that thread after an IOException as well as on success.
	 */
	public void onSetWallpaper() {
		progressDialog = ProgressDialog
				.show(PlayActivity.this, resources
						.getString(R.string.file_view_setWallpaper_title),
						resources
								.getString(R.string.file_view_setWallpaper_going),
						true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);

						// The decoded source is recycled once the wallpaper has been set from its
						// resized copy.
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
	 * Creates a new WPUtil on each call and returns what its resizeBitmapByPhone gives for the
	 * input.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(PlayActivity.this);
		Bitmap bmPaper = wputil.resizeBitmapByPhone(bmInput);
		return bmPaper;
	}

}
