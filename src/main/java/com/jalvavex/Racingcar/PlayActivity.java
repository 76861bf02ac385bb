/*
 * Plays one numbered raw audio track at a time and shows the matching numbered drawable as a
 * centered, letterboxed window background. It can also set the track as ringtone, notification,
 * alarm or contact ringtone, or set the image as wallpaper. The intent extras cur_pos and total
 * give the starting zero-based index and the track count, and prev/next move that index and
 * rebuild the player. View changes go through a main-thread Handler, while a Timer thread posts a
 * progress tick every second during playback. The player field is shared by click handling,
 * completion listeners, the timer task and the lifecycle callbacks, and releasePlayer is where it
 * is stopped, released and set to null.
 */
package com.jalvavex.Racingcar;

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

public class PlayActivity extends Activity implements View.OnClickListener
{

	private static final String TAG = "PlayActivity";

	/**
	 * Current track player, or null when none exists; created by play, prev and next, and cleared
	 * by releasePlayer.
	 */
	private MediaPlayer player;

	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;

	private Timer timer;
	private TimerTask timerTask;
	private SeekBar seekBar;
	/**
	 * Set only by the pause button; when true, the play button resumes the existing player instead
	 * of building a new one from the start of the track.
	 */
	private boolean bPause = false;

	private Bitmap bmpWall;
	private ProgressDialog progressDialog;
	private Resources resources;

	/**
	 * Zero-based index into the resources named "r" + (index + 1), so index 0 maps to r1; valid
	 * values run from 0 to iTotals - 1.
	 */
	private int iCurPos;
	private int iTotals;

	private LinearLayout adLayout;
	private AdView adView;

	/**
	 * Message codes for handler: SHOW_PLAY shows the play button and hides pause, SHOW_PAUSE does
	 * the reverse, UPDATE_PROGRESS syncs the seek bar, and SEEK_PROGRESS carries a 0..100 progress
	 * in obj.
	 */
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	public static final int SEEK_PROGRESS = 1004;

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");
		resources = this.getResources();

		Intent intent = getIntent();
		// -1 means no position was passed; the background is then left unset and play shows the
		// no-play tip.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if (iCurPos != -1)
		{
			setBackImg(iCurPos);
		}

		// Created on the main thread, so messages sent from the timer thread or from listeners are
		// handled on the UI thread where views may be touched.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				case UPDATE_PROGRESS:
					if (player != null)
					{
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();

						// Skips the update while the duration is unknown, avoiding a division by
						// zero.
						if (totalLen > 0)
						{
							String s = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
							// Multiplying before dividing keeps integer precision: 30000 ms of
							// 120000 ms gives 30000*100/120000 = 25.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null)
					{
						// Maps seek-bar progress back to milliseconds: a 120000 ms track at
						// progress 25 of max 100 seeks to 30000 ms.
						int iSecond = player.getDuration() * progress / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				default:
					break;
				}
			}
		};

