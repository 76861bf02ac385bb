/*
 * Shows one numbered item of a set, with its drawable fitted as the window background and its raw
 * audio playable with a seek bar, and lets the user copy that audio out as a ringtone,
 * notification, alarm or contact ringtone, or set the drawable as wallpaper. The position and
 * count come from the launching intent, and each resource is looked up by the name "r" + (position
 * + 1). Click handlers, the seek-bar listener and a one-second timer post messages to a
 * main-thread Handler, which applies the button and progress changes. All these paths share the
 * single player field: releasePlayer stops, frees and nulls it before a new track is created, when
 * the activity pauses, and before the ringtone dialog opens.
 */
package com.jalvavex.Graffititheme;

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
	private SeekBar seekBar;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	
	/**
	 * Message codes for handler; SEEK_PROGRESS carries an Integer percentage (0..100) in msg.obj,
	 * the other three carry nothing.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	
	private Bitmap bmpWall;
	private MediaPlayer player;
	private ProgressDialog progressDialog;
	private Resources resources;
	
	/**
	 * Zero-based index into the set; -1 when the intent has no "cur_pos". Resource names use
	 * iCurPos + 1, so index 0 maps to "r1".
	 */
	private int iCurPos;
	private int iTotals;
	/**
	 * True only after the pause button; it makes the next play press resume the existing player
	 * instead of creating a new one. Play, prev, next, ringtone and onPause all clear it.
	 */
	private boolean bPause = false;
	private Handler handler;	// Update UI
	
	private LinearLayout adLayout;
	private AdView adView;
	/**
	 * Both are cancelled in onDestroy; the task only posts messages, because it runs off the main
	 * thread.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.play);
	// Tracing started here is stopped in onPause.
	Debug.startMethodTracing("trace");
	resources = getResources();
	// get parameter
	Intent intent = getIntent();
	iCurPos = intent.getIntExtra("cur_pos", -1);
	iTotals = intent.getIntExtra("total", 0);
	// With no position, no background is set and the window keeps its default.
	if (iCurPos != -1)
		setBackImg(iCurPos);
	
	// Update the progress bar and the play/pause buttons
	handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEEK_PROGRESS:
					// Progress is a percentage because initView sets the maximum to 100. For
					// example, a 200000 ms track at progress 25 seeks to 200000*25/100 = 50000 ms.
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null) {
						int iSecond = player.getDuration() * progress
								/ seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				// SHOW_PLAY is the idle or paused look (play button shown); SHOW_PAUSE is the
				// playing look.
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
						// The guard avoids dividing by a zero duration. For example, 30000 ms
						// played of 120000 ms sets progress 30000*100/120000 = 25.
						if (totalLen > 0) {
							String s = Definition.FormatTime(curLen)
							+ "/"
							+ Definition.FormatTime(totalLen);
							seekBar.setProgress(curLen*100/totalLen);
						}
					}
					break;
			}
		}
	};
	initView();
	// start the progress update timer
	timerTask = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer's own thread. isPlaying can throw IllegalStateException if the
			// main thread has just released the player, hence the catch.
			if (player != null)
			{
				try {
					if(player.isPlaying())
					{
						handler.sendEmptyMessage(UPDATE_PROGRESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
	
	timer = new Timer();
	// First run immediately, then every 1000 ms.
	timer.schedule(timerTask,0, 1000);
}

private void initView() {
	btn_SetRingtone = (Button)findViewById(R.id.btn_set_ringtone);
	btn_SetWallpaper = (Button)findViewById(R.id.btn_set_wallpaper);
	
	btnPlay = (ImageButton) this.findViewById(R.id.btn_play);
	// The screen starts in the idle state: play visible, pause hidden.
	btnPlay.setVisibility(View.VISIBLE);
	btnPause = (ImageButton) this.findViewById(R.id.btn_pause);
	btnPause.setVisibility(View.GONE);
	btnPrev = (ImageButton) this.findViewById(R.id.btn_prev);
	btnNext = (ImageButton) this.findViewById(R.id.btn_next);
	seekBar = (SeekBar) this.findViewById(R.id.seekbar);
	adLayout = (LinearLayout) this.findViewById(R.id.adlayout);
	
	// Depends on iCurPos and iTotals, which onCreate reads from the intent before calling
	// initView.
	showButton();
	
	// These values are only logged.
	int width = Definition.iDisplayWidth/2;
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
	// A maximum of 100 makes progress a percentage for both SEEK_PROGRESS and UPDATE_PROGRESS.
	seekBar.setMax(100);
	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
		{
			// The fromTouch check ignores the handler's own setProgress calls, which would
			// otherwise turn each timer update into a seek. Drags while paused or stopped do not
			// seek.
			if (fromTouch && player != null && player.isPlaying())
			{
				Message msg = new Message();
				msg.what = SEEK_PROGRESS;
				msg.obj = progress;
				handler.sendMessage(msg);
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar){}
		public void onStopTrackingTouch(SeekBar seekBar){}
	});
	
	/////////////////////AD///////////////////////////
	adView = new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
	adLayout.addView(adView);
	adView.loadAd(new AdRequest());
}

public void onClick(View v) {
	switch(v.getId())
	{
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped before the ringtone dialog so the player is not left running
			// behind it.
			bPause = false;
			releasePlayer();
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resuming keeps the paused position; starting fresh recreates the player for the
			// current index.
			if (bPause)
			{	// continue playing 
				if (player != null)
				{
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}else {	// start
				// Covers -1 and any index at or past iTotals; those only show a toast.
				if (iCurPos >= 0 && iCurPos < iTotals)
				{
					if (player != null)
					{
						releasePlayer();
					}
					try {
						// getIdentifier returns 0 when no raw resource has that name, and
						// MediaPlayer.create then returns null, which the next check handles by
						// showing the idle buttons.
						int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
						player = MediaPlayer.create(PlayActivity.this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// On completion the player is released and nulled, so the next play press
						// builds a new one because bPause is false.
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
					}catch (IllegalStateException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}	
				}else {
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}
			bPause = false;
			break;
		case R.id.btn_pause:
			// bPause is set even when nothing is playing, so the next play press takes the resume
			// branch.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying())
			{
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0, so prev on the first item restarts the first track.
			iCurPos = iCurPos - 1;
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
				// Moving to another item starts its track at once, replacing any current player.
				int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
				player = MediaPlayer.create(PlayActivity.this, iRaw);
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
			// Clamped at the last index. For example, with iTotals 5 and iCurPos 4, the step to 5
			// is undone back to 4.
			iCurPos = iCurPos + 1;
			if (iCurPos == iTotals)
				iCurPos = iCurPos - 1;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try {
				bPause = false;
				if (player != null)
				{
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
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
 * Can be called with no player. It shows the play button only if audio was playing, always
 * releases, and nulls the field so the null checks elsewhere mean "no player".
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
 * For example, with iTotals 3: index 0 hides prev and shows next, index 1 shows both, index 2
 * hides next and shows prev. A count of 1 or less hides both; an index of -1 with a larger count
 * changes neither.
 */
