/*
 * Shows one numbered item from a set, plays its bundled sound, and lets the user turn that sound
 * into a ringtone, notification, alarm or contact ringtone, or turn its image into the wallpaper.
 * The index iCurPos picks resources named "r" plus index + 1 in both the raw folder (audio) and
 * the drawable folder (image), so each feature finds its asset the same way. Play/pause button
 * swaps and timed progress updates are posted as messages to a Handler on the main thread, from
 * click handlers, completion listeners and a one-second Timer. The single MediaPlayer is the
 * shared state: releasePlayer runs before each new player is built and again in onPause. Ringtone
 * setup copies the raw sound to a file under Definition.getRoot(), registers it in MediaStore,
 * then makes it a system default or hands it to a contact chooser.
 */
package com.jalvavex.xjNeverStop;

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

public class PlayActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "PlayActivity";
	/**
	 * Handler message codes. SEEK_PROGRESS carries an Integer progress in obj; the other codes are
	 * sent as empty messages.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	private Handler handler;
	private LinearLayout adLayout;
	private AdView adView;
	/**
	 * Zero-based index of the shown item, or -1 when the starting intent has no cur_pos. Resource
	 * names use iCurPos + 1, so index 0 maps to r1.
	 */
	private int iCurPos;
	/**
	 * Item count, so valid indices run from 0 to iTotals - 1. The default of 0 makes every index
	 * invalid for play and hides both arrows.
	 */
	private int iTotals;
	private Resources resources;
	private ProgressDialog progressDialog;

	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private SeekBar seekBar;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Set only by the pause button. It tells the play button to resume the existing player instead
	 * of building a new one, and is cleared by navigation, the ringtone action and onPause.
	 */
	private boolean bPause = false;
	/**
	 * Null whenever nothing is loaded, because releasePlayer nulls it, so each user checks for
	 * null first.
	 */
	private MediaPlayer player;
	private Bitmap bmpWall;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play);
		//DDMS to trace
		Debug.startMethodTracing("trace");

		resources = getResources();

		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if (iCurPos != -1)
		{
			// Skipped for -1. setBackImg also ignores any index outside 0..iTotals-1, which is why
			// iTotals is read first.
			setBackImg(iCurPos);
		}

		// Created on the main thread, so handleMessage runs there and may touch views. Listeners
		// and the timer thread only post to it.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case SEEK_PROGRESS:
					// Sent from the seek bar listener only while the player is playing, but the
					// player may be released before this runs, so it is checked. The percentage
					// becomes milliseconds: a 200000 ms track at progress 50 of max 100 seeks to
					// 200000 * 50 / 100 = 100000.
					Integer progress = (Integer)msg.obj;
					seekBar.setProgress(progress);
					if (player != null)
					{
						int iSecond = player.getDuration() * progress / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;

				case SHOW_PLAY:
				{
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
				}

				case SHOW_PAUSE:
				{
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
				}

				case UPDATE_PROGRESS:
				{
					if (null != player)
					{
						// Progress is a percentage of the duration: 45000 ms into a 180000 ms
						// track gives 45000 * 100 / 180000 = 25. The totalLen check avoids
						// dividing by zero before the duration is known.
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();

						if (totalLen > 0)
						{
							String strPos = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);

							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
				}
				}// end swich
			}

		};

		initView();

		timerTask = new TimerTask()
		{
			// Runs on the Timer's own thread, so it only polls isPlaying and posts to the handler.
			// The try catches failures from a player the main thread may release at the same
			// moment.
			public void run()
			{
				if (null != player)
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
		// First run is immediate, then every 1000 ms until onDestroy cancels both the task and the
		// timer.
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
		adLayout =  (LinearLayout) findViewById(R.id.adlayout);
		
		// Relies on iCurPos and iTotals, which onCreate has already read from the intent.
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
		// A max of 100 makes progress a percentage, matching the arithmetic in UPDATE_PROGRESS and
		// SEEK_PROGRESS.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// fromUser filters out the handler's own setProgress calls, which would otherwise
				// trigger yet another seek. Dragging while paused or stopped moves only the bar.
				if (fromUser && player != null && player.isPlaying())
				{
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

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;

		case R.id.btn_set_ringtone:
			// Frees any preview player before the dialog opens. Clearing bPause makes the next
			// play press start fresh.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;

		case R.id.btn_play:
		{
			// Resume path: reuses the paused player from its current position.
			if (bPause)
			{
				if (player != null)
				{
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}
			else
			{
				// Fresh start: a new player is built from raw resource r(iCurPos + 1), so index 2
				// loads r3.
				if (iCurPos >= 0 && iCurPos < iTotals)
				{
					if (player != null)
					{
						releasePlayer();
					}
					try
					{
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

						player = MediaPlayer.create(PlayActivity.this, iRaw);
						// MediaPlayer.create returns null when the resource cannot be prepared,
						// including for identifier 0. The break leaves the switch before the
						// bPause reset, which is already false on this path.
						if (player == null)
						{
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							
							public void onCompletion(MediaPlayer mp)
							{
								// Frees the finished player, so the next play press builds a new
								// one.
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
								seekBar.setProgress(0);
							}
						});
						player.start();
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
			// Whether the player resumed or restarted, it is no longer paused.
			bPause = false;
			break;
		}

		case R.id.btn_pause:
		{
			handler.sendEmptyMessage(SHOW_PLAY);
			// Marks that the next play press should resume rather than restart.
			bPause = true;
			if (player != null && player.isPlaying())
			{
				player.pause();
			}
			break;
		}

		case R.id.btn_prev:
			iCurPos--;
			// Clamped at 0; showButton then recomputes which arrows are visible for the new index.
			if (iCurPos < 0)
				iCurPos = 0;

			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
			bPause = false;
			if (player != null)
			{
				releasePlayer();
			}
			
			// Navigation starts playback at once, unlike onCreate, which only shows the image.
			int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
			player = MediaPlayer.create(PlayActivity.this, iRaw);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					// Resets rather than releases, so the object stays in player; the next play
					// press, with bPause false, releases it before building a new one.
					player.reset();
					handler.sendEmptyMessage(SHOW_PLAY);
					seekBar.setProgress(0);
				}
			});
			player.start();
			handler.sendEmptyMessage(SHOW_PAUSE);
			}catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;

		case R.id.btn_next:
			iCurPos++;
			// An increment that reaches iTotals is stepped back, so the index stays on the last
			// item.
			if (iCurPos == iTotals)
				iCurPos--;
			
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
			bPause = false;
			if (player != null)
			{
				releasePlayer();
			}
			
			int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
			player = MediaPlayer.create(getApplicationContext(), iRaw);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					player.reset();
					handler.sendEmptyMessage(SHOW_PLAY);
					seekBar.setProgress(0);
				}
			});
			player.start();
			handler.sendEmptyMessage(SHOW_PAUSE);
			}catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;

		}
	}

	private void releasePlayer()
	{
		// Posts SHOW_PLAY only if the player was playing, so the buttons match. It then always
		// releases and nulls the player, so a second call does nothing.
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

	private void showButton()
	{
		// Hides both arrows for zero or one item. Otherwise prev is hidden on the first index and
		// next on the last: with 3 items, index 0 shows only next, 1 shows both and 2 shows only
		// prev.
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
					btnNext.setVisibility(View.VISIBLE);
			}

			if (iCurPos > 0 && iCurPos < iTotals - 1)
			{
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}

			if (iCurPos == iTotals - 1)
			{
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setBackImg(int pos)
	{
		// Out-of-range positions leave the current background as it is.
		if (pos < 0 || pos >= iTotals)
			return;

		// Uses the same naming rule as the audio, so position 0 uses drawable r1. A result of 0
		// means no such drawable and clears the background below.
		int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());

		if (iBackground != 0)
		{
			// Get the dimensions of the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), iBackground, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;

			Display display = getWindowManager().getDefaultDisplay();

			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();

			int iDestW = 0;
			int iDestH = 0;

			// Both ratios are height over width. An 800x600 image gives 0.75 and a 480x800 screen
			// gives 1.67; since 0.75 < 1.67 the image is scaled to width 480 and height 600 * 480
			// / 800 = 360.
			float fRatioI = (float)imgHeight / (float)imgWidth;
			float fRatioS = (float) screenHeight / (float) screenWidth;

			// Fit to the screen width if the image is relatively wider, otherwise to the height
			if (fRatioI < fRatioS)
			{
				iDestW = screenWidth;
				iDestH = imgHeight * screenWidth / imgWidth;
			}
			else
			{
				iDestH = screenHeight;
				iDestW = imgWidth * screenHeight / imgHeight;
			}

			// Create an empty bitmap the size of the screen
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bm);

			// Set the background color to black in case the image isn't an exact fit
			canvas.drawColor(Color.BLACK);

			// Load a bitmap
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
			// Create a scaled bitmap
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);

			// The original is recycled only when createScaledBitmap returned a new object. At
			// unchanged size it may return the same bitmap, which is still needed for drawing.
			if (null != bmp && bmp != bmScale && !bmp.isRecycled())
			{
				bmp.recycle();
				bmp = null;
			}
			int iOffsetX = 0;
			int iOffsetY = 0;

			if (screenWidth - iDestW > 0)
			{
				// The leftover space is split evenly: a 360-high image on an 800-high screen gets
				// offset (800 - 360) / 2 = 220.
				iOffsetX = (screenWidth - iDestW) / 2;
			}

			if (screenHeight - iDestH > 0)
			{
				iOffsetY = (screenHeight - iDestH) / 2;
			}

			// Draw the bitmap in the center of the canvas
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			// The full-screen composite bm becomes the window background and stays in use. Only
			// the scaled copy is recycled once it has been drawn.
			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);

			if (null != bmScale && !bmScale.isRecycled())
			{
				bmScale.recycle();
				bmScale = null;
			}
		}
		else
		{
			getWindow().setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onPause()
	{
		// Playback stops whenever the activity leaves the foreground. Clearing bPause means play
		// on return builds a new player.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		//DDMS to trace
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the one-second polling, whose timer thread otherwise keeps running after the
		// activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}

	private boolean addAndSetRingtone(String strFile, int settype)
	{
		// Only a non-null Uri from the MediaStore insert becomes the system default for settype;
		// otherwise the method returns false.
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (null != localUri)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
			return true;
		}
		return false;
	}

	private Uri addRingtone(String strFile, int settype)
	{
		// Builds a MediaStore audio row: path, file name, size, and one is_* flag set true to
		// match settype. Any other type gets no flags.
		ContentValues cvs = new ContentValues();

		cvs.put("_data", strFile);
		File file = new File(strFile);
		cvs.put("title", file.getName());
		cvs.put("_size", file.length());
		cvs.put("mime_type", "audio/mp3");

		if (settype == RingtoneManager.TYPE_RINGTONE)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
			cvs.put("is_ringtone", Boolean.valueOf(true));
			cvs.put("is_notification", Boolean.valueOf(false));
			cvs.put("is_alarm", Boolean.valueOf(false));
			cvs.put("is_music", Boolean.valueOf(false));
		}
		else if (settype == RingtoneManager.TYPE_NOTIFICATION)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
			cvs.put("is_ringtone", Boolean.valueOf(false));
			cvs.put("is_notification", Boolean.valueOf(true));
			cvs.put("is_alarm", Boolean.valueOf(false));
			cvs.put("is_music", Boolean.valueOf(false));
		}
		else if (settype == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put("is_ringtone", Boolean.valueOf(false));
			cvs.put("is_notification", Boolean.valueOf(false));
			cvs.put("is_alarm", Boolean.valueOf(true));
			cvs.put("is_music", Boolean.valueOf(false));
		}

		// Any existing row for the same path is deleted first, so setting the same item again does
		// not leave duplicate rows. insert returns the new row's Uri, or null.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(localUri, "_data=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	private boolean chooseContactForRingtone(String strFile)
	{
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (null != localUri)
		{
			Intent localIntent = null;
			try
			{
				// Opens ChooseContactActivity in this package with the new row's Uri as data. Any
				// failure to start it falls through to the failure toast.
				localIntent = new Intent("android.intent.action.EDIT", localUri);
				String packname = this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			}
			catch (Exception localException)
			{
			}
		}
		Toast.makeText(PlayActivity.this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
	{
		// A cancelled or failed pick changes nothing.
		if (resultCode != RESULT_OK)
		{
			return;
		}

		Uri localUri = (Uri) paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		if (null != localUri)
		{
			// The request code chooses which default the picked Uri becomes; other codes are
			// ignored.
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
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, paramIntent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
		// Only touches no child view consumed reach here. Any finger lift opens the large image
		// view at the same position.
		case MotionEvent.ACTION_UP :
			Intent intent = new Intent(PlayActivity.this,
					ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void onSetRingtone()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.title_set);
		// The item index picks both the ringtone type and a subfolder: 0 Ringtone, 1 Notification,
		// 2 Alarm, anything else Contact.
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int item)
			{
				Log.i(TAG, "onSetRingtone: item=" + item);

				String strRoot = Definition.getRoot();
				StringBuilder sb = new StringBuilder();

				// A separator is added only when the root lacks one, so "/root" and "/root/" both
				// give "/root/WallpaperAndRing/".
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
				int type = RingtoneManager.TYPE_RINGTONE;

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
					sb.append("Contact/");
				}

				// The file name is the one-based index, so index 4 picked as a ringtone gives
				// <root>/WallpaperAndRing/Ringtone/5.mp3.
				sb.append((iCurPos + 1) + ".mp3");
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				// The copy runs every time and replaces any earlier file. A failed copy deletes
				// the file, and the exists check below turns that into the failure toast.
				releaseRaw(iRaw, sb.toString());
				if (!new File(sb.toString()).exists())
				{
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}

				Log.i(TAG, "file=" + sb.toString() + " type=" + type);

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
					// The contact path registers the file as a ringtone row and lets the chooser
					// apply it.
					chooseContactForRingtone(sb.toString());
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies a raw resource to strOut in 2048-byte chunks, creating missing parent folders first.
	 * A failed copy deletes the output file, so the caller finds no file to register.
	 */
	private void releaseRaw(int iRaw, String strOut)
	{
		File fout = new File(strOut);
		if (!fout.getParentFile().exists())
		{
			fout.getParentFile().mkdirs();
		}

		InputStream isr = null;
		FileOutputStream fos = null;
		try
		{
			isr = resources.openRawResource(iRaw);
			// FileOutputStream truncates an existing file, so an older copy is fully overwritten.
			fos = new FileOutputStream(strOut);

			byte[] buffer = new byte[2048];
			int iRead = 0;
			// read returns -1 at the end of the stream, and only the bytes actually read are
			// written, so the last partial chunk is not padded.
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
			if (null != isr)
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

			if (null != fos)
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

	public void onSetWallpaper()
	{
		// An indeterminate progress dialog covers the screen while a worker thread decodes the
		// image and sets the wallpaper. The dialog is dismissed after the attempt, even when no
		// drawable exists or an IOException is caught.
		progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title), resources
				.getString(R.string.file_view_setWallpaper_going), true);

		new Thread(new Runnable()
		{
			public void run()
			{

				try
				{
					// iCurPos is read when the thread runs. decodeResource returns null for a
					// missing drawable, which skips the wallpaper step.
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());

					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null)
					{
						Bitmap bm = resizeBitMap(pngBM);

						setWallpaper(bm);
						// The decoded source is recycled once the wallpaper has been set from the
						// resized copy.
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
		// All scaling is done by WPUtil, built with this activity as its context.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