		// Views must be looked up before the timer starts, because UPDATE_PROGRESS writes to
		// seekBar.
		initView();
		// Runs on the Timer's own thread and only posts UPDATE_PROGRESS, leaving view work to the
		// handler; isPlaying is wrapped because MediaPlayer throws IllegalStateException in some
		// states.
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (player != null)
				{
					try
					{
						if (player.isPlaying())
						{
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// First run is immediate, then every 1000 ms until onDestroy cancels the timer.
		timer.schedule(timerTask, 0, 1000);
	}

	private void initView()
	{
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

		// Needs btnPrev and btnNext to have been found first.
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
		// A maximum of 100 makes progress a percentage, which both UPDATE_PROGRESS and
		// SEEK_PROGRESS rely on.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar bar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar bar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
			{
				// Only user drags trigger a seek, and only while playing. The handler's own
				// setProgress calls report fromUser as false, so they do not loop back into
				// seeking.
				if (fromUser == true)
				{
					if (player != null && player.isPlaying())
					{
						Message msg = new Message();
						msg.what = SEEK_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
				}
			}
		});

		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// 将AdView加入到布局中
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone: // 设置播放音乐为铃声
			// Playback is stopped and the pause flag cleared before the option dialog opens, so
			// the next play press starts the track fresh.
			releasePlayer();
			bPause = false;
			onSetRingtone(); // 设置铃声
			break;
		case R.id.btn_play: // 播放音乐
			// Resume path: a paused player is restarted where it stopped. If player is null here,
			// nothing happens except clearing bPause, so a second press starts a new player.
			if (bPause)
			{
				if (player != null)
				{
					player.start(); // 开始播放
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}
			else
			{
				if (iCurPos >= 0 && iCurPos < iTotals)
				{
					if (player != null)
					{
						releasePlayer();
					}
					try
					{
						// getIdentifier returns 0 when no such raw resource exists.
						// MediaPlayer.create then returns null, which is handled just below by
						// showing the play button again.
						int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

						player = MediaPlayer.create(this, resId); // 根据raw资源生成MediaPlayer对象
						if (player == null)
						{
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}

						// Releasing on completion leaves player null, so the next play press
						// rebuilds it from the start.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							public void onCompletion(MediaPlayer mp)
							{
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
								seekBar.setProgress(0);
							}
						});
						player.start(); // 开始播放
						handler.sendEmptyMessage(SHOW_PAUSE);
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}
			bPause = false;
			break;
		case R.id.btn_pause: // 暂停播放
			// The pause flag is set even when no player exists.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null)
			{
				if (player.isPlaying())
					player.pause(); // 暂停播放
			}
			break;
		case R.id.btn_prev:
			// Clamped at the first track, so prev at index 0 reloads track 0; showButton hides
			// prev there anyway.
			iCurPos--;
			if (iCurPos < 0)
				iCurPos = 0;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try
			{
				bPause = false;
				if (player != null)
				{
					releasePlayer();
				}
				int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

				player = MediaPlayer.create(this, resId); // 根据raw资源生成MediaPlayer对象
				// This listener resets rather than releases, so player stays non-null but idle. A
				// later play press, with bPause false, releases it and creates a new one.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start(); // 开始播放
				handler.sendEmptyMessage(SHOW_PAUSE);
			}
			catch (IllegalStateException e)
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			iCurPos++;
			// Stepping past the last index is undone, so next at the end replays the last track.
			if (iCurPos == iTotals)
				iCurPos--;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try
			{
				bPause = false;
				if (player != null)
				{
					releasePlayer();
				}

				int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

				player = MediaPlayer.create(getApplicationContext(), resId); // 根据raw资源生成MediaPlayer对象
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start(); // 开始播放
				handler.sendEmptyMessage(SHOW_PAUSE);
			}
			catch (IllegalStateException e)
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Stops only a playing player, but always releases it and sets the field to null; does nothing
	 * when player is already null.
	 */
	private void releasePlayer()
	{
		if (player != null)
		{
			if (player.isPlaying())
			{
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}

	/**
	 * 动态显示左右按钮
	 */
	private void showButton()
	{
		// Example with iTotals 3: index 0 hides prev and shows next, index 1 shows both, and index
		// 2 hides next and shows prev. A total of 0 or 1 hides both.
		if (iTotals <= 1)
		{
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		else
		{
			if (iCurPos == 0)
			{
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1)
				{
					btnNext.setVisibility(View.VISIBLE);
				}
			}

			if (iCurPos > 0 && (iCurPos) < iTotals - 1)
			{
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}

			if (iCurPos == iTotals - 1)
			{
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0)
				{
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 将图片绘制到BitmapDrawable并放置到背景图片上去图片放置规则：保持原始图片的比例、在全图模式的手机中居中方式显示
	 * 
	 * @param pos
	 */
	private void setBackImg(int pos)
	{
		// An out-of-range pos leaves the current background untouched.
		if (pos >= 0 && pos < iTotals)
		{
			int resId = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());
			if (resId != 0)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(this.getResources(), resId, options);

				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;

				// 获取到手机整个屏幕的宽度和高度
				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				// 根据当前屏幕与图片比例宽度或高度；来对图片进行缩放
				int iDestW = 0;
				int iDestH = 0;
				// Compares the height/width aspect ratios. For an 800x600 image (0.75) on a
				// 480x800 screen (1.67), the image is wider, so it scales to 480 wide and
				// 600*480/800 = 360 high.
				float fRatioI = ((float) imgHeight) / ((float) imgWidth);
				float fRatioS = ((float) screenHeight) / ((float) screenWidth);
				if (fRatioI < fRatioS) // 图片很宽
				{
					iDestW = screenWidth;
					iDestH = imgHeight * screenWidth / imgWidth;
				}
				else
				{
					iDestH = screenHeight;
					iDestW = imgWidth * screenHeight / imgHeight;
				}

				// A full-screen black RGB_565 canvas, so the bars around a letterboxed image are
				// black.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(0xff000000);

				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId, options);
				// The original is recycled only if createScaledBitmap returned a distinct object;
				// recycling a shared one would also break bmScale.
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
				if (bmp != null && bmp != bmScale && !bmp.isRecycled())
					bmp.recycle();

				int iOffsetX = 0;
				int iOffsetY = 0;
				// Centers on the short axis; in the example above, the vertical offset is (800 -
				// 360) / 2 = 220.
				if (screenWidth - iDestW > 0)
					iOffsetX = (screenWidth - iDestW) / 2;
				if (screenHeight - iDestH > 0)
					iOffsetY = (screenHeight - iDestH) / 2;

				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				// Restore the canvas
				canvas.restore();
				BitmapDrawable drawable = new BitmapDrawable(bm);

				getWindow().setBackgroundDrawable(drawable);

				// bmScale can be recycled because its pixels have already been drawn into bm,
				// which the drawable holds.
				if (bmScale != null && !bmScale.isRecycled())
					bmScale.recycle();
			}
			else
			{
				// No drawable resource for this index clears the window background.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Playback stops whenever the activity leaves the foreground; stopMethodTracing pairs with
		// the startMethodTracing call in onCreate.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling both the task and the timer stops any further ticks from posting to the
		// handler after destruction.
		timerTask.cancel();
		timer.cancel();
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 设置媒体文件为系统默认的铃声、来电、闹钟等
	 * 
	 * @param filePath
	 */
	private boolean addAndSetRingtone(String filePath, int type)
	{
		// Returns true only when the MediaStore insert yields a URI, which then becomes the system
		// default for the given type.
		Uri localUri = addRingtone(filePath, type);

		Log.i(TAG, "url=" + localUri);
		boolean bRet = false;
		if (localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, type, localUri);
			bRet = true;
		}

		return bRet;
	}

	private Uri addRingtone(String filePath, int type)
	{
		ContentValues cvs = new ContentValues();

		cvs.put(MediaStore.MediaColumns.DATA, filePath);
		File file = new File(filePath);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

		// Exactly one of ringtone, notification and alarm is flagged true; any other type leaves
		// these columns unset.
		if (type == RingtoneManager.TYPE_RINGTONE)
		{
			Log.i(TAG, "input type=" + type + ", file=" + filePath + ", ringtone");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		else if (type == RingtoneManager.TYPE_NOTIFICATION)
		{
			Log.i(TAG, "input type=" + type + ", file=" + filePath + ", notification");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		else if (type == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type=" + type + ", file=" + filePath + ", alarm");
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		// getContentUriForPath picks the internal or external audio table based on where the file
		// path lives.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

		// Deleting any row with the same DATA path first keeps repeated settings of the same file
		// from adding duplicate entries.
		getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] { filePath });
		return getContentResolver().insert(localUri, cvs);
	}

	private boolean chooseContactForRingtone(String file)
	{
		// Registers the copied file as a ringtone, then opens this package's ChooseContactActivity
		// with an EDIT intent carrying the new URI. If the insert returns null or the launch
		// throws, a failure toast is shown and false is returned.
		Uri localUri = addRingtone(file, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null)
		{
			try
			{
				Intent localIntent = new Intent("android.intent.action.EDIT");
				localIntent.setData(localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			}
			catch (Exception localException)
			{
				;
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
	{
		// Only RESULT_OK is handled: the picked URI extra is read, and the request code decides
		// which default is replaced.
		if (resultCode == RESULT_OK)
		{
			Uri localUri = (Uri) paramIntent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
			if (localUri != null)
			{
				switch (requestCode)
				{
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
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// Each touch release that reaches the activity opens ImgViewLarge with the current index
		// and total.
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void onSetRingtone()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				Log.i(TAG, "onSetRingtone: item=" + item);
				StringBuilder sb = new StringBuilder();
				String strRoot = Definition.getRoot();
				// Ensures exactly one separator between the root and the WallpaperAndRing folder.
				if (strRoot.endsWith(File.separator))
				{
					sb.append(strRoot);
				}
				else
				{
					sb.append(strRoot);
					sb.append(File.separator);
				}

				sb.append("WallpaperAndRing/");
				// 设置文件目录
				int type = RingtoneManager.TYPE_RINGTONE;
				// Dialog item 0 sets a ringtone, 1 a notification, 2 an alarm, and any other item
				// goes to the Contact folder with ringtone type. For iCurPos 2 and a root of
				// /mnt/sdcard, item 0 gives /mnt/sdcard/WallpaperAndRing/Ringtone/3.mp3.
				if (item == 0)
				{
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");
				}
				else if (item == 1)
				{
					type = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
				}
				else if (item == 2)
				{
					type = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
				}
				else
				{
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Contact/");
				}

				sb.append(iCurPos + 1).append(".mp3");

				int resId = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				// Copies the raw track out to the file, overwriting any earlier copy. The
				// existence check after it catches failed copies, because releaseRaw deletes the
				// file on error.
				releaseRaw(resId, sb.toString());
				if (!new File(sb.toString()).exists())
				{
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				// Item 3 goes through contact selection; items above 3 only copy the file.
				if (item == 0 || item == 1 || item == 2)
				{
					if (addAndSetRingtone(sb.toString(), type))
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					}
				}
				else if (item == 3)
				{
					chooseContactForRingtone(sb.toString());
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void releaseRaw(int raw, String outFile)
	{
		File fout = new File(outFile);

		// Creates any missing parent folders so the FileOutputStream can open the path.
		if (!fout.getParentFile().exists())
		{
			fout.getParentFile().mkdirs();
		}

		InputStream isr = null;
		FileOutputStream fos = null;
		// A failed copy is logged and the output file removed, so the following ringtone step
		// reports failure instead of registering an empty or partial file.
		try
		{
			isr = resources.openRawResource(raw);
			fos = new FileOutputStream(outFile);
			// Copies in 2048-byte chunks and writes only the iRead bytes each read returned, so
			// the last partial chunk is not padded.
			byte[] buffer = new byte[2048];
			int iRead = 0;
			while ((iRead = isr.read(buffer)) != -1)
			{
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fout.delete();
		}
		finally
		{
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将当前图片设置为壁纸
	 */
	public void onSetWallpaper()
	{
		// The indeterminate dialog is shown on the UI thread. Decoding and setWallpaper run on a
		// worker thread, which dismisses the dialog afterwards, even after an IOException.
		progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title), resources.getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Uses the same "r" + (index + 1) drawable naming as setBackImg. A missing
					// resource decodes to null and skips the wallpaper step.
					int resId = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, resId);
					if (pngBM != null)
					{
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						// Only the full-size decode is recycled; the resized bitmap has already
						// been passed to setWallpaper.
						if (!pngBM.isRecycled())
						{
							pngBM.recycle();
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}

		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}

	public Bitmap resizeBitMap(Bitmap bmInput)
	{
		// Resizing is delegated to WPUtil, built with this activity as its argument.
		com.jalvavex.Racingcar.WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);

	}

}
