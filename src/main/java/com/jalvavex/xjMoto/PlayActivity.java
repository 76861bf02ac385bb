/*
 * Plays one numbered sound clip at a time and shows the matching picture, scaled to fit the
 * window, as the background. The user can also copy the clip to storage to register it as
 * ringtone, notification, alarm or contact tone, or set the picture as wallpaper. The position and
 * count come from the launching Intent, and every resource is looked up by name as "r" + (position
 * + 1) in both raw and drawable. A main-thread Handler swaps the play and pause buttons and moves
 * the seek bar; a Timer posts progress updates each second and seek-bar drags post seek requests.
 * The single MediaPlayer field is released before a new clip is created, before the ringtone
 * dialog, and in onPause.
 */
package com.jalvavex.xjMoto;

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

	// handler message define
	public static final int SEEK_PROGRESS = 1004;
	/**
	 * Message codes the handler switches on; only SEEK_PROGRESS carries data, an Integer
	 * percentage in msg.obj.
	 */
	public static final int SHOW_PLAY = 1201, SHOW_PAUSE = 1202, UPDATE_PROGRESS = 1203;

	// control
	private Button btn_SetRingtone, btn_SetWallpaper;
	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private SeekBar seekBar;

	private LinearLayout adLayout;
	private AdView adView;
	private MediaPlayer player;
	private Resources resources;
	/**
	 * True only after the pause button, so the next play press resumes the existing player instead
	 * of building a new one; every other path sets it back to false.
	 */
	private boolean bPause = false;

	/**
	 * iCurPos is the zero-based clip index, or -1 when the Intent gave none; iTotals defaults to
	 * 0. Resource names add one, so index 0 maps to "r1".
	 */
	private int iCurPos, iTotals;

	private Bitmap bmpWall;

	private Handler handler;

	private TimerTask timerTask;
	private Timer timer;

	private ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");
		resources = getResources();

		Intent intent = getIntent();
		// With the default of -1, setBackImg is skipped here and the play button later fails its
		// range check and shows a toast.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		if (iCurPos != -1)
			setBackImg(iCurPos);

		// Created on the main thread so messages sent from the Timer thread run on the UI thread;
		// it must exist before initView and the timer, since both send to it.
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

				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();

						if (totalLen > 0) {
							String text = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
							// Converts to a percentage to match setMax(100): 45000 ms of 180000 ms
							// gives 45. Multiplying before dividing keeps integer precision, and
							// the totalLen check avoids dividing by zero.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;

				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress.intValue());
					if (player != null) {
						// Inverse of the progress mapping: 45 of a max of 100 on a 180000 ms clip
						// seeks to 81000 ms.
						int iSecond = player.getDuration() * progress.intValue() / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				}

			}
		};

		initView();

		// Runs on the Timer's own thread, so it only posts a message and never touches views; the
		// catch covers the player changing on the main thread between the null check and
		// isPlaying.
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
		// First run is immediate, then once every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);
	}

	private void initView() {
		// control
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

		// showButton needs btnPrev and btnNext, so it must come after they are found.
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
		// A max of 100 makes progress a percentage, which both UPDATE_PROGRESS and SEEK_PROGRESS
		// rely on.
		seekBar.setMax(100);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				// Only user drags during playback seek; the handler's own setProgress calls report
				// fromuser as false, so they do not loop back into seeking.
				if (fromuser && null != player && player.isPlaying()) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;

		case R.id.btn_set_ringtone:
			// Stops and frees the current player before the option dialog; clearing bPause makes
			// the next play press create a new player rather than resume the freed one.
			bPause = false;
			releasePlayer();
			onSetRingtone();
			break;

		case R.id.btn_play:

			// Resume path reuses the paused player; otherwise a new player is built for the
			// current index after the range check.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else if (iCurPos >= 0 && iCurPos < iTotals) {
				if (player != null)
					releasePlayer();

				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
					player = MediaPlayer.create(this, iRaw);
					// A null player leaves the play button shown; the break leaves the whole
					// switch case, skipping the bPause reset, which is already false on this
					// branch.
					if (player == null) {
						handler.sendEmptyMessage(SHOW_PLAY);
						break;
					}
					// Completion releases and nulls the player, so the next play press builds a
					// new one.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer paramMediaPlayer) {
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
			} else
				Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();

			// Cleared after both branches so a resumed clip is no longer treated as paused.
			bPause = false;
			break;

		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			// The pause flag is set even when no player exists, so the next play press takes the
			// resume branch and does nothing.
			bPause = true;

			if (player != null && player.isPlaying())
				player.pause();
			break;

		case R.id.btn_prev:
			// Clamped at 0, then the background is redrawn and a new player starts at once.
			iCurPos--;

			if (iCurPos < 0)
				iCurPos = 0;

			showButton();

			setBackImg(iCurPos);

			seekBar.setThumbOffset(0);

			try {

				bPause = false;

				if (player != null)
					releasePlayer();

				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);
				// This listener resets rather than releases, so player stays non-null; the next
				// play press still replaces it, because releasePlayer is called whenever player is
				// non-null.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer paramMediaPlayer) {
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

			// Stepping past the end undoes the increment: with 5 clips at index 4, it stays at 4.
			if (iCurPos == iTotals) {
				iCurPos--;
			}

			showButton();
			setBackImg(iCurPos);

			seekBar.setThumbOffset(0);

			try {
				bPause = false;

				if (player != null)
					releasePlayer();

				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(getApplicationContext(), iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer paramMediaPlayer) {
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
	 * Stops only a playing player and then posts SHOW_PLAY; any non-null player is released and
	 * nulled, so a second call does nothing.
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
	 * Prev is hidden at the first index, Next at the last, and both when there are one or no
	 * clips. With 3 clips, index 1 shows both buttons; index 2 hides Next and shows Prev. At index
	 * -1 no branch matches, so both keep their current visibility.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			if (iCurPos == 0) {
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < (iTotals - 1))
					btnNext.setVisibility(View.VISIBLE);
			}

			if (iCurPos > 0 && iCurPos < (iTotals - 1)) {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}

			if (iCurPos == (iTotals - 1)) {
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * An out-of-range pos leaves the background unchanged; a missing drawable clears it.
	 */
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());
			if (iBackground != 0) {
				// 比较图片与屏幕的宽高比来选择缩放基准，保证图片在屏幕上完整显示

				// 绘制新的图片
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the dimensions and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), iBackground, options);

				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;
				Display display = this.getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				float fRatioI = (float) imgHeight / imgWidth;
				float fRatioS = (float) screenHeight / screenWidth;
				int iDestW, iDestH;
				// Compares height/width ratios so that the whole image fits. For a 480x800 screen
				// (1.67) and a 1000x1000 image (1.0), the image is relatively wider, so it becomes
				// 480x480, and below it is centred with a Y offset of (800-480)/2 = 160.
				if (fRatioI < fRatioS) {
					iDestW = screenWidth;
					iDestH = screenWidth * imgHeight / imgWidth;
				} else {
					iDestH = screenHeight;
					iDestW = screenHeight * imgWidth / imgHeight;
				}

				// A full-screen RGB_565 bitmap filled with black supplies the bars around the
				// centred image.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(Color.BLACK);

				options.inJustDecodeBounds = false;
				Bitmap bmpOld = BitmapFactory.decodeResource(getResources(), iBackground, options);
				Bitmap bmNew = Bitmap.createScaledBitmap(bmpOld, iDestW, iDestH, false);

				// createScaledBitmap can return the source itself when the size is unchanged, so
				// the source is recycled only when it is a different object.
				if (bmpOld != null && bmpOld != bmNew && !bmpOld.isRecycled()) {
					bmpOld.recycle();
				}
				int iOffsetX = 0;
				if (screenWidth - iDestW > 0)
					iOffsetX = (screenWidth - iDestW) / 2;

				int iOffsetY = 0;
				if (screenHeight - iDestH > 0)
					iOffsetY = (screenHeight - iDestH) / 2;

				canvas.drawBitmap(bmNew, iOffsetX, iOffsetY, null);

				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				BitmapDrawable newImg = new BitmapDrawable(bm);
				getWindow().setBackgroundDrawable(newImg);

				// Only the full-screen bm backs the window drawable, so the scaled copy can be
				// recycled once drawn.
				if (bmNew != null && !bmNew.isRecycled()) {
					bmNew.recycle();
				}
			} else
				getWindow().setBackgroundDrawable(null);
		}
	}

	/**
	 * Runs each time the activity leaves the foreground: it stops and frees playback and ends the
	 * method trace started in onCreate.
	 */
	protected void onPause() {
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	/**
	 * Cancelling the timer stops further UPDATE_PROGRESS messages after the activity is gone.
	 */
	protected void onDestroy() {
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when the MediaStore insert gave a Uri, which is then made the system
	 * default for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		boolean result = false;
		Uri localUri = addRingtone(strFile, settype);

		Log.i(TAG, "url=" + localUri);

		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			result = true;
		}

		return result;
	}

	/**
	 * Builds a MediaStore row with the path, file name as title, size and MIME type. Exactly one
	 * of the three type flags is set true for the three known types; other types leave the flags
	 * unset. Any row with the same _data is deleted first, so setting the same file again does not
	 * add a duplicate. The insert's Uri is returned and may be null.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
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
		getContentResolver().delete(localUri, "_data=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone, then opens this package's ChooseContactActivity with
	 * ACTION_EDIT on the new Uri. The request code is TYPE_NOTIFICATION, so a returned picked Uri
	 * is applied in onActivityResult as the default notification sound. A failed start falls
	 * through to the failure toast.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);

		if (localUri != null) {
			try {
				Intent localIntent = new Intent(Intent.ACTION_EDIT, localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			} catch (Exception localException) {
			}
		}

		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * The request code doubles as the RingtoneManager type. Only RESULT_OK results with a non-null
	 * picked Uri change settings.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:

			Intent intent = new Intent(PlayActivity.this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Items 0, 1 and 2 map to ringtone, notification and alarm, and any other item to the Contact
	 * folder. The path is root/WallpaperAndRing/<Kind>/<n>.mp3; for example, index 2 with item 1
	 * gives root/WallpaperAndRing/Notification/3.mp3.
	 */
	private void onSetRingtone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Log.i(TAG, "onSetRingtone: item=" + item);
				StringBuilder sb = new StringBuilder();
				int type = RingtoneManager.TYPE_RINGTONE;

				String strRoot = Definition.getRoot();

				// Adds a separator only when the root lacks one, so the path never doubles it.
				if (strRoot.endsWith(File.separator))
					sb.append(strRoot);
				else {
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
				} else{
					sb.append("Contact/");
				}
				
				// Evaluated left to right, so the int sum comes first: index 2 yields "3.mp3", not
				// "21.mp3".
				sb.append(iCurPos + 1 + ".mp3");

				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				// The clip is copied on every selection, overwriting any earlier copy. Because
				// releaseRaw deletes a partial file on error, the existence check below catches a
				// failed copy.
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
				} else if (item == 3) {
					chooseContactForRingtone(sb.toString());
				}		
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Creates the parent folders, then copies the raw resource in 2048-byte chunks. On any
	 * exception the partial output is deleted, and both streams are closed in finally.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		File fout = new File(strOut);

		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}

		InputStream isr = null;
		FileOutputStream fos = null;

		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);

			byte buffer[] = new byte[2048];
			int iRead = 0;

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
	 * The dialog is indeterminate. The drawable is decoded on a worker thread, resized by WPUtil
	 * and set as wallpaper. The dialog is dismissed from that thread whether or not decoding or
	 * setWallpaper succeeded.
	 */
	public void onSetWallpaper() {
		progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			@Override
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
	 * Sizing is delegated to WPUtil.resizeBitmapByPhone, with a new WPUtil made for each call.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
	
}
