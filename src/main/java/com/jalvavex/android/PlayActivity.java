/*
 * Plays one numbered item from a set of paired raw sounds and drawables named r1, r2 and so on,
 * chosen by the position and count passed in the launching intent. Button clicks, the seek bar and
 * a once-a-second timer all route UI changes through one main-thread Handler, which swaps the play
 * and pause buttons and moves the seek bar. The player field holds at most one MediaPlayer, and
 * each creation point frees the previous one through releasePlayer first. The same position also
 * drives the scaled window background, the wallpaper applied on a worker thread, and the copy of
 * the sound written to storage and registered in the MediaStore as a ringtone, notification or
 * alarm, or passed to a contact picker.
 */
package com.jalvavex.android;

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
	 * Message codes for handler; only SEEK_PROGRESS carries a payload, the seek-bar percentage as
	 * an Integer in msg.obj.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	private Resources resources;
	private Button btn_SetRingtone, btn_SetWallpaper;
	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private SeekBar seekBar;
	private Handler handler;
	/**
	 * True only after the pause button, telling the play button to resume the existing player
	 * instead of building a new one; every other playback action and onPause clear it.
	 */
	private boolean bPause = false;
	/**
	 * Zero-based index of the current item, while resource names use iCurPos + 1. Stays -1 when
	 * the intent has no cur_pos extra, and the play button then shows the no-play tip.
	 */
	private int iCurPos;
	private int iTotals;
	private MediaPlayer player;
	private TimerTask timerTask;
	private Timer timer;
	private Bitmap bmpWall;
	private LinearLayout adLayout;
	private AdView adView;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
        Debug.startMethodTracing("trace");
		resources = getResources();
		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		// With the -1 default no background is drawn; setBackImg would also reject it, since it
		// checks the range itself.
		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}
		// Created before initView and the timer because both post to it; it runs on the main
		// thread, so the timer thread never touches views directly.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen > 0) {
							String s1 = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);
							// Maps playback time onto the 0..100 range set in initView: 45000 ms
							// of 180000 ms gives 45000*100/180000 = 25. The totalLen check avoids
							// dividing by zero before the duration is known.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						// Inverse of UPDATE_PROGRESS: progress 25 on max 100 with a 180000 ms
						// track seeks to 180000*25/100 = 45000 ms. Multiplying before dividing
						// keeps the integer result from collapsing to zero.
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
				default:
					break;
				}
			}
		};
		initView();
		// Runs on the Timer's own thread every 1000 ms from the start and only posts
		// UPDATE_PROGRESS while audio plays. Any exception from isPlaying is printed and
		// swallowed, so the timer thread is not ended by it.
		timerTask = new TimerTask() {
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
		// Both the task and the timer are cancelled in onDestroy, which stops this polling.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Looks up the views and wires them to this activity's onClick. It runs after iCurPos and
	 * iTotals are read from the intent, because showButton decides prev/next visibility from them;
	 * play starts visible and pause hidden.
	 */
	private void initView() {
		btn_SetRingtone = (Button) this.findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) this.findViewById(R.id.btn_set_wallpaper);
		btnPlay = (ImageButton) this.findViewById(R.id.btn_play);
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton) this.findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton) this.findViewById(R.id.btn_prev);
		btnNext = (ImageButton) this.findViewById(R.id.btn_next);
		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		adLayout = (LinearLayout) this.findViewById(R.id.adlayout);
		showButton();
		// Half the display width and the button height from Definition are computed only for the
		// log lines below.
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
		// A maximum of 100 makes the bar a percentage, which the SEEK_PROGRESS and UPDATE_PROGRESS
		// arithmetic relies on.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags while audio is actually playing become seeks; setProgress calls
				// from UPDATE_PROGRESS arrive with fromUser false, so they do not loop back into a
				// seek.
				if (fromUser && null != player && player.isPlaying()) {
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});
		// The banner is built in code, added to adlayout and loaded at once; onDestroy destroys
		// it.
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
			// The ringtone path copies the raw sound to storage, so playback is stopped and freed
			// first and the pause flag cleared; a later play tap starts the item fresh.
			this.releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume case reuses the paused player. If player is null nothing starts, but bPause
			// is still cleared at the end of the case, so the next tap loads the item again.
			if (bPause) {
				if (null != player) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// Guards the -1 default and positions past the count; item i loads raw resource
				// r(i+1), so iCurPos 0 loads r1.
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (null != player) {
						this.releasePlayer();
					}
					try {
						final int iRaw = resources.getIdentifier("r"
								+ (iCurPos + 1), "raw", this.getPackageName());
						player = MediaPlayer.create(this, iRaw);
						// MediaPlayer.create returns null when the resource cannot be prepared;
						// play stays visible, and break leaves the switch before bPause is reset.
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// On natural end this player is fully released and the field
								// nulled, so the next play tap takes the create path again.
								PlayActivity.this.releasePlayer();
								PlayActivity.this
										.handler.sendEmptyMessage(SHOW_PLAY);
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
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Clamps at 0, so prev on the first item replays it. Visibility and background are
			// refreshed before the player is swapped.
			iCurPos--;
			if (iCurPos < 0) {
				iCurPos = 0;
			}
			showButton();
			setBackImg(iCurPos);
			int iRaw;
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (null != player) {
					this.releasePlayer();
				}
				iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",
						this.getPackageName());
				player = MediaPlayer.create(this, iRaw);
				// This listener resets the player instead of releasing it, so player stays
				// non-null after the track ends; a later play tap, with bPause false, releases it
				// before creating a new one.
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
			// Steps back on reaching iTotals, so next on the last item replays it: with iTotals 5
			// and iCurPos 4 the increment gives 5, which is undone to 4.
			if (iCurPos == iTotals) {
				iCurPos--;
			}
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (null != player) {
					this.releasePlayer();
				}
				iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",
						this.getPackageName());
				player = MediaPlayer.create(this.getApplicationContext(), iRaw);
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
	 * Stops the player only if it is playing, then shows play, releases its native resources and
	 * nulls the field. The null check makes repeated calls do nothing, for example from onPause
	 * after a completion listener already released it.
	 */
	private void releasePlayer() {
		if (null != player) {
			if (player.isPlaying()) {
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}

	/**
	 * Hides prev on the first item and next on the last, shows both in between, and hides both for
	 * zero or one items. With iTotals 3, position 0 shows next only, 1 shows both, 2 shows prev
	 * only. A position outside 0..iTotals-1 matches no branch and leaves visibility unchanged.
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
	}

	/**
	 * Fills the window background with drawable r(pos+1), scaled to fit the screen with its aspect
	 * ratio kept and centered over black; a missing drawable clears the background, and
	 * out-of-range positions change nothing.
	 */
	private void setBackImg(int pos) {
		if (pos < 0 || pos >= iTotals)
			return;

		int iBackground = resources.getIdentifier("r" + (pos + 1),
				"drawable", this.getPackageName());
		if (iBackground != 0) {
			// 读取图片长宽
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode pass reads only the dimensions, so no pixel memory is allocated
			// before the target size is known.
			options.inJustDecodeBounds = true;
			BitmapFactory
					.decodeResource(this.getResources(), iBackground, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;

			// 获取屏幕分辨率
			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();

			// 根据屏幕分辨率调整位图的大小比例
			float fRatioI = (float) imgHeight / imgWidth;
			float fRatioS = (float) screenHeight / screenWidth;
			int iDestW, iDestH;
			// An image relatively wider than the screen fills the width, otherwise the height.
			// Example: an 800x600 image on a 480x800 screen gives 0.75 < 1.67, so width 480 and
			// height 600*480/800 = 360.
			if (fRatioI < fRatioS) {
				iDestW = screenWidth;
				iDestH = imgHeight * screenWidth / imgWidth;
			} else {
				iDestH = screenHeight;
				iDestW = imgWidth * screenHeight / imgHeight;
			}
			// RGB_565 uses two bytes per pixel; the bitmap covers the whole screen, so any area
			// not covered by the image stays black.
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);// 背景填充为黑色
			// 构建内存图片并缩放
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
					iBackground, options);
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH,
					false);
			// createScaledBitmap can hand back the source itself when the size already matches, so
			// the source is recycled only when it is a separate bitmap.
			if (null != bmp && bmp != bmScale && !bmp.isRecycled()) {
				bmp.recycle();
			}
			// 画布居中绘制
			int iOffsetX = 0, iOffsetY = 0;
			// In the example above the vertical offset is (800-360)/2 = 220; the dimension that
			// fills the screen keeps offset 0.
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
			// drawBitmap has already copied bmScale's pixels into bm, so bmScale can be recycled
			// while the drawable keeps bm.
			if (null != bmScale && !bmScale.isRecycled()) {
				bmScale.recycle();
			}
		} else {
			getWindow().setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onPause() {
		// Playback does not survive leaving the screen: the player is freed and the pause flag
		// cleared, so returning and tapping play restarts the item. Method tracing begun in
		// onCreate ends here.
		bPause = false;
		this.releasePlayer();
        seekBar.setThumbOffset(0);
        Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Ends the once-a-second progress polling; a Timer's thread otherwise keeps running after
		// the activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Registers the file in the MediaStore and, when the insert yields a Uri, makes it the system
	 * default for settType; returns false when no Uri comes back.
	 */
	private boolean addAndSetRingtone(String strFile, int settType) {
		Uri localUri = addRingtone(strFile, settType);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settType,
					localUri);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a MediaStore audio row: title from the file name, size from its length, and for a
	 * ringtone, notification or alarm type exactly that flag true and the others, music included,
	 * false. Any other type sets no flags.
	 */
	private Uri addRingtone(String strFile, int settType) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, Long.valueOf(file.length()));
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		if (settType == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settType + ", file=" + strFile
					+ ", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(true));
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		} else if (settType == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + settType + ", file=" + strFile
					+ ", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(true));
			cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		} else if (settType == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settType + ", file=" + strFile
					+ ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
			cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(true));
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
		}
		// An earlier row with the same _data path is deleted first, so setting the same file again
		// leaves one entry instead of duplicates; the content Uri is chosen to match the storage
		// the path is on.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(localUri,
				"_data=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone and opens ChooseContactActivity in this package with an
	 * EDIT intent on the new Uri. A failed insert or an exception while starting shows the failure
	 * toast and returns false.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean bValue = true;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT",
						localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return bValue;
			} catch (Exception localException) {
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		bValue = false;
		return bValue;
	}

	/**
	 * Applies the Uri from the picked-ringtone extra as the default of the kind named by
	 * requestCode; a result other than RESULT_OK, or one without the extra, changes nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		if (resultCode == Activity.RESULT_OK) {
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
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
				default:
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	/**
	 * A touch release that reaches the activity, because no child view consumed it, opens
	 * ImgViewLarge with the current position and count.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			this.startActivity(intent);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The chosen list index selects both the setting type and a subfolder under
	 * Definition.getRoot()/WallpaperAndRing/; the raw sound is copied there as (iCurPos+1).mp3.
	 * Example: index 1 at iCurPos 2 writes .../WallpaperAndRing/Notification/3.mp3 and sets it as
	 * the notification sound.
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
						// Adds a separator only when the root lacks one, so the path never gets a
						// doubled separator.
						if (strRoot.endsWith(File.separator)) {
							sb.append(strRoot);
						} else {
							sb.append(strRoot);
							sb.append(File.separator);
						}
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
							sb.append("Contact/");
						}
						sb.append((iCurPos + 1) + ".mp3");
						final int iRaw = resources.getIdentifier("r"
								+ (iCurPos + 1), "raw", getPackageName());
						releaseRaw(iRaw, sb.toString());
						// A missing file here means the copy failed, and nothing is registered.
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this,
									R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "file=" + sb.toString() + " type=" + type);
						// Indexes 0 to 2 set a system default directly, while index 3 goes through
						// the contact picker; an index above 3 is copied into Contact/ and
						// registered nowhere.
						if (item == 0 || item == 1 || item == 2) {
							if (addAndSetRingtone(sb.toString(), type)) {
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_success, Toast.LENGTH_SHORT)
										.show();
							}
							else {
								Toast.makeText(PlayActivity.this,
										R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							}
						} else if (item == 3) {
							chooseContactForRingtone(sb.toString());
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Copies a raw resource to strOut in 2 KB chunks, creating parent folders as needed. On a copy
	 * error the output file is deleted, so callers can check that it exists.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		File fout = new File(strOut);
		if (!fout.getParentFile().exists()) {
			fout.getParentFile().mkdirs();
		}
		InputStream isr = null;
		FileOutputStream fos = null;
		try {
			isr = resources.openRawResource(iRaw); // 开始读取数据
			fos = new FileOutputStream(strOut);
			byte[] buffer = new byte[2048];
			for (int iRead; (iRead = isr.read(buffer)) != -1;) {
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
	 * Shows an indeterminate progress dialog, then decodes, resizes and applies the wallpaper on a
	 * new thread so decoding does not block the UI. The dialog is dismissed at the end of that
	 * thread whether or not the work threw.
	 */
	public void onSetWallpaper() {
		progressDialog = ProgressDialog
				.show(PlayActivity.this, resources
						.getString(R.string.file_view_setWallpaper_title),
						resources.getString(R.string.file_view_setWallpaper_going),
						true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Decodes the same r(iCurPos+1) drawable as the background, at full size this
					// time; any exception in these steps is printed and swallowed.
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(
							resources, iRaw);
					Bitmap bm = resizeBitMap(pngBM);
					setWallpaper(bm);
					if (!pngBM.isRecycled()) {
						pngBM.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}

	/**
	 * Delegates scaling to WPUtil.resizeBitmapByPhone, with a WPUtil built on this activity.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(this);
		Bitmap bmpPhone = wputil.resizeBitmapByPhone(bmInput);
		return bmpPhone;
	}
}