private void showButton() {
	// display prev,next button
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
	
// 设置背景图片
private void setBackImg(int pos) {
	// Out-of-range positions leave the background unchanged.
	if (pos >= 0 && pos < iTotals)
	{
		int iBackground = resources.getIdentifier("r" + (pos+1), "drawable", getPackageName());
		// 0 means no drawable with that name exists, so the background is cleared.
		if(iBackground != 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode reads the image size without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), iBackground, options);
			
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;
			
			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			
			// A smaller height/width ratio than the screen means the image is relatively wider.
			// For example, an 800x600 image (0.75) on a 480x800 screen (1.67) fills the width at
			// 480x360, then centres with offsetY (800-360)/2 = 220.
			float fRatioI = (float)imgHeight / imgWidth;
			float fRatioS = (float)screenHeight / screenWidth;
			int iDestW,iDestH;
			if (fRatioI < fRatioS)	// 宽度撑满屏幕
			{
				iDestW = screenWidth;
				iDestH = imgHeight * screenWidth / imgWidth;
			} else {	// 高度撑满屏幕
				iDestH = screenHeight;
				iDestW = imgWidth * screenHeight / imgHeight;
			}

			// 创建一个指定的图像用来装载绘制的效果
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			// 绑定一个图像，将bm作为它的内存图像
			Canvas canvas = new Canvas(bm);
			// 一先用黑色填充整张图像，后续再填充图像
			canvas.drawColor(Color.BLACK);
			
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
			// Scaling uses no filtering. The original is recycled only if createScaledBitmap
			// returned a new bitmap, since it can return the same object when the size already
			// matches.
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
			if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
		           bmp.recycle();
		   }
			
			// One dimension equals the screen, so at most one offset is non-zero; the positive
			// checks keep offsets from going negative.
			int iOffsetX = 0;int iOffsetY = 0;
			if (screenWidth - iDestW > 0)
				iOffsetX = (screenWidth - iDestW)/2;
			if (screenHeight - iDestH > 0)
				iOffsetY = (screenHeight - iDestH)/2;
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			
			// The canvas has already copied bmScale's pixels into bm, so bmScale can be recycled
			// once bm becomes the window background.
			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);
			
			if (bmScale != null && !bmScale.isRecycled()) {
				bmScale.recycle();
			}
		}else {
			getWindow().setBackgroundDrawable(null);
		}
	}	
}

