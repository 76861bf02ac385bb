/*
 * Plays one numbered item of a set: a sound from the raw resource "r<n>" and a picture from the
 * drawable "r<n>", where n is the zero-based position plus one. The starting position and the item
 * count come from the launching intent. Prev and next move through the items, redraw the window
 * background to fit the screen, and start the new sound. A one-second Timer on a background thread
 * posts messages to a Handler on the main thread, which moves the seek bar and swaps the play and
 * pause buttons. The player, the position and the pause flag are shared by all these paths. The
 * same item can also be copied to disk and registered as a ringtone, notification or alarm sound,
 * or handed to a contact picker, and its picture can be set as the wallpaper on a worker thread.
 */
package com.jalvavex.xjFineCar;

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

/**
 * Listens for clicks on all six buttons itself and dispatches on the view id in onClick.
 */
public class PlayActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "PlayActivity";
	/**
	 * Message codes for the Handler: UPDATE_PROGRESS comes from the timer, SEEK_PROGRESS from a
	 * user drag, and SHOW_PLAY and SHOW_PAUSE swap which of the two play and pause buttons is
	 * visible.
	 */
	public final static int UPDATE_PROGRESS = 1203;
	public final static int SEEK_PROGRESS = 1004;
	public final static int SHOW_PLAY = 1201;
	public final static int SHOW_PAUSE = 1202;
	private Resources resources;
	/**
	 * Set only by the pause button, and cleared on every other path, so a later press on play
	 * resumes the paused player instead of building a new one.
	 */
	private boolean bPause = false;
	/**
	 * Zero-based index of the current item; resource names use iCurPos + 1, so index 0 loads "r1".
	 */
	private int iCurPos;		// temp current position
	private int iTotals;		// temp total pngs
	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;
	private MediaPlayer player; 
	private LinearLayout adLayout;
	private AdView adView;
	private ProgressDialog progressDialog;
	
	private Bitmap bmpWall;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace");
		resources = getResources();
		// store the variable
		Intent intent = getIntent();
		// A missing extra gives -1, which skips the first background; the play button then shows a
		// toast because -1 fails its range check.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		// set the default background
		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

	   // Created on the main thread, so handleMessage runs there; this lets the timer thread
	   // change views only by sending messages.
	   handler = new Handler() {			// a Handler to accept the messages
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						String progress;
						if (totalLen > 0) {
							progress = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
							// Turns the position into a percentage of the 0..100 bar, for example
							// 30000 ms of a 120000 ms track gives 25; the guard avoids dividing by
							// a zero or unknown duration.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) (msg.obj);
					seekBar.setProgress(progress);
					if (player != null) {
						// Maps bar progress back to milliseconds, for example progress 25 on a max
						// of 100 with a 120000 ms track seeks to 30000.
						int iSecond = player.getDuration() * progress/ seekBar.getMax();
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
				}
			}
		};
		// Runs after the Handler exists and after iCurPos and iTotals are stored, because
		// showButton and the seek listener inside initView depend on them.
		initView();
		// Timer
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread while the main thread may release the player, so the
				// check is wrapped in try and an exception only skips that tick.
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
		// First tick at once, then once every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);
	}
	
	private void initView() {
		btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		// The play button starts out visible and pause hidden; the SHOW_PLAY and SHOW_PAUSE
		// messages keep exactly one of the two shown afterwards.
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton) findViewById(R.id.btn_prev);
		btnNext = (ImageButton) findViewById(R.id.btn_next);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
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
		// A max of 100 makes progress a percentage, which both Handler cases assume.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags by the user while sound is playing cause a seek; a drag while paused
				// or stopped moves the bar without moving the player.
				if (fromUser && player != null) {
					if (player.isPlaying()) {
						Message msg = new Message();
						msg.what = SEEK_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
				}
			}
		});
		
		// Adds a banner ad view to the ad layout and requests an ad at once.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Stops playback before the ringtone dialog, and clearing bPause makes the next play
			// press build a fresh player.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// A fresh start needs a valid index; a -1 or out-of-range position only shows a
				// toast.
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null) {
						releasePlayer();
					}
					try {
						// Looks the sound up by name at run time, so item k (zero-based) must
						// exist as raw resource "r(k+1)".
						int iRaw = resources.getIdentifier("r"+ (iCurPos + 1), "raw", getPackageName());
						// MediaPlayer.create returns null when the resource cannot be prepared. In
						// that case the play button is shown again and nothing plays.
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							// The break leaves the whole switch, skipping the flag reset below,
							// but bPause is already false on this path.
							break;
						}
		
						// Releasing on completion sets player to null, so the timer stops polling
						// and the next play press builds a new player.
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
					Toast.makeText(getApplicationContext(), R.string.tip_no_play,
							Toast.LENGTH_SHORT).show();
				}
			}
			bPause = false;
			break;
			
		// Swaps to the play button and sets bPause so the same player resumes where it stopped.
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Clamps at 0, so pressing prev on the first item restarts that item.
			iCurPos -= 1;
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

				// Unlike the play button, stepping to another item starts its sound at once.
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1),"raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);
				// This listener resets the player instead of releasing it, so player stays
				// non-null; the next play press then sees bPause false, releases it and builds a
				// new one.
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
			iCurPos++;
			// Clamps at the last index, for example with iTotals 5 a press at index 4 stays at 4
			// and restarts that item.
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
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",getPackageName());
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
	 * Stops and frees the player and sets the field to null, which the timer, the Handler and the
	 * seek listener all test; a second call does nothing.
	 */
	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();		
				// Only a player that was playing needs the button swapped back to play.
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}

	/**
	 * With more than one item, prev is hidden at index 0 and next at the last index, for example
	 * with iTotals 5: index 0 shows next only, index 4 shows prev only, and 1 to 3 show both; with
	 * one item or none both are hidden.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			if (iCurPos == 0) {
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
				if (iCurPos > 0) {
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Fits the picture inside the screen keeping its aspect ratio, centers it on a black
	 * screen-sized bitmap and uses that as the window background.
	 */
	private void setBackImg(int pos) {
		if (pos < 0 || pos >= iTotals) {
			return;
		}
		// getIdentifier returns 0 when no such drawable exists, which takes the branch that clears
		// the background.
		int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable",getPackageName());
		int imgWidth, imgHeight;
		int screenWidth, screenHeight;
		float fRatioI, fRatioS;
		Bitmap.Config configBmp = Bitmap.Config.RGB_565;
		if (iBackground != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the width and height, without allocating pixels, to plan
			// the scale.
			opts.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),iBackground, opts);
			imgWidth = opts.outWidth;
			imgHeight = opts.outHeight;

			Display currentDisplay = getWindowManager().getDefaultDisplay();
			screenWidth = currentDisplay.getWidth();
			screenHeight = currentDisplay.getHeight();	
			fRatioI = (float) imgHeight / (float) imgWidth;
			fRatioS = (float) screenHeight / (float) screenWidth;
			int iDestW, iDestH;
			// If the picture is wider in shape than the screen, width fills it, otherwise height
			// does; for example a 480x800 picture on a 480x854 screen gives ratios 1.667 below
			// 1.779, so it is drawn at 480x800 with an offset of 27 pixels at the top.
			if (fRatioI < fRatioS) {
				iDestW = screenWidth;
				iDestH = screenWidth * imgHeight / imgWidth;
			} else {
				iDestH = screenHeight;
				iDestW = screenHeight * imgWidth / imgHeight;
			}
			// RGB_565 takes two bytes per pixel and keeps no alpha, which is enough for an opaque
			// background.
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,configBmp);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			opts.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeResource(getResources(), iBackground,opts);
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
			// createScaledBitmap can return the source itself when the size already matches, so
			// the source is recycled only when it is a different object.
			if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
				bmp.recycle();
			}
			int iOffsetX = 0, iOffsetY = 0;
			if ((screenWidth - iDestW) > 0) {
				iOffsetX = (screenWidth - iDestW) / 2;
			}
			if ((screenHeight - iDestH) > 0) {
				iOffsetY = (screenHeight - iDestH) / 2;
			}
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);
			// The scaled copy has already been drawn into bm, so recycling it leaves the
			// background intact.
			if (bmScale != null && !bmScale.isRecycled()) {
				bmScale.recycle();
			}
		} else {
			getWindow().setBackgroundDrawable(null);
		}
	}

	/**
	 * Leaving the screen always stops and frees the sound, and clears bPause, so returning needs a
	 * fresh play press; it also stops the method tracing started in onCreate.
	 */
	@Override
	protected void onPause() {
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread, so no more UPDATE_PROGRESS messages are posted after the
		// activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Add the file to ringtone to set
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		Uri url = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + url);
		if (url != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, url);
			return true;
		}
		return false;
	}

	/**
	 * Builds a MediaStore row for the file and flags it as ringtone, notification or alarm; any
	 * other settype leaves those flags unset.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, strFile);
		File file = new File(strFile);
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		
		if (settype == RingtoneManager.TYPE_RINGTONE) {
			Log.i(TAG, "input type=" + settype +", file=" + strFile + ", ringtone");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" +settype + ", file=" + strFile + ", notification");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (settype == RingtoneManager.TYPE_ALARM) {
			Log.i(TAG, "input type=" + settype + ", file=" +strFile +", alarm");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		// Removing any earlier row for the same path first means setting the same item again does
		// not add a duplicate entry.
		getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
		return getContentResolver().insert(uri, values);
	}

	/**
	 * Registers the file as a ringtone and opens ChooseContactActivity from this package with
	 * ACTION_EDIT on its new Uri; any failure shows the failure toast and returns false.
	 */
	private boolean chooseContactForRingtone(String strFile) {
		boolean bFlag = false;
		Uri uri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (uri != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_EDIT, uri);
				String packname = PlayActivity.this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				intent.setClassName(packname, strClass);
				startActivityForResult(intent, RingtoneManager.TYPE_NOTIFICATION);
				bFlag = true;
			} catch (Exception e) {
				bFlag = false;
			}
		}
		if (!bFlag) {
			String strError = getString(R.string.tip_set_fail);
			Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
		}
		return bFlag;
	}

	/**
	 * Only RESULT_OK with a picked ringtone Uri changes a default; the request code chooses which
	 * default is set.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED  && resultCode == Activity.RESULT_OK ) {
			/**
			 * 拿到用户选择的 ringtone 的 URI
			 */
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				/**
				 * 将用户选择的ringtone的URI保存为默认的ringtone 的URI
				 */
				switch (requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE, uri);				
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, uri);				
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM, uri);						
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A touch that ends on the activity and is not taken by a child view opens ImgViewLarge on the
	 * same item, passing the position under the key "curPos".
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
	 * The item index chosen in this list drives the folder and sound type in RadioItemClick.
	 */
	private void onSetRingtone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
		builder.setTitle(R.string.title_set);
		String[] items = getResources().getStringArray(R.array.set_ring_option);
		builder.setItems(items, new RadioItemClick());
		builder.create().show();
	}

	/**
	 * Builds root/WallpaperAndRing/<kind>/<n>.mp3, copies the raw sound there and then registers
	 * it; for example a root of "/data/x", item 1 and iCurPos 2 give
	 * "/data/x/WallpaperAndRing/Notification/3.mp3" as a notification sound.
	 */
	class RadioItemClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int item) {
			// 选择项
			Log.i(TAG, "onSetRingtone: item=" + item);
			int type;
			StringBuilder sb = new StringBuilder();
			String strRoot = Definition.getRoot();
			// Adds a separator only when the root lacks one, so the path never has a doubled
			// separator.
			if (strRoot.endsWith(File.separator)) {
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
			sb.append((iCurPos + 1));
			sb.append(".mp3");
			int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",getPackageName());
			releaseRaw(iRaw, sb.toString());
			// releaseRaw deletes its output when the copy fails, so a missing file here means the
			// copy did not succeed.
			if (!new File(sb.toString()).exists()) {
				Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
				return;
			}
			Log.i(TAG, "file=" + sb.toString() + " type=" + type);
			if (item == 0 || item == 1 || item == 2) {
				if (addAndSetRingtone(sb.toString(), type)) {
					Toast.makeText(PlayActivity.this, R.string.tip_set_success,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
				}
			} else if (item == 3) {
				chooseContactForRingtone(sb.toString());
			}
		}
	}

	// release the raw resource to disk
	private void releaseRaw(int iRaw, String strOut) {
		int iRead = 0;
		byte[] b = new byte[2048];

		File outFile = new File(strOut);
		if (!outFile.getParentFile().exists()) {
			outFile.getParentFile().mkdirs();
		}

		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = resources.openRawResource(iRaw);
			output = new FileOutputStream(strOut);
			while ((iRead = input.read(b)) != -1) {
				output.write(b, 0, iRead);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			outFile.delete();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 打开指定的图片文件为壁纸
	 */
	public void onSetWallpaper() {
		progressDialog = ProgressDialog
				.show(PlayActivity.this,
						resources.getString(R.string.file_view_setWallpaper_title),
						resources.getString(R.string.file_view_setWallpaper_going),
						true);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Uses the same "r<n>" drawable as the background, so the wallpaper matches
					// the item on screen.
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);

					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						if (!pngBM.isRecycled())
							pngBM.recycle();// 记得要把bmp回收了；
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG, "setWallpaperFun ");
	}

	// resize the bitmap for this phone
	public Bitmap resizeBitMap(Bitmap bmInput) {
    	WPUtil wputil = new WPUtil(this);
    	Bitmap resizedBitmap =wputil.resizeBitmapByPhone(bmInput);
    	return resizedBitmap;
	}
}
