/*
 * Plays one of a numbered set of bundled audio clips and shows its matching picture. The 0-based
 * position iCurPos maps to the raw and drawable resources named "r" plus iCurPos+1. onClick
 * creates, pauses, resumes or releases a single MediaPlayer, and button and seekbar changes go
 * through the Handler so they run on the UI thread. A Timer posts UPDATE_PROGRESS once a second
 * while a clip plays. Other paths copy the current clip to a file, register it with MediaStore and
 * make it the default ringtone, notification or alarm, or decode the picture on a worker thread
 * and install it as wallpaper.
 */
package com.jalvavex.rockroll;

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
	 * Handler message codes; SEEK_PROGRESS carries an Integer progress value of 0..100 in obj, and
	 * the other three are sent as empty messages.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;

	/**
	 * True only after btn_pause, and it makes btn_play resume the kept player instead of reloading
	 * the clip; every path that replaces or releases the player sets it back to false.
	 */
	private boolean bPause = false;
	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private SeekBar seekBar;
	private Button btn_SetRingtone, btn_SetWallpaper;

	private MediaPlayer player;

	/**
	 * Zero-based index of the current clip, taken from the "cur_pos" extra, or -1 when that extra
	 * is absent; meaningful values run from 0 to iTotals-1.
	 */
	private int iCurPos;
	private int iTotals;

	private Resources resources;
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
	private Handler handler;

	private Timer timer;
	private TimerTask timerTask;
	private LinearLayout adLayout;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 显示内容
		setContentView(R.layout.play);

		// Method tracing starts here and is stopped in onPause.
		Debug.startMethodTracing("trace");

		resources = this.getResources();

		// 获得正确的位置
		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);// 当前放音的位置
		iTotals = intent.getIntExtra("total", 0);// 有多少个可以播放的文件?
		// With no position there is no background; setBackImg also ignores any position outside
		// 0..iTotals-1.
		if (iCurPos != -1)
			setBackImg(iCurPos);

		// Created on the UI thread, so the timer thread and the click and completion callbacks can
		// post view changes through it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_PROGRESS:

					// The player is null between clips and after onPause, and a duration of 0 or
					// less is skipped to avoid dividing by zero; e.g. 30000 ms of a 120000 ms clip
					// gives 30000*100/120000 = 25.
					if (null != player) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen > 0) {
							String s = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}

					break;
				case SHOW_PLAY:

					// Exactly one of the play and pause buttons is visible: play when idle or
					// paused, pause while a clip runs.
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					// Seek target in milliseconds from the 0..100 bar value; e.g. a 200000 ms
					// track at progress 25 gives 200000*25/100 = 50000. The player may have been
					// released (e.g. on completion) before this message runs, hence the check.
					if (player != null) {
						int iSecond = (player.getDuration() * progress)
								/ seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				default:
					break;
				}
			}

		};
		// initView assigns the seekBar and buttons that the handler cases use.
		initView();
		timerTask = new TimerTask() {
			@Override
			public void run() {

				// Runs on the Timer's own thread, so it only queries the player and posts a
				// message; the catch covers calls on a player that has just been released.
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
		// First run at once, then every 1000 ms until onDestroy cancels the timer.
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

		// Sets prev and next visibility from iCurPos and iTotals, which onCreate read before
		// calling this method.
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
		// Both handler paths assume this 0..100 scale when they turn milliseconds into progress
		// and progress back into milliseconds.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags during playback cause a seek; the handler's own setProgress
				// calls arrive with fromUser false, so progress updates never turn into seeks.
				if (fromUser) {
					if (player != null && player.isPlaying()) {
						Message msg = new Message();
						msg.what = SEEK_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
				}

			}
		});
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	/**
	 * Dispatches on view id; bPause decides whether play resumes the current player or loads the
	 * clip again.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		// 设置为墙纸
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		// 设置为铃声
		case R.id.btn_set_ringtone:
			// Playback is stopped and released before the ringtone dialog opens, and the flag is
			// cleared so the next play tap reloads the clip.
			bPause = false;
			releasePlayer();
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Paused case: the existing player continues from where it stopped.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// 位置无效时，不能开始放音
				if (iCurPos >= 0 && iCurPos < iTotals) {
					// 释放媒体播放
					if (player != null) {
						// Releasing first keeps at most one MediaPlayer alive.
						releasePlayer();
					}
					try
					{
						// 装载需要的多媒体文件
						int iRaw = resources
								.getIdentifier("r" + (iCurPos + 1),
										"raw", getPackageName());
						// e.g. iCurPos 2 looks up raw resource "r3"; getIdentifier gives 0 for a
						// missing name, and MediaPlayer.create returns null when it cannot open
						// the resource, which the check below handles.
						player = MediaPlayer.create(PlayActivity.this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							// This break leaves the switch before the bPause assignment below,
							// which is harmless because bPause is already false in this branch.
							break;
						}

						// 当前媒体文件播放结束时释放播放器并恢复播放按钮
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							// After a clip ends the player is released, so the next play tap
							// builds a new one and starts from the beginning.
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
							R.string.tip_no_play, Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Whatever happened above, play leaves the non-paused state.
			bPause = false;
			break;
			
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			// The flag is set even when nothing is playing; if no player exists, the next play tap
			// only clears it again.
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0, so prev on the first clip reloads the first clip.
			iCurPos--;
			if (iCurPos < 0) {
				iCurPos = 0;
			}
			// The buttons and background are refreshed for the new position before its player is
			// created.
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
						"raw", getPackageName());
				player = MediaPlayer.create(PlayActivity.this, iRaw);

				// This listener resets the finished player instead of releasing it, so the player
				// field stays non-null until the next release.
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
			// Past the end the increment is undone; e.g. with iTotals 5, iCurPos 4 goes to 5 and
			// back to 4, replaying the last clip.
			iCurPos++;
			if (iCurPos == iTotals)
				iCurPos--;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}

				// 装载资源文件中要求的文件
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
						"raw", getPackageName());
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
	 * Stops a playing player and asks for the play button, then releases and nulls any existing
	 * player, so player != null means a clip is loaded.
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
	 * Hides prev on the first clip and next on the last, and hides both when there are 0 or 1
	 * clips; e.g. iTotals 3 gives next only at 0, both at 1, prev only at 2. A position outside
	 * the range changes nothing.
	 */
	private void showButton() {

		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {

			if (iCurPos == 0) {// 第一个
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1) {// 不是最后一个
					btnNext.setVisibility(View.VISIBLE);
				}
			}
			if (iCurPos > 0 && iCurPos < iTotals - 1) {// 不是第一个也不是最后一个
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos == iTotals - 1) {// 最后一个
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0) { // 不是第一个，有前一个
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Paints a screen-sized RGB_565 bitmap black, draws the r(pos+1) drawable on it scaled to fit
	 * with its aspect ratio kept and centred, and sets the result as the window background; a
	 * missing drawable clears the background.
	 */
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos + 1),
					"drawable", getPackageName());
			if (iBackground != 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 这里设置的是true
				opts.inJustDecodeBounds = true;
				// This first pass fills only outWidth and outHeight, without allocating pixels.
				BitmapFactory.decodeResource(getResources(),
						iBackground, opts);
				// 获取到这个图片的原始宽度和高度
				int picWidth = opts.outWidth;
				int picHeight = opts.outHeight;
				// 获取屏的宽度和高度
				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();// 获取屏幕的高度
				// 根据屏的大小和图片大小计算出缩放比例
				float fRatioI = (float) picHeight / picWidth;// 以高为基准
				float fRatioS = (float) screenHeight / screenWidth;// 以高为基准

				int iDestW, iDestH;
				// Compares height/width ratios: a picture relatively wider than the screen fills
				// the width, otherwise it fills the height. E.g. an 800x600 picture on a 480x800
				// screen gives 0.75 < 1.67, so it is drawn 480x360 at y offset (800-360)/2 = 220.
				if (fRatioI < fRatioS) {
					iDestW = screenWidth;
					iDestH = (screenWidth * picHeight) / picWidth;
				} else {
					iDestH = screenHeight;
					iDestW = (screenHeight * picWidth) / picHeight;
				}

				Bitmap bmpRet = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpRet);
				canvas.drawColor(Color.BLACK);

				// 这里设置的是false
				opts.inJustDecodeBounds = false;
				// The flag must be cleared here, or decodeResource returns no bitmap and only
				// reads bounds again.
				Bitmap bmpTemp = BitmapFactory.decodeResource(getResources(),
						iBackground, opts);
				Bitmap bmpScaleTemp = Bitmap.createScaledBitmap(bmpTemp, iDestW,
						iDestH, false);
				// The identity check matters because createScaledBitmap may hand back the same
				// object when the size already matches.
				if (bmpTemp != null && bmpTemp != bmpScaleTemp && !bmpTemp.isRecycled())
					bmpTemp.recycle();

				int iOffsetX = 0, iOffsetY = 0;
				if (screenWidth - iDestW > 0) {
					iOffsetX = (screenWidth - iDestW) / 2;
				}
				if (screenHeight - iDestH > 0) {
					iOffsetY = (screenHeight - iDestH) / 2;
				}
				canvas.drawBitmap(bmpScaleTemp, iOffsetX, iOffsetY, null);

				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				// bmpRet now belongs to the drawable, so only the scaled copy, already drawn onto
				// it, is recycled.
				BitmapDrawable background = new BitmapDrawable(bmpRet);
				this.getWindow().setBackgroundDrawable(background);
				if (bmpScaleTemp != null && !bmpScaleTemp.isRecycled())
					bmpScaleTemp.recycle();
			} else {
				this.getWindow().setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * Leaving the screen stops and releases playback and clears the pause flag, so on return a
	 * play tap reloads the clip from the start.
	 */
	@Override
	protected void onPause() {
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	/**
	 * Cancels the once-per-second progress task and its timer thread and destroys the ad view.
	 */
	@Override
	protected void onDestroy() {
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

	}

	/**
	 * Returns false only when the MediaStore insert yields no Uri; otherwise the new entry becomes
	 * the default sound for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {

		boolean bRet = true;

		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null)
			RingtoneManager.setActualDefaultRingtoneUri(this, settype,
					localUri);
		else
			bRet = false;
		return bRet;
	}

	/**
	 * Deletes any MediaStore row with the same DATA path before inserting, so setting the same
	 * file twice leaves one row; it returns the new row's Uri or null. Each of the three known
	 * types sets exactly one of the ringtone, notification and alarm flags, and other values set
	 * none.
	 */
	private Uri addRingtone(String strFile, int settype) {

		ContentValues localContentValues = new ContentValues();
		localContentValues.put(MediaStore.MediaColumns.DATA, strFile);
		File localFile = new File(strFile);
		localContentValues.put(MediaStore.MediaColumns.TITLE,
				localFile.getName());
		localContentValues.put(MediaStore.MediaColumns.SIZE,
				localFile.length());
		localContentValues.put(MediaStore.MediaColumns.MIME_TYPE,
				"audio/mp3");
		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", ringtone");
			localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
					Boolean.valueOf(true));
			localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
					Boolean.valueOf(false));
			localContentValues.put(MediaStore.Audio.Media.IS_ALARM,
					Boolean.valueOf(false));
			localContentValues.put(MediaStore.Audio.Media.IS_MUSIC,
					Boolean.valueOf(false));
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", notification");
			localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
					Boolean.valueOf(false));
			localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
					Boolean.valueOf(true));
			localContentValues.put(MediaStore.Audio.Media.IS_ALARM,
					Boolean.valueOf(false));
			localContentValues.put(MediaStore.Audio.Media.IS_MUSIC,
					Boolean.valueOf(false));
		} else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", alarm");
			localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
					Boolean.valueOf(false));
			localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
					Boolean.valueOf(false));
			localContentValues.put(MediaStore.Audio.Media.IS_ALARM,
					Boolean.valueOf(true));
			localContentValues.put(MediaStore.Audio.Media.IS_MUSIC,
					Boolean.valueOf(false));
		}
		// MediaStore chooses the internal or external audio table from the file path.
		Uri localUri = MediaStore.Audio.Media
				.getContentUriForPath(strFile);
		getContentResolver().delete(
				localUri,
				MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		return getContentResolver().insert(localUri, localContentValues);

	}

	/**
	 * Registers the file as a ringtone, then opens this package's ChooseContactActivity with an
	 * EDIT intent on the new Uri; if the insert or the start fails, it shows the failure toast and
	 * returns false.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean bRet = true;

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
			} catch (Exception localException) {
				bRet = false;
			}
		else
			bRet = false;
		if (!bRet)
			Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();

		return bRet;
	}

	// 选择铃声返回之后的
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK replies are handled; the request code picks which default is set, and a
		// reply without EXTRA_RINGTONE_PICKED_URI changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			Uri localUri = (Uri) data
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
				}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A touch released where no child view consumes it opens ImgViewLarge at the current position
	 * and total; the event is still passed on to the superclass.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(PlayActivity.this,
					ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The chosen item fixes the target path
	 * <root>/WallpaperAndRing/<Ringtone|Notification|Alarm|Contact>/<iCurPos+1>.mp3, e.g. item 1
	 * at iCurPos 0 gives .../Notification/1.mp3.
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
						// Prevents a doubled separator when the root path already ends with one.
						if (strRoot.endsWith(File.separator))
							sb.append(strRoot);
						else
							sb.append(strRoot).append(File.separator);
						sb.append("WallpaperAndRing/");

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

							// Any item past 2 uses the Contact folder with the ringtone type, but
							// only item 3 leads to an action below.
							type = RingtoneManager.TYPE_RINGTONE;
							sb.append("Contact/");
						}

						sb.append(iCurPos + 1).append(".mp3");
						int iRaw = resources
								.getIdentifier("r" + (iCurPos + 1), "raw",
										getPackageName());
						// The copy runs on the UI thread inside the dialog callback; releaseRaw
						// deletes a partial file on error, so the existence check is the success
						// test.
						releaseRaw(iRaw, sb.toString());
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this,
									R.string.tip_set_fail,
									Toast.LENGTH_SHORT).show();
							return;
						}

						Log.i(TAG, "file=" + sb.toString() + " type=" + type);

						if (item == 0 || item == 1 || item == 2) {
							boolean bRet = addAndSetRingtone(sb.toString(), type);
							if (bRet)
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_success,
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_fail,
										Toast.LENGTH_SHORT).show();
						} else if (item == 3) {
							chooseContactForRingtone(sb.toString());
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Creates missing parent folders and copies the raw resource to strOut in 2048-byte chunks,
	 * replacing any earlier file. Any failure deletes the output, and both streams are closed in
	 * finally.
	 */
	private void releaseRaw(int iRaw, String strOut) {

		File outFile = new File(strOut);
		if (!outFile.getParentFile().exists()) {
			outFile.getParentFile().mkdirs();
		}
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = resources.openRawResource(iRaw);
			output = new FileOutputStream(strOut);
			byte[] buffer = new byte[2048];
			int iRead = 0;
			while ((iRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, iRead);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			outFile.delete();
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != output) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows an indeterminate progress dialog, then a new thread decodes the r(iCurPos+1) drawable,
	 * resizes it and sets it as wallpaper; that thread dismisses the dialog after success, after
	 * an IOException, or when the decode returns null.
	 */
	public void onSetWallpaper() {

		progressDialog = ProgressDialog.show(
				PlayActivity.this,
				resources
						.getString(R.string.file_view_setWallpaper_title),
				resources
						.getString(R.string.file_view_setWallpaper_going),
				true);
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources,
							iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);

						if (!pngBM.isRecycled())
							pngBM.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		});
		myThread.start();

		Log.v(TAG, "setWallpaperFun ");
	}

	/**
	 * Builds a new WPUtil with this activity each call and returns whatever its
	 * resizeBitmapByPhone produces.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {

		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

}