@Override
protected void onPause() {
	// Every time the activity leaves the foreground, the player is stopped and freed; coming back
	// needs a fresh play press.
	bPause = false;
	releasePlayer();
	seekBar.setThumbOffset(0);
	Debug.stopMethodTracing();
	super.onPause();
}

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
 * Returns true only if MediaStore accepted the row; the new URI then becomes the default sound for
 * settype.
 */
private boolean addAndSetRingtone(String strFile, int settype) {
	boolean bRet = true;
	Uri localUri = addRingtone(strFile, settype);
	Log.i(TAG, "url=" + localUri);
	if (localUri != null) {
		RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
		bRet = true;
	} else {
		bRet = false;
	}
	
	return bRet;
}

/**
 * Builds a MediaStore audio row from the file's path, name and size, then sets exactly one of the
 * ringtone, notification or alarm flags to true according to settype. Any other type gets no
 * flags.
 */
private Uri addRingtone(String strFile, int settype) {
	ContentValues cvs = new ContentValues();

	cvs.put("_data", strFile);

	File file = new File(strFile);

	cvs.put("title", file.getName());
	cvs.put("_size", Long.valueOf(file.length()));
	cvs.put("mime_type", "audio/mp3");

	if (settype == RingtoneManager.TYPE_RINGTONE) {
		Log.i(TAG, "input type=" + settype + ", file=" + strFile
				+ ", ringtone");
		cvs.put("is_ringtone", Boolean.valueOf(true));
		cvs.put("is_notification", Boolean.valueOf(false));
		cvs.put("is_alarm", Boolean.valueOf(false));
		cvs.put("is_music", Boolean.valueOf(false));
	} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
		Log.i(TAG, "input type=" + settype + ", file=" + strFile
				+ ", notification");
		cvs.put("is_ringtone", Boolean.valueOf(false));
		cvs.put("is_notification", Boolean.valueOf(true));
		cvs.put("is_alarm", Boolean.valueOf(false));
		cvs.put("is_music", Boolean.valueOf(false));
	} else if (settype == RingtoneManager.TYPE_ALARM) {
		Log.i(TAG, "input type=" + settype + ", file=" + strFile
				+ ", alarm");
		cvs.put("is_ringtone", Boolean.valueOf(false));
		cvs.put("is_notification", Boolean.valueOf(false));
		cvs.put("is_alarm", Boolean.valueOf(true));
		cvs.put("is_music", Boolean.valueOf(false));
	}

	Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);

	// Removing any existing row for the same path first keeps repeated settings from adding
	// duplicates. insert may return null, which callers treat as failure.
	getContentResolver().delete(localUri, "_data=?", new String[] { strFile });

	return getContentResolver().insert(localUri, cvs);
}

