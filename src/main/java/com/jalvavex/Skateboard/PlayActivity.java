/*
 * Shows one numbered item as a full-screen background with a matching sound. The user can play,
 * pause, seek, step to the previous or next item, save the sound as a ringtone, notification or
 * alarm, or set the picture as wallpaper. The start position and item count come from the
 * launching intent, and item n is looked up by the resource name "r" + (n + 1) in both the raw and
 * drawable folders. A Timer thread and the listeners only post messages, and the Handler applies
 * them to the play/pause buttons and the seek bar. The single MediaPlayer is shared state:
 * releasePlayer runs before a new player is created, and again in onPause.
 */
package com.jalvavex.Skateboard;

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
	 * Message codes handled by the Handler built in onCreate; each one names a UI change to make
	 * on the main thread.
	 */
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;

	public static final int SEEK_PROGRESS = 1004;

	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;

	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;

	/**
	 * Zero-based index of the shown item, or -1 when the intent has no cur_pos extra; iTotals is 0
	 * when the total extra is missing.
	 */
	private int iCurPos;
	private int iTotals;

	private Resources resources;
	private MediaPlayer player;

	private ProgressDialog progressDialog;

	private LinearLayout adLayout;
	private AdView adView;

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * True only from a pause press until the next play, prev, next or onPause, and it makes the
	 * play button resume the existing player instead of creating a new one.
	 */
	private boolean bPause = false;

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		Debug.startMethodTracing("trace");

		resources = getResources();

		Intent intent = getIntent();
		// With no extras, these defaults mean no background is drawn, and pressing play only shows
		// the tip_no_play toast.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

		// The Handler is created on the main thread inside onCreate, so every message below runs
		// on the UI thread and may touch views.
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
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen > 0) {
							String s = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);
							// Progress is a percentage that matches the seek bar max of 100, so
							// 30000 ms of a 120000 ms track gives 30000 * 100 / 120000 = 25.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				// Sent only from a user drag while the player is playing, but the player can be
				// released before the message is handled, so it is checked again here.
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);

					if (player != null) {
						// This maps the bar back to milliseconds: with a 120000 ms duration and
						// progress 25 of max 100, the seek goes to 120000 * 25 / 100 = 30000.
						int iSecond = player.getDuration() * progress.intValue()
								/ seekBar.getMax();

						player.seekTo(iSecond);
					}

					break;
				}
			}
		};

		initView();

		// The task runs on the Timer thread, so it only reads the player and posts
		// UPDATE_PROGRESS. The catch covers a call on a player that the UI thread has just stopped
		// or released.
		timerTask = new TimerTask() {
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
		// Ticks start at once and repeat every 1000 ms until onDestroy cancels them.
		timer.schedule(timerTask, 0, 1000);

	}

	private void initView() {
		btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);

		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		// The Handler keeps exactly one of play and pause visible, and the screen starts in the
		// stopped state.
		btnPlay.setVisibility(View.VISIBLE);

		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);

		btnPrev = (ImageButton) findViewById(R.id.btn_prev);
		btnNext = (ImageButton) findViewById(R.id.btn_next);

		seekBar = (SeekBar) findViewById(R.id.seekbar);

		adLayout = (LinearLayout) findViewById(R.id.adlayout);

		// This must run after btnPrev and btnNext are bound, because it sets their visibility.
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
		// A max of 100 is what the percentage math in UPDATE_PROGRESS and SEEK_PROGRESS assumes.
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
				// The Handler's own setProgress calls arrive here with fromUser false, so they do
				// not loop back as seeks. Drags made while nothing is playing are ignored.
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

		// The banner is added to adLayout, and onDestroy destroys it.
		adView = new AdView(this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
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
			// Playback is stopped before the dialog opens, so the sound is copied out without a
			// player running.
			releasePlayer();
			onSetRingtone();
			break;

		case R.id.btn_play:
			// bPause is true only after the pause button is pressed, and then the existing player
			// is resumed if it still exists. In any other case a new player is created for the
			// current position.
			if (bPause && player != null) {
				if (player != null) {
					player.start();

					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// The range check also covers a missing intent: with iTotals 0, every position
				// fails it and only the toast is shown.
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null) {
						releasePlayer();
					}
					try {

						// getIdentifier returns 0 when no resource has this name. In that case
						// MediaPlayer.create can return null, and play is shown again.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
								"raw", getPackageName());

						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}

						// On completion the player is freed and the UI is reset, so the next play
						// press takes the create path again.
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

			// This flag is cleared after every play press, including the failure and toast paths.
			bPause = false;
			break;
		case R.id.btn_pause:
			// The play button is shown even if nothing was playing, and bPause then makes the next
			// play press resume any existing player.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Going back from item 0 stays at 0, and the first item is drawn and played again.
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

				// Unlike the play path, completion here resets the player without releasing it,
				// and the field stays non-null until the next releasePlayer call.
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
			// Stepping past the end is undone, so with iTotals 5 a press at position 4 goes to 5
			// and then back to 4, and the last item plays again.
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
		default:
			break;
		}
	}

	/**
	 * Does nothing when there is no player, so callers may call it whether or not one exists. The
	 * field is nulled so that the timer task and the Handler skip it.
	 */
	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				// The play button is restored only when the player was running, because pause
				// already shows it.
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}

	/**
	 * With iTotals 3: position 0 hides prev and shows next, position 1 shows both, and position 2
	 * hides next and shows prev. With one item or none, both stay hidden.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			if (iCurPos == 0) {
				// 第一幅
				btnPrev.setVisibility(View.GONE);

				if (iCurPos < (iTotals - 1)) {
					btnNext.setVisibility(View.VISIBLE);
				}
			}

			if (iCurPos > 0 && iCurPos < (iTotals - 1)) {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}

			if (iCurPos == (iTotals - 1)) {
				btnNext.setVisibility(View.GONE);
				// 最后一幅
				if (iCurPos > 0) {
					btnPrev.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Fits the picture inside the screen at its own aspect ratio, centres it on black, and uses
	 * the result as the window background. Positions outside 0..iTotals-1 leave the background
	 * unchanged.
	 */
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos + 1),
					"drawable", getPackageName());

			if (iBackground != 0) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without loading the pixels,
				// and the same options object is reused for the full decode below.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), iBackground,
						options);

				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;
				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				float fRatioI = (float) imgHeight / (float) imgWidth;
				float fRatioS = (float) screenHeight / (float) screenWidth;

				int iDestW = 0;
				int iDestH = 0;

				// Example: an 800x600 image (ratio 0.75) on a 480x800 screen (ratio about 1.67)
				// takes the width branch, giving 480 x (600 * 480 / 800) = 480x360, and later an
				// offset of (800 - 360) / 2 = 220 from the top.
				if (fRatioI < fRatioS) {
					// 宽为准
					iDestW = screenWidth;
					iDestH = imgHeight * screenWidth / imgWidth;
				} else {
					// 高为准
					iDestH = screenHeight;
					iDestW = imgWidth * screenHeight / imgHeight;
				}

				// The result is screen-sized, so the background covers the whole window, and the
				// unused margins stay black after drawColor.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);

				canvas.drawColor(Color.BLACK);

				// 缩放
				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH,
						false);

				// createScaledBitmap can return its input when the size is unchanged, so the
				// source is recycled only when it is a separate bitmap.
				if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
					bmp.recycle();
				}

				int iOffsetX = 0;
				int iOffsetY = 0;

				// Only the axis that was not fitted has a margin, so only that offset becomes
				// non-zero.
				if (screenWidth - iDestW > 0) {
					iOffsetX = (screenWidth - iDestW) / 2;
				}

				if (screenHeight - iDestH > 0) {
					iOffsetY = (screenHeight - iDestH) / 2;
				}

				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);

				canvas.save(Canvas.ALL_SAVE_FLAG);

				canvas.restore();

				BitmapDrawable drawable = new BitmapDrawable(bm);
				getWindow().setBackgroundDrawable(drawable);

				// Once drawn onto bm the scaled copy is no longer needed, and the drawable holds
				// bm, not bmScale.
				if (bmScale != null && !bmScale.isRecycled()) {
					bmScale.recycle();
				}

			} else {

				// With no drawable of that name, the background is cleared rather than left on the
				// previous item.
				getWindow().setBackgroundDrawable(null);

			}

		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops the sound and clears the pause state, so the next play press
		// builds a new player. This also ends the method trace started in onCreate.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);

		Debug.stopMethodTracing();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the ticks before the activity goes away, so nothing is posted
		// afterwards.
		timerTask.cancel();
		timer.cancel();

		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Returns true only when the media row was inserted, and only then is the new Uri made the
	 * default for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {

		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);

		boolean bRet = false;

		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Builds a MediaStore audio row for the file, marked as ringtone, notification or alarm
	 * according to aim. Any other aim gets no type flags.
	 */
	private Uri addRingtone(String strFile, int aim) {

		ContentValues cvs = new ContentValues();
		cvs.put("_data", strFile);

		File file = new File(strFile);
		cvs.put("title", file.getName());
		cvs.put("_size", file.length());
		cvs.put("mime_type", "audio/mp3");

		if (aim == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + aim + ", file=" + strFile + ", ringtone");
			cvs.put("is_ringtone", Boolean.valueOf(true));
			cvs.put("is_notification", Boolean.valueOf(false));
			cvs.put("is_alarm", Boolean.valueOf(false));
			cvs.put("is_music", Boolean.valueOf(false));

		} else if (aim == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + aim + ", file=" + strFile
					+ ", notification");
			cvs.put("is_ringtone", Boolean.valueOf(false));
			cvs.put("is_notification", Boolean.valueOf(true));
			cvs.put("is_alarm", Boolean.valueOf(false));
			cvs.put("is_music", Boolean.valueOf(false));

		} else if (aim == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + aim + ", file=" + strFile + ", alarm");
			cvs.put("is_ringtone", Boolean.valueOf(false));
			cvs.put("is_notification", Boolean.valueOf(false));
			cvs.put("is_alarm", Boolean.valueOf(true));
			cvs.put("is_music", Boolean.valueOf(false));
		}

		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);

		// Any earlier row for the same path is deleted first, so setting the same file again
		// replaces its entry instead of adding a second one.
		getContentResolver().delete(localUri, "_data=?", new String[] { strFile });

		// The insert may return null, which the callers treat as failure.
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with an
	 * EDIT intent for the new Uri. Returns true once that activity starts, and any exception leads
	 * to the failure toast.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean bRet = false;

		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);

		if (localUri != null) {
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT",
						localUri);

				String packname = getPackageName();

				String strClass = packname + ".ChooseContactActivity";

				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);

				bRet = true;
				return bRet;
			} catch (Exception e) {

			}
		}

		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();

		return bRet;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {

		// Only a successful result that carries PICKED_URI is applied, and the request code picks
		// which default is set. chooseContactForRingtone uses TYPE_NOTIFICATION as its request
		// code.
		if (resultCode == RESULT_OK) {
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
			if (localUri != null) {
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
							localUri);
					break;

				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION,
							localUri);
					break;

				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM,
							localUri);
					break;

				default:
					break;
				}
			}

			super.onActivityResult(requestCode, resultCode, paramIntent);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch release on the activity itself opens ImgViewLarge. The position goes in an
		// extra named curPos, while this activity reads cur_pos.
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

	private void onSetRingtone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						Log.i(TAG, "onSetRingtone: item=" + item);

						// Builds <root>/WallpaperAndRing/<folder>/<n>.mp3, so item 1
						// (Notification) at iCurPos 2 gives
						// .../WallpaperAndRing/Notification/3.mp3.
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// This adds a separator only when the root lacks one, so the path never
						// has a double separator.
						if (strRoot.endsWith(File.separator)) {
							sb.append(strRoot);
						} else {
							sb.append(strRoot);
							sb.append(File.separator);
						}

						sb.append("WallpaperAndRing/");
						int type = 0;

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

						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
								"raw", getPackageName());

						// The file is rewritten on every set, even if it already exists. A failed
						// copy leaves no file, and then nothing is set.
						releaseRaw(iRaw, sb.toString());

						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this,
									R.string.tip_set_fail,
									Toast.LENGTH_SHORT).show();
							return;
						}

						Log.i(TAG, "file=" + sb.toString() + " type=" + type);

						// The first three items set a system default directly, while the contact
						// item hands off to a chooser activity instead.
						if (item == 0 || item == 1 || item == 2) {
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
		builder.create().show();

	}

	// Copies a raw resource into the given file, creating parent folders
	private void releaseRaw(int iRaw, String strOut) {
		File fout = new File(strOut);
		// The parent folders are created first, because FileOutputStream fails when the directory
		// does not exist.
		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}

		InputStream isr = null;
		FileOutputStream fos = null;

		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			// The copy runs in 2048-byte chunks until read returns -1, and only the bytes read in
			// each pass are written.
			byte[] buffer = new byte[2048];
			int iRead;
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is deleted on failure, which is how onSetRingtone's exists check
			// finds out that the copy failed.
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
	 * The indeterminate dialog is shown on the UI thread, and the decode and setWallpaper run on a
	 * worker thread. The worker dismisses the dialog whether it succeeds, finds no drawable, or
	 * catches an IOException.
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
				try {
					// iCurPos is read when the thread runs, so it uses whichever item is current
					// at that moment.
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"drawable", getPackageName());

					Bitmap pngBM = BitmapFactory.decodeResource(resources,
							iRaw);
					// A null decode means there is no picture for this item, so no wallpaper is
					// set and only the dialog is closed.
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
	 * Scaling to the phone's size is left entirely to WPUtil.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
