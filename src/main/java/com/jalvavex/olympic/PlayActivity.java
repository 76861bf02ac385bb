/*
 * Shows one item of a numbered set by position: for the 0-based position iCurPos it looks up the
 * raw audio and drawable resources named "r" plus position+1, draws the image letterboxed as the
 * window background and plays the audio with a MediaPlayer. Button clicks and a one-second Timer
 * post messages to a main-thread Handler, which swaps the play and pause buttons and keeps the
 * 0–100 seek bar in step with playback. For the same position it can copy the audio to storage and
 * register it in MediaStore as ringtone, notification or alarm, or hand it to a contact picker. It
 * can also set the image as wallpaper on a worker thread.
 */
package com.jalvavex.olympic;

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

	private LinearLayout adLayout;
	private AdView adView;
	private Button btn_SetRingtone, btn_SetWallpaper;
	private ImageButton btnPlay, btnPause, btnPrev, btnNext;

	private SeekBar seekBar;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * True only after the pause button was pressed, so the next play press resumes the existing
	 * player instead of recreating it; every other path sets it back to false.
	 */
	private boolean bPause = false;

	/**
	 * iCurPos is 0-based and comes from the "cur_pos" extra, or -1 if absent; resource names use
	 * iCurPos + 1, so position 0 maps to "r1".
	 */
	private int iCurPos, iTotals;
	private Resources resources;

	private MediaPlayer player;
	/**
	 * Message codes for the handler; SEEK_PROGRESS carries the target seek bar progress as an
	 * Integer in msg.obj.
	 */
	public final static int SHOW_PLAY = 1201, SHOW_PAUSE = 1202,
			UPDATE_PROGRESS = 1203, SEEK_PROGRESS = 1004;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");
		resources = getResources();

		Intent intent = getIntent();
		// With no "cur_pos" extra the position stays -1, so no background is drawn and a play
		// press shows the tip toast, because the range check there fails.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if (iCurPos != -1)
			setBackImg(iCurPos);

		// 定义handler
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Created on the main thread in onCreate, so these cases run there; the timer
				// thread and the seek listener reach the views only through these messages.
				switch (msg.what) {
				case SHOW_PLAY: {
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
				}
					break;

				case SHOW_PAUSE: {
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
				}
					break;

				case UPDATE_PROGRESS:
					// 设置当前播放的位置
					if (player != null) {
						int iCur = player.getCurrentPosition();
						int iDur = player.getDuration();
						// Skips the update while the duration is not known (0 or less), which also
						// avoids dividing by zero. Example: iCur 30000 ms, iDur 120000 ms gives
						// 100 * 30000 / 120000 = 25.
						if (iDur > 0) {
							String szCur = Definition.FormatTime(iCur) + "/"
									+ Definition.FormatTime(iDur);
							seekBar.setProgress(100 * iCur / iDur);
						}
					}
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					// 设置当前播放的位置
					if (player != null) {
						// Maps progress back to milliseconds. Example: duration 120000, progress
						// 25, max 100 gives 30000.
						int iCur = player.getDuration() * progress / seekBar.getMax();
						player.seekTo(iCur);
					}
					break;
				default:
					break;
				}
			}
		};

		// The handler is assigned before the timer starts, because the timer task sends to it from
		// its own thread.
		initView();
		// 定义定时器和定时任务
		timerTask = new TimerTask() {
			public void run() {
				if (player != null) {
					try {
						// Runs on the Timer thread while the main thread may release or replace
						// the player; an exception from isPlaying is logged and that tick is
						// skipped.
						if (player.isPlaying()) {
							// 发送歌曲正在播放消息
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// 定时器每秒执行一次
		timer = new Timer();
		// First run is immediate, then every 1000 ms; the task only posts messages and never
		// touches views.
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

		// Needs btnPrev and btnNext to be found above.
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
		// A maximum of 100 makes progress a percentage, which the handler's arithmetic relies on.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags during playback seek. The handler's own setProgress calls have
				// fromUser false, so they never loop back into a seek. While paused, dragging
				// moves the bar but not the player.
				if (fromUser == true && player != null
						&& player.isPlaying() == true) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});

		// 加载广告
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
			// The player is released and the pause flag cleared before the dialog opens, so a
			// later play press builds a new player rather than resuming a released one.
			bPause = false;
			releasePlayer();
			onSetRingtone();
			break;
		case R.id.btn_play:
			// A resume only calls start on the kept player; if it is null the buttons are left as
			// they are.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null)
						releasePlayer();

					try {
						// getIdentifier returns 0 when no such raw resource exists, and
						// MediaPlayer.create then yields null, which is handled just below.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
								"raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							// Leaves the switch at once and skips the final bPause reset, which is
							// already false in this branch.
							break;
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Releasing here nulls the field, so the next play press takes the
								// fresh-create branch.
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
					Toast.makeText(getApplicationContext(),
							R.string.tip_no_play, Toast.LENGTH_SHORT).show();
			}

			bPause = false;
			break;
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying() == true) {
				player.pause();
			}
			break;

		case R.id.btn_prev:
			// Clamped at 0; showButton hides prev at position 0, so the clamp only matters if the
			// button is still shown.
			iCurPos--;
			if (iCurPos < 0)
				iCurPos = 0;

			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);

			// Prev and next start playing the new position at once, releasing any current player
			// first.
			try {
				bPause = false;
				if (player != null)
					releasePlayer();

				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
						"raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Here completion only resets the player and keeps the field set, so the
						// next play press releases it and creates a new one.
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
			// Stepping past the end steps back. Example: iTotals 5, iCurPos 4 becomes 5, then 4
			// again.
			if (iCurPos == iTotals)
				iCurPos--;

			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null)
					releasePlayer();
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
						"raw", getPackageName());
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
	 * 释放player资源
	 */
	private void releasePlayer() {
		if (player != null) {
			// Stops before release and sends SHOW_PLAY only if audio was actually playing.
			if (player.isPlaying()) {
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}

			player.release();
			player = null;
		}
	}

	/**
	 * show button
	 */
	private void showButton() {
		// With 0 or 1 item both arrows hide. Example with iTotals 3: position 0 shows next only, 1
		// shows both, 2 shows prev only.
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
	 * 设置背景图
	 * 
	 * @param pos
	 *            图片索引
	 */
	private void setBackImg(int pos) {
		// Also keeps the resource name in the "r1".."r<iTotals>" range.
		if (pos < 0 || pos >= iTotals)
			return;

		int iBackground = resources.getIdentifier("r" + (pos + 1),
				"drawable", getPackageName());
		if (iBackground != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first decode reads only the width and height into opts and loads no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory
					.decodeResource(getResources(), iBackground, opts);
			int imgWidth = opts.outWidth;
			int imgHeight = opts.outHeight;

			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();

			// The image's height/width ratio is compared with the screen's. A relatively wider
			// image is fitted to the screen width, otherwise to the height. Example: screen
			// 480x800 (1.67), image 1000x500 (0.5) gives 480x240, then a vertical offset of (800 -
			// 240) / 2 = 280.
			float fRatioI = (float) imgHeight / imgWidth;
			float fRatioS = (float) screenHeight / screenWidth;

			int iDestW, iDestH;
			// 以设备屏幕长宽比作比较,
			if (fRatioI < fRatioS) {
				iDestW = screenWidth;
				iDestH = imgHeight * screenWidth / imgWidth;
			} else {
				iDestH = screenHeight;
				iDestW = imgWidth * screenHeight / imgHeight;
			}

			// 黑色背景图
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.RGB_565);
			// The canvas draws into a screen-sized RGB_565 bitmap filled black, so the bands the
			// image does not cover stay black.
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);

			// 等比缩放

			opts.inJustDecodeBounds = false;
			// The same opts are reused with inJustDecodeBounds now false, so this decode loads the
			// pixels.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					iBackground, opts);
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH,
					false);
			// createScaledBitmap can return the source itself when the size is unchanged, so the
			// source is recycled only when it is a separate bitmap.
			if (bmp != null && bmp != bmScale && bmp.isRecycled() == false)
				bmp.recycle();

			// 圖片繪製在畫布中央
			int iOffsetX, iOffsetY;
			// The fitted side gets an offset of 0, and the other side is centred.
			if ((screenWidth - iDestW) > 0)
				iOffsetX = (screenWidth - iDestW) / 2;
			else
				iOffsetX = 0;

			if ((screenHeight - iDestH) > 0)
				iOffsetY = (screenHeight - iDestH) / 2;
			else
				iOffsetY = 0;

			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);

			// Its pixels are already drawn into bm, so it can be recycled while bm stays in use by
			// the window background.
			if (bmScale != null && bmScale.isRecycled() == false)
				bmScale.recycle();
		} else {
			// When there is no drawable for this position, the window background is cleared.
			getWindow().setBackgroundDrawable(null);
		}
	}

	protected void onPause() {
		// Leaving the screen stops and frees playback and clears the pause flag, so on return play
		// starts the track from the beginning.
		bPause = false;
		releasePlayer();

		seekBar.setThumbOffset(0);

		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic task so no more progress messages are posted after the activity is
		// gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private boolean addAndSetRingtone(String strFile, int settype) {
		// Returns false when the MediaStore insert gave no URI; otherwise the new entry becomes
		// the system default for settype.
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);

		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype,
					localUri);
			return true;
		}

		return false;
	}

	private Uri addRingtone(String strFile, int settype) {
		// Builds the MediaStore row for the file. The ringtone, notification and alarm types each
		// set exactly one flag true; any other type leaves all four flags unset.
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.Audio.Media.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.Audio.Media.TITLE, file.getName());
		cvs.put(MediaStore.Audio.Media.SIZE, file.length());
		cvs.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");

		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", "
					+ "ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", "
					+ "notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);

		} else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", "
					+ "alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}

		Uri localUri = MediaStore.Audio.Media
				.getContentUriForPath(strFile);
		// Any existing row with the same file path is deleted first, so setting the same file
		// again replaces the entry instead of duplicating it.
		getContentResolver().delete(
				localUri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with an
	 * EDIT intent for the new URI. Any exception is swallowed, and a failure toast shows whenever
	 * the launch did not happen.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean bRet = false;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null)
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT",
						localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent,
						RingtoneManager.TYPE_NOTIFICATION);
				bRet = true;
			} catch (Exception e) {
			}

		if (!bRet)
			Toast.makeText(this, getString(R.string.tip_set_fail),
					Toast.LENGTH_SHORT).show();

		return bRet;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		// The request code picks which default the returned URI becomes; codes outside the three
		// types are ignored.
		if (resultCode == RESULT_OK) {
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

	/**
	 * An ACTION_UP that reaches the activity opens ImgViewLarge with the position under "curPos"
	 * and the count under "total".
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
		}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void onSetRingtone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				Log.i(TAG, "onSetRingtone: item=" + item);

				StringBuilder sb = new StringBuilder();
				// Builds root/WallpaperAndRing/<kind>/<position+1>.mp3. Example: a root of
				// /sdcard, item 1 and iCurPos 2 give /sdcard/WallpaperAndRing/Notification/3.mp3;
				// a separator is added only when the root lacks one.
				String strRoot = Definition.getRoot();
				if (strRoot.endsWith(File.separator))
					sb.append(strRoot);
				else {
					sb.append(strRoot);
					sb.append(File.separator);
				}
				sb.append("WallpaperAndRing/");
				// Items 0–2 map to ringtone, notification and alarm; any other item goes to the
				// Contact folder and keeps the ringtone type.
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
				} else
					sb.append("Contact/");
				sb.append(iCurPos + 1 + ".mp3");

				// 创建文件
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
						"raw", getPackageName());
				// The raw audio is copied anew on each choice. Because releaseRaw deletes the
				// output on error, the existence check below detects a failed copy.
				releaseRaw(iRaw, sb.toString());
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				if (!new File(sb.toString()).exists()) {
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Only items 0–2 set a default and item 3 opens the contact picker; other item
				// numbers copy the file and stop there.
				if (item == 0 || item == 1 || item == 2) {
					// 添加到系统中并且设置
					if (addAndSetRingtone(sb.toString(), type)) {
						Toast.makeText(PlayActivity.this,
								R.string.tip_set_success, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail,
								Toast.LENGTH_SHORT).show();
					}
				} else if (item == 3) {
					// 选择联系人
					chooseContactForRingtone(sb.toString());
				}
			}

		});
		builder.create().show();

	}

	/**
	 * This copies the raw resource to strOut in 2048-byte chunks and creates missing parent
	 * folders. On an error during the copy the output file is deleted, and both streams are closed
	 * in every case.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		File fout = new File(strOut);
		// If the folders cannot be created, opening the stream below throws and the catch handles
		// it.
		if (fout.getParentFile().exists() == false)
			fout.getParentFile().mkdirs();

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
			// Removes the partial file so callers can treat a missing file as failure.
			fout.delete();
		} finally {
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private Bitmap bmpWall;
	/**
	 * Shared with the worker thread in onSetWallpaper, which dismisses it when done.
	 */
	private ProgressDialog progressDialog;

	public void onSetWallpaper() {
		// The last argument makes the dialog indeterminate; it stays up until the worker thread
		// dismisses it.
		progressDialog = ProgressDialog.show(this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going),
				true);

		// Decoding, resizing and setWallpaper run off the main thread. The dialog is dismissed
		// both after success and after an IOException.
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r"
							+ (iCurPos + 1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources,
							iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						// Only the decoded source is recycled here; the resized bitmap returned by
						// resizeBitMap is not.
						if (pngBM.isRecycled() == false)
							pngBM.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();

		Log.v(TAG, "setWallpaperFun ");
	}

	public Bitmap resizeBitMap(final Bitmap bmInput) {
		// Delegates the scaling to a WPUtil built with this activity as its context.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
