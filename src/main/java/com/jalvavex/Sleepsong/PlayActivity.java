/*
 * Plays one of a numbered set of bundled audio clips and shows the matching drawable as a
 * letterboxed window background. The user can step through items, set the clip as ringtone,
 * notification, alarm or contact ringtone, or set the image as wallpaper. The index and count
 * arrive in the launching intent, and every resource is looked up by the name "r" + (index + 1) in
 * either the raw or the drawable folder. Clicks and seek-bar drags post messages to one
 * main-thread Handler, which toggles the play/pause buttons and moves or seeks the bar. A Timer on
 * its own thread posts a progress message every second while a clip plays.
 */
package com.jalvavex.Sleepsong;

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
	private final static String TAG = "PlayActivity";

	private Resources resources;

	private Timer timer;
	private TimerTask timerTask;

	private MediaPlayer player;
	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private Button btn_SetRingtone, btn_SetWallpaper;
	private SeekBar seekBar;

	// 表明是播放还是暂停
	private boolean bPause = false;

	private LinearLayout adLayout;
	private AdView adView;

	/**
	 * Message codes for the Handler below; only their distinctness matters, since they are
	 * compared only in its switch.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	/**
	 * Created in onCreate before the timer starts, so the timer thread and the listeners can
	 * always post to it; all view changes go through it on the main thread.
	 */
	private Handler handler;

	private ProgressDialog progressDialog;

	/**
	 * Zero-based index of the current item; resource names add one, so index 0 maps to r1. It is
	 * -1 when the intent carried no position.
	 */
	private int iCurPos;
	private int iTotals;

	private Bitmap bmpWall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		// 调试时用到的
		Debug.startMethodTracing("trace");

		resources = getResources();

		Intent intent = this.getIntent();
		//读取上一个页面传来的数据，默认为-1和0
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		// 如果不是从上一页传值过来，则背景图片为默认图片，否则背景图片为上一页点中的图片
		if (iCurPos != -1) {
			// Without a position the layout's own background stays in place.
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
						// Maps the 0–100 bar value to milliseconds, e.g. progress 50 of max 100 on
						// a 180000 ms clip seeks to 90000 ms.
						int iSecond = (progress * player.getDuration())
								/ seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case UPDATE_PROGRESS://更新时间函数
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						// The guard skips the division while the duration is still unknown or
						// zero.
						if (totalLen > 0) {
							String s = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);
							// Progress is a percentage of the 100-step bar, e.g. 45000 of 180000
							// ms gives 25.
							seekBar.setProgress((curLen * 100) / (totalLen));
						}
					}
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
				}
			}
		};

		initView();
		// 每秒刷新一次播放进度
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts a message and leaves the seek bar to
				// the Handler. The catch covers isPlaying throwing IllegalStateException on a
				// player in an invalid state.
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
		// No initial delay, then a period of 1000 ms until onDestroy cancels it.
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

		showButton();

		// These sizes are only logged.
		int width = Definition.iDisplayWidth / 2;
		int height = Definition.iButtonHeight;
		//日志输出功能
		Log.v(TAG, "width = " + width);
		Log.v(TAG, "height = " + height);

		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		seekBar.setThumbOffset(0);
		// A maximum of 100 makes the bar a percentage, matching the UPDATE_PROGRESS and
		// SEEK_PROGRESS arithmetic.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			//进度改变时
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The fromUser check ignores the Handler's own setProgress calls, which would
				// otherwise trigger a seek back to the same spot every second. While paused, a
				// drag moves only the bar.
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

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper://设置壁纸
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback stops and the pause flag clears before the dialog, so a later Play builds a
			// fresh player.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play://播放按钮
			
			// bPause is true only after the pause button, so an existing paused player is resumed
			// instead of recreated.
			if (bPause) {//设置显示暂停按钮
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE); 
				}
			} else if (iCurPos >= 0 && iCurPos < iTotals) {
				if (player != null) {
					releasePlayer();
				}
				try {
					// getIdentifier returns 0 when no raw resource has that name, and
					// MediaPlayer.create returns null on failure. That case is handled by
					// restoring the play button.
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"raw", getPackageName());
					player = MediaPlayer.create(this, iRaw);
					if (player == null) {
						handler.sendEmptyMessage(SHOW_PLAY);
						break;
					}
					// Releasing on completion leaves player null, so the next Play click goes down
					// the create path.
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
			// Cleared on every branch, so a second Play click after resuming also recreates the
			// player.
			bPause = false;
			break;
		case R.id.btn_pause://设置暂停按钮
			handler.sendEmptyMessage(SHOW_PLAY);//执行试图改变
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev: //前一张
			// Clamped at the first item, so Prev at index 0 reloads and restarts the same clip.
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
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",
						getPackageName());
				// Prev and Next start playback at once. Their completion listener resets rather
				// than releases, leaving player non-null until the next releasePlayer call.
				player = MediaPlayer.create(this, iRaw);
				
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
		case R.id.btn_next://下一张
			// Clamped at the last item, e.g. with 5 items Next at index 4 becomes 5 and returns to
			// 4, restarting that clip.
			iCurPos++;
			if (iCurPos == iTotals)
				iCurPos--;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null)
					releasePlayer();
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
	 * Stops only a playing player, then releases it and nulls the field, so callers may call it
	 * freely. SHOW_PLAY is posted only when playback was actually stopped.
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
	 * 根据情况设置前后图标是否显示
	 * 
	 */
	private void showButton() {
		// Example with 3 items: index 0 hides Prev and shows Next, index 1 shows both, index 2
		// hides Next and shows Prev. With one item or none both are hidden. An index of -1 with
		// several items matches no branch, so the layout's visibility stays.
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
	 * 先计算出目标资源的宽和高以及屏幕的宽和高，再按比例缩放图片并居中绘制到与屏幕同尺寸的黑色画布上，
	 * 以保证在不同分辨率下，图片的显示效果一致
	 * 
	 * @param pos
	 */
	private void setBackImg(int pos) {
		// Out-of-range positions leave the current background untouched.
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos + 1),
					"drawable", getPackageName());
			// With no drawable of that name the window background is cleared.
			if (iBackground != 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the size, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), iBackground,
						options);
				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;
				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				int iDestW, iDestH;

				// Fits the image inside the screen. For a 480×800 image on a 480×854 screen, 1.667
				// is less than 1.779, so the width fills at 480, the height stays 800 and the
				// image sits 27 px from the top.
				float fRatioI = (float) imgHeight / imgWidth;
				float fRatioS = (float) screenHeight / screenWidth;
				if (fRatioI < fRatioS) {
					iDestW = screenWidth;
					iDestH = imgHeight * screenWidth / imgWidth;
				} else {
					iDestH = screenHeight;
					iDestW = imgWidth * screenHeight / imgHeight;
				}

				// The black fill becomes the letterbox bars around the scaled image.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.RGB_565);//新建与屏幕同尺寸的Bitmap
				Canvas canvas = new Canvas(bm);//在bm上作画
				canvas.drawColor(Color.BLACK);//用黑色填充画布范围
				// The same options object is reused, so this flag must be cleared to decode real
				// pixels.
				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iBackground, options);//读入原始图片
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH,
						false);//根据目标定义的边界宽/高缩放
				// createScaledBitmap can return its input when the size is unchanged, so the
				// source is recycled only when a new bitmap was made.
				if(bmp != null && bmp != bmScale && !bmp.isRecycled()) {
					bmp.recycle();
				}
				int iOffsetX, iOffsetY;
				if (screenWidth - iDestW > 0) {
					iOffsetX = (screenWidth - iDestW) / 2;
				} else {
					iOffsetX = 0;
				}
				if (screenHeight - iDestH > 0) {
					iOffsetY = (screenHeight - iDestH) / 2;
				} else {
					iOffsetY = 0;
				}
				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);//把图片叠加到canvas作画范围
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				BitmapDrawable drawable = new BitmapDrawable(bm);//把bm转换成背景drawable
				getWindow().setBackgroundDrawable(drawable);
				// The scaled copy has already been drawn into bm, which the drawable keeps, so
				// only bmScale can be recycled.
				if(bmScale != null && !bmScale.isRecycled()) {
					bmScale.recycle();
				}
			} else {
				getWindow().setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the foreground always stops and frees the player and resets the pause state. It
		// also stops the method trace begun in onCreate.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both are cancelled so the timer thread stops posting to the Handler of a destroyed
		// activity.
		timerTask.cancel();//取消定时任务
		timer.cancel();//取消定时器
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Succeeds only when the MediaStore insert returned a row URI. That row then becomes the
	 * default sound for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a MediaStore audio row for the file. Each of the three known types sets exactly one
	 * category flag, and any other type leaves the flags unset.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();

		cvs.put(MediaStore.Audio.Media.DATA, strFile);

		File sdfile = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, sdfile.length());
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
			Log.i(TAG, "input type=" + settype + ", file=" + strFile
					+ ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		// Any earlier row with the same path is deleted first, so repeated settings do not pile up
		// duplicate entries.
		getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA
				+ "=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone and opens an activity in this package by class name, with
	 * the new row's URI. Any exception while starting it falls through to the failure toast.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				Intent localIntent = new Intent("android.intent.action.EDIT",
						localUri);
				String packname = this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				// The request code is TYPE_NOTIFICATION, so onActivityResult applies the picked
				// URI as the default notification sound.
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
			Intent data) {
		// Only a RESULT_OK result with a picked-URI extra changes a default; the request code
		// selects which one. super is called only on this path.
		if (resultCode == Activity.RESULT_OK) {
			Uri localUri = (Uri) data
					.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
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
				}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Any touch release not consumed by a child view opens ImgViewLarge with the current
		// position and count; the position goes under "curPos", not the "cur_pos" key read in
		// onCreate.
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
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// Ensures exactly one separator after the root. For example, root
						// "/sdcard", item 1 and index 2 give
						// /sdcard/WallpaperAndRing/Notification/3.mp3.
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
							// Items past the alarm entry use a Contact folder and keep the
							// ringtone type. Only item 3 acts after the copy.
							sb.append("Contact/");
						}
						sb.append((iCurPos + 1) + ".mp3");
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
								"raw", getPackageName());
						releaseRaw(iRaw, sb.toString());
						// releaseRaw deletes a partly written file on failure, so a missing file
						// here means the copy did not succeed.
						if (!new File(sb.toString()).exists()) {
							Toast.makeText(PlayActivity.this,
									R.string.tip_set_fail,
									Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "file=" + sb.toString() + " type=" + type);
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

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies a raw resource to strOut in 2 KB chunks, creating parent folders as needed. On a
	 * failure during the copy the partial file is deleted, and the streams are still closed.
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
			byte[] buffer = new byte[2048];
			int iRead;
			// read returns -1 at end of stream. Only iRead bytes are written because the last
			// chunk may be shorter than 2048.
			while ((iRead = isr.read(buffer)) != -1) {
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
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
	 * Task for Setting wallpaper.
	 * 
	 * 
	 */
	public void onSetWallpaper() {
		// The indeterminate dialog shows on the main thread. Decoding and setting the wallpaper
		// happen on a worker thread, which dismisses the dialog when finished.
		progressDialog = ProgressDialog
				.show(this,
						resources
								.getString(R.string.file_view_setWallpaper_title),
						resources
								.getString(R.string.file_view_setWallpaper_going),
						true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"drawable", getPackageName());
					// With no drawable of that name nothing is set, but the dialog is still
					// dismissed.
					if (iRaw != 0) {
						Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);// this
																						// loads
																						// a
																						// copy
																						// of
																						// the
																						// bitmap
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						// The decoded source is recycled only after setWallpaper has used the
						// resized bitmap.
						if(!pngBM.isRecycled()) {
							pngBM.recycle();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Reached after success and after an IOException, so the dialog does not stay open
				// in either case.
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");

	}

	/**
	 * we have to resize background
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// Passes the bitmap to WPUtil's resizeBitmapByPhone, built with this activity, and returns
		// its result unchanged.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
