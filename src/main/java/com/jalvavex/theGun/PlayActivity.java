/*
 * Plays and displays one numbered item from a set, where the zero-based position N picks the raw
 * sound and the drawable named "r" followed by N+1, and lets the user step through the set, use
 * the image as wallpaper, or store the sound as a system or contact ringtone. The position and
 * total come from the launching intent and, together with the MediaPlayer and the pause flag, are
 * the state every button handler reads and changes. View changes go through a main-thread Handler:
 * button handlers send it SHOW_PLAY and SHOW_PAUSE, the seek bar sends it seek requests, and a
 * one-second Timer sends it progress ticks while sound plays. Any existing player is released
 * before a new one is created.
 */
package com.jalvavex.theGun;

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
	private SeekBar seekBar;
	private LinearLayout adLayout;
	private AdView adView;
	private MediaPlayer player;
	/**
	 * Zero-based index into the set; -1 when the intent carries no "cur_pos" extra, in which case
	 * no background is drawn and Play only shows a toast.
	 */
	private int iCurPos;
	private int iTotals;
	/**
	 * True only after the Pause button, so that the next Play resumes the same player instead of
	 * creating a new one.
	 */
	private boolean bPause = false;
	private Resources resources;
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
	private Handler handler;
	/**
	 * Message codes for the handler; SEEK_PROGRESS carries a 0-100 seek bar value in obj, the
	 * others carry nothing.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;

	private Timer timer;
	private TimerTask timerTask;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler is created before initView and the timer because the seek bar listener and
		// the timer task both post to it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play);
		 Debug.startMethodTracing("trace");
		resources = getResources();

		Intent intent = getIntent();
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		if (iCurPos != -1)
			setBackImg(iCurPos);

		// Created on the main thread in onCreate, so handleMessage runs where views may be
		// touched; the timer thread and listeners only post messages.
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
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						// Converts the 0-100 bar value to milliseconds, e.g. duration 30000 and
						// progress 50 with max 100 gives seekTo(15000).
						int iSecond = (player.getDuration() * progress) / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						// Skips the update while the duration is not yet known, which also avoids
						// dividing by zero; e.g. 12000 of 48000 ms sets the bar to 25.
						if (totalLen > 0) {
							String strShow = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				default:

				}

			}
		};

		initView();

		// Runs on the Timer thread, so it only checks isPlaying and leaves the view update to the
		// handler; the catch covers player calls that throw once the player is in a state that
		// does not allow them.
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
		// 每隔1秒发送一个UPDATE_PROGRESS通知
		timer.schedule(timerTask, 0, 1000);
		
	}

	private void initView() {
		btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		// Play starts visible and Pause hidden; the SHOW_PLAY and SHOW_PAUSE messages swap the
		// two.
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton) findViewById(R.id.btn_prev);
		btnNext = (ImageButton) findViewById(R.id.btn_next);
		seekBar = (SeekBar)findViewById(R.id.seekbar);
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
		// A maximum of 100 lets bar values be treated as percentages by both the seek and update
		// paths.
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
				// fromUser filters out changes made by setProgress in the progress updates, so
				// only a drag by the user while sound plays causes a seek.
				if(fromUser && (player!=null) && player.isPlaying())
				{
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});

		// 在LinearLayout里面装入实列化的Admob广告视图
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest()); // 开始Admob广告调入

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped before the dialog opens, and bPause is cleared so the next Play
			// builds a new player.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume path: reuses the paused player; if the player was released meanwhile, nothing
			// starts and only bPause is cleared.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}
			else
			{
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null)
						releasePlayer();
					try {
						// getIdentifier yields 0 when no raw resource has this name, and
						// MediaPlayer.create then returns null, which the next check turns back
						// into the Play button.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// Releasing on completion sets player to null, so a later Play creates a
						// fresh player rather than resuming a finished one.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
			}

			// Cleared on every Play path, so only a Pause that follows sets up a resume.
			bPause = false;
			break;
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;

			if (player != null && player.isPlaying())
				player.pause();
			break;
		case R.id.btn_prev:
			// Clamped at 0, so Prev at the first item replays that item instead of moving.
			--iCurPos;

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
				// Here the completion listener resets the player without releasing it, so player
				// stays non-null until the next release.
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
			++iCurPos;

			// Clamped at the last index, e.g. with 5 items and position 4 the step to 5 is undone,
			// and the last item plays again.
			if (iCurPos == iTotals)
				--iCurPos;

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
		}
	}

	/**
	 * Stops playback if running, frees the native player and nulls the field, so every later null
	 * check treats the activity as having no player; SHOW_PLAY is sent only when sound was
	 * actually playing.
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

	private void showButton()

	{
		// With 3 items: position 0 hides Prev and shows Next, 1 shows both, 2 hides Next and shows
		// Prev; with 0 or 1 item both stay hidden.
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			return;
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
	 * Builds a screen-sized black bitmap with the item's image scaled to fit and centred on it,
	 * and sets it as the window background; positions outside 0..iTotals-1 leave the background
	 * unchanged.
	 */
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {
			int iBackground = resources.getIdentifier("r" + (pos + 1),
					"drawable", getPackageName());
			if (iBackground != 0) {
				BitmapFactory.Options opts=new BitmapFactory.Options();

			    // 设置inJustDecodeBounds为true后，decodeFile并不分配空间，此时计算原始图片的长度和宽度
			    opts.inJustDecodeBounds = true;

			    // This first decode only fills outWidth and outHeight, so the image size is known
			    // before any pixels are loaded.
			    BitmapFactory.decodeResource(getResources(), iBackground,  opts);
			    int imgWidth=opts.outWidth;  //获取长和宽
			    int imgHeight=opts.outHeight;

			    Display display= getWindowManager().getDefaultDisplay();

			    int screenWidth= display.getWidth();
			    int screenHeight= display.getHeight();

			    float fRatioI = (float) imgHeight /imgWidth;
			    float fRatioS = (float) screenHeight / screenWidth;

			    int iDestW, iDestH; 
			    //计算实际比例，缩放到屏幕显示
			    if (fRatioI < fRatioS)
			    {
			    iDestW = screenWidth;
			    iDestH = (imgHeight * screenWidth) / imgWidth;
			   }
			    else
			   {
			    iDestH = screenHeight;
			    iDestW = (imgWidth * screenHeight) / imgHeight;
			   }

		        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);		        
		        Canvas canvas = new Canvas(bm);			       
		        canvas.drawColor(Color.BLACK); //首先清屏为黑色
	   	        opts.inJustDecodeBounds = false;
	   	        Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground,  opts);
	   	        // createScaledBitmap can return its input when the size already matches, so the
	   	        // source is recycled only if it is a separate object.
	   	        Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
	   	        if(bmp != null && bmp != bmScale && !bmp.isRecycled())
	   	        	bmp.recycle();
	   	        
	   	        // Centres the scaled image; the axis that was filled gets offset 0 and the other
	   	        // gets half the spare space.
	   	        int iOffsetX = (screenWidth - iDestW) > 0 ? (screenWidth - iDestW)/2 : 0;
	   	        int iOffsetY = (screenHeight - iDestH) > 0 ? (screenHeight - iDestH)/2 : 0;

			    canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			    canvas.save(Canvas.ALL_SAVE_FLAG);
			    canvas.restore();
			    BitmapDrawable drawable = new BitmapDrawable(bm);		 
			    getWindow().setBackgroundDrawable(drawable);
			    // The scaled copy is no longer needed once drawn into bm; only bm is kept, through
			    // the background drawable.
			    if(bmScale != null && !bmScale.isRecycled())
			    bmScale.recycle();
			   
			} else
				getWindow().setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops and frees the player and clears bPause, so returning requires
		// Play to create a new player.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		 Debug.stopMethodTracing();
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		 // Stops the one-second ticks so no more progress messages are sent for this activity.
		 timerTask.cancel();
		 timer.cancel();
		 if (adView != null) {
			 adView.destroy();
		 }
		 super.onDestroy();
	}

	/**
	 * Returns true only when addRingtone produced a MediaStore Uri, which is then made the system
	 * default for the given type.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype,
					localUri);
			return true;
		} else
			return false;
	}

	/**
	 * Builds a MediaStore audio row for the file, with the ringtone, notification and alarm flags
	 * set to match the type; for any other type these flags are left unset.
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
		}
		else if(settype == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		// Any row already pointing at the same file path is deleted first, so setting the same
		// item again does not leave duplicate rows.
		getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		return getContentResolver().insert(localUri, cvs);
	}

	/**
	 * Registers the file as a ringtone and opens ChooseContactActivity in this package with the
	 * new Uri; a missing Uri or any exception from starting it shows the failure toast and returns
	 * false.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				Intent localIntent = new Intent(Intent.ACTION_EDIT, localUri);
				String packname = this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				// 设置联系人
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
			Intent paramIntent) {
		// requestCode is the ringtone type given to startActivityForResult and decides which
		// default is replaced; chooseContactForRingtone passes TYPE_NOTIFICATION. The PICKED_URI
		// extra is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
				// Each touch release that reaches the activity opens the large image view for the
				// current position and total.
				switch (event.getAction()) {
			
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
	 * 设置铃声
	 */
	private void onSetRingtone() {
		// Each list choice copies the current raw sound to its own folder under
		// Definition.getRoot() and then sets it: items 0 to 2 as the default ringtone,
		// notification or alarm, item 3 for a contact.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				int iRaw;
				int type;
				Log.i(TAG, "onSetRingtone: item=" + item);
				StringBuilder sb = new StringBuilder();
				String strRoot = Definition.getRoot();
				// Adds a separator only when the root lacks one; e.g. item 1 at position 2 gives
				// <root>/WallpaperAndRing/Notification/3.mp3.
				if (strRoot.endsWith(File.separator)) 
				    sb.append(strRoot);
				else
				{
					sb.append(strRoot);
					sb.append(File.separator);
				}
				sb.append("WallpaperAndRing/");
				if(item == 0){
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");	
				}
				else if(item == 1){
					type = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
				}
				else if(item == 2){
					type = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
				}
				else{
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Contact/");	
				}
				
				sb.append((iCurPos + 1) + ".mp3");
				iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());

				releaseRaw(iRaw, sb.toString());
				// releaseRaw only logs failures and deletes a partial file, so the file's
				// existence is what shows whether the copy worked.
				if (!new File(sb.toString()).exists()) {
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				switch (item) {
				case 0:
				case 1:
				case 2:
					if (addAndSetRingtone(sb.toString(), type))
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					chooseContactForRingtone(sb.toString());
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies a raw resource to strOut in 2048-byte chunks, creating parent folders first; on any
	 * error the partial output is deleted, and each stream is closed in its own try so one failing
	 * close does not skip the other.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		InputStream isr = null;
		FileOutputStream fos = null;

		File fout = new File(strOut);
		if (!fout.getParentFile().exists())
			fout.getParentFile().mkdirs();

		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);

			byte buffer[] = new byte[2048];
			int iRead;

			while ((iRead = isr.read(buffer)) != -1)
				fos.write(buffer, 0, iRead);
			fos.flush();

		} catch (Exception e) {
			e.printStackTrace();
			fout.delete();
		} finally {
			try {
				if (isr != null)
					isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 用线程+Progress Dialog的方式设置壁纸
	 */
	public void onSetWallpaper() {
		// Shows an indeterminate progress dialog, then decodes, resizes and applies the wallpaper
		// on a new thread so the main thread is not blocked.
		progressDialog = ProgressDialog.show(this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
					// A missing drawable gives identifier 0, the decode returns null, and the
					// wallpaper is left unchanged.
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null) {
						Bitmap bm = PlayActivity.this.resizeBitMap(pngBM);
						PlayActivity.this.setWallpaper(bm);
						// 完成后回收原图
						if (!pngBM.isRecycled())
							pngBM.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after success, after an IOException from setWallpaper, and when the
				// decode gives null, so the dialog is closed in those cases.
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}

	/**
	 * @param bmInput
	 * @return bitmap resized to screen resolution
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// A new WPUtil is built on each call, taking this activity as its context.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

}