private boolean chooseContactForRingtone(String strFile) {
	boolean bRet = true;

	// The file is registered as a ringtone first, so the contact screen receives a MediaStore URI
	// to edit.
	Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
	if (localUri != null) {
		try {
			Intent localIntent = new Intent("android.intent.action.EDIT",
					localUri);
			String packname = getPackageName();
			String strClass = packname + ".ChooseContactActivity";
			localIntent.setClassName(packname, strClass);
			// The request code is TYPE_NOTIFICATION, so onActivityResult handles this result in
			// its notification case.
			startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
			bRet = true;
			return bRet;
		} catch (Exception e) {
			// A failure to start the activity falls through to the failure toast and a false
			// result.
			;
		}
	}

	Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
	bRet = false;

	return bRet;
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
	// Only a RESULT_OK result with a picked URI changes a default; the request code chooses which
	// default.
	if (resultCode == Activity.RESULT_OK) {
		Uri localUri = (Uri) paramIntent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");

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
	switch (event.getAction()) { 
		// Only touches that no child view consumed reach here. Each release opens the large image
		// view, with the position under the key "curPos".
		case MotionEvent.ACTION_UP:
		{
		Intent intent = new Intent(PlayActivity.this,ImgViewLarge.class);
		intent.putExtra("curPos", iCurPos);	// current position
		intent.putExtra("total", iTotals);	// total count
		startActivity(intent);
		}
		break;
	} 
	return super.onTouchEvent(event); 
} 

private void onSetRingtone(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.title_set);
	// Items 0, 1 and 2 choose ringtone, notification and alarm; any other index uses the Contact
	// folder with the ringtone type.
	builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			Log.i(TAG, "onSetRingtone: item=" + item);
			StringBuilder sb = new StringBuilder();
			String strRoot = Definition.getRoot();
			int type;
			// Appends a separator only when the root lacks one. For example, root "/sdcard", item
			// 1 and iCurPos 2 give "/sdcard/WallpaperAndRing/Notification/3.mp3".
			if(strRoot.endsWith(File.separator)) {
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
			sb.append(iCurPos+1);
			sb.append(".mp3");
			
			int iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
			// Copy the raw resource to the target file
			releaseRaw(iRaw,sb.toString());
			// The existence check is the only failure signal, since releaseRaw returns nothing and
			// deletes its output on error.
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
 * Creates missing parent folders, then copies the raw resource in 2 KB chunks, replacing any file
 * already at strOut. Both streams are closed in finally on success and on failure.
 */
private void releaseRaw( int iRaw, String strOut)
{
	File fout = new File(strOut);
	if (!fout.getParentFile().exists())
	{
		fout.getParentFile().mkdirs();
	}

	InputStream isr = null;
	FileOutputStream fos = null;
	
	try {
		isr = resources.openRawResource(iRaw);
		fos = new FileOutputStream(strOut);
	
		byte[] buffer = new byte[2*1024];
		int iRead;
		while ((iRead=isr.read(buffer)) != -1)
		{
			fos.write(buffer, 0, iRead);
		}
		fos.flush();
	} catch (Exception e) {
		// a failed copy leaves no file behind
		e.printStackTrace();
		fout.delete();
	} finally {
		if (isr != null) {
			try {
				isr.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}

/////////////////////////////////////
///             Set Wallpaper    
////////////////////////////////////
public void onSetWallpaper() {
	// The indeterminate dialog is shown on the main thread. Decoding and setting the wallpaper run
	// on a worker thread, which dismisses the dialog after the try.
	progressDialog = ProgressDialog
			.show(this, resources
					.getString(R.string.file_view_setWallpaper_title),
					resources
							.getString(R.string.file_view_setWallpaper_going),
					true);
	new Thread(new Runnable() {
		public void run() {
			try {
				int iRaw = resources.getIdentifier("r" + (iCurPos+1), "drawable", getPackageName());
				Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
				// decodeResource returns null for an id of 0 or data it cannot decode, and then no
				// wallpaper is set.
				if (pngBM != null) {
					Bitmap bm = resizeBitMap(pngBM);
					// Context.setWallpaper takes the bitmap and may throw the IOException caught
					// below.
					setWallpaper(bm);
					if(!pngBM.isRecycled()) {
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
 * 实现调整尺寸的功能
 * 
 * @param bmInput
 *            原始的Bitmap
 * @return resize之后的Bitmap
 */
public Bitmap resizeBitMap(Bitmap bmInput) {    
	// Sizing is delegated to WPUtil, built with this activity as its argument.
	WPUtil wputil = new WPUtil(this);
	return wputil.resizeBitmapByPhone(bmInput);
}  
}
