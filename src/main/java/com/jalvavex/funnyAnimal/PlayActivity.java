/*
 * Shows one numbered item from a set and lets the user act on it. The item's background is built
 * from drawable "r<n>" and its sound is played from raw "r<n>", with play, pause, previous, next
 * and a seek bar. The sound can be exported as a ringtone, notification, alarm or contact tone,
 * and the image can be set as the wallpaper. The zero-based index iCurPos is shared by all these
 * paths, and resource names use iCurPos + 1. A UI-thread Handler applies button swaps and seek-bar
 * updates that are posted by the click handlers, the seek listener and a once-a-second Timer.
 */
package com.jalvavex.funnyAnimal;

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
 * All six buttons share this activity as their click listener, so onClick dispatches on the view
 * id.
 */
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

	private Handler handler;
	private MediaPlayer player;
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Set to true only by the pause button. It tells the play button to resume the existing player
	 * instead of building a new one. Play, prev, next, ringtone export and onPause all clear it.
	 */
	private boolean bPause = false;
	/**
	 * Zero-based index of the shown item, or -1 when the launching intent carried no "cur_pos"
	 * extra.
	 */
	private int iCurPos;
	private int iTotals;

	private Resources resources;

	/**
	 * The message codes below are what the Handler switches on. SEEK_PROGRESS carries the seek-bar
	 * value (0..100) as an Integer in msg.obj.
	 */
	public static final int SEEK_PROGRESS = 1004;

	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;

	private ProgressDialog progressDialog;
	private Bitmap bmpWall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
		Debug.startMethodTracing("trace");
		
		resources = getResources();

		Intent intent = getIntent();
		// With the default -1, the background is left unset, and the play button shows the no-play
		// toast because -1 fails the 0 <= iCurPos check.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}

		// The handler is created on the UI thread, so messages sent from the Timer thread are
		// handled there. Only this code touches the play/pause buttons and the seek bar for those
		// messages.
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
				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();

						// Skips the update while the duration is unknown (0 or negative), which
						// also avoids dividing by zero.
						if (totalLen > 0) {
							String time = Definition.FormatTime(curLen) + "/"
									+ Definition.FormatTime(totalLen);
							// Converts the position to a percentage of the bar's max of 100. For
							// example, 30000 ms of 120000 ms gives 3000000 / 120000 = 25.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					
					seekBar.setProgress(progress);
					if (player != null) {
						// This is the reverse of the progress mapping. A 120000 ms track dragged
						// to 25 of 100 seeks to 120000 * 25 / 100 = 30000 ms.
						int iSecond = (player.getDuration() * progress) / seekBar.getMax();
						player.seekTo(iSecond);
					}
					break;
				default:
					break;
				}
			}
		};

		initView();

		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (player != null) {
					// The player is released and replaced on the UI thread while this runs on the
					// timer thread. Any exception from isPlaying on a stale player is caught and
					// printed so the timer keeps running.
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
		// Fires at once and then every 1000 ms until onDestroy cancels it. It only posts a message
		// when a player exists and is playing.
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

		// Must run after btnPrev and btnNext are looked up, because showButton changes their
		// visibility.
		showButton();

		// These sizes are only logged; nothing else in this method uses them.
		int width = (Definition.iDisplayWidth / 2);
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
		// A max of 100 makes progress a percentage. Both UPDATE_PROGRESS and SEEK_PROGRESS rely on
		// this scale.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek. The handler's own setProgress calls arrive with fromUser
				// false, so they do not loop back into a seek. Drags while paused or stopped move
				// the thumb without seeking.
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
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// The banner lives inside adLayout and is destroyed in onDestroy.
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_ringtone:
			// Playback is stopped before the export dialog opens, and the next play click starts
			// from the beginning.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_play:
			// Resume path: continue the paused player from where it stopped instead of reloading
			// the sound.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				// Fresh start: only a valid index in [0, iTotals) loads sound. Any current player
				// is released first so only one plays at a time.
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null) {
						releasePlayer();
					}
					try {
						// getIdentifier returns 0 when "r<n>" has no raw resource. In that case
						// MediaPlayer.create gives null, and the SHOW_PLAY branch below restores
						// the play button.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
								"raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							// This break leaves the switch and skips the bPause reset below.
							// bPause is already false on this path.
							break;
						}
						// When a track ends, the player is released and nulled, so the next play
						// click builds a new one.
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
					Toast.makeText(getApplicationContext(),
							R.string.tip_no_play, Toast.LENGTH_SHORT).show();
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
			// Clamped at the first item. Pressing prev at index 0 reloads and replays item 0.
			iCurPos--;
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
				int iRaw = resources
						.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// This resets rather than releases, so player stays non-null. The next
						// play click then releases it before creating a new one.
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
			// Clamped at the last item. With iTotals 3, next at index 2 goes to 3 and back to 2,
			// which replays the last item.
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
				int iRaw = resources
						.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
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

	private void releasePlayer() {
		// Stops only a playing player and swaps the buttons back in that case. It always releases
		// and nulls, and callers use the null check to know no sound is loaded.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}

	private void showButton() {
		// Example with iTotals 3: index 0 hides prev and shows next, index 1 shows both, and index
		// 2 hides next and shows prev. One item or fewer hides both buttons.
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

	private void setBackImg(int pos) {
		if (pos >= 0 && pos < iTotals) {

			int iBackground = resources.getIdentifier("r" + (pos + 1),
					"drawable", getPackageName());

			if (iBackground != 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the image size, so the aspect ratio is known before
				// the full bitmap is loaded.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), iBackground,
						options);

				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;

				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				float fRatioI = (float) imgHeight / (float) imgWidth;
				float fRatioS = (float) screenHeight / (float) screenWidth;
				int iDestW = 0, iDestH = 0;

				// Fits the image inside the screen while keeping its aspect ratio. For a 400x300
				// image on a 480x800 screen, 0.75 < 1.67, so it scales to 480x360.
				if (fRatioI < fRatioS) {
					iDestW = screenWidth;
					iDestH = (imgHeight * screenWidth) / imgWidth;
				} else {
					iDestH = screenHeight;
					iDestW = (imgWidth * screenHeight) / imgHeight;
				}

				// The screen-sized canvas is filled black, so any strip not covered by the scaled
				// image shows as black bars.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(Color.BLACK);

				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iBackground, options);

				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW,
						iDestH, false);
				// createScaledBitmap may return a new bitmap. The full-size decode is recycled
				// only when it differs from the scaled result.
				if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
					bmp.recycle();
				}
				int iOffsetX = 0, iOffsetY = 0;

				if (screenWidth - iDestW > 0) {
					// Centers the image on the short axis. In the 480x360 example, iOffsetY is
					// (800 - 360) / 2 = 220, and iOffsetX stays 0.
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
				// The scaled copy can be recycled because its pixels are already drawn into bm,
				// which the window background keeps using.
				if (bmScale != null && !bmScale.isRecycled()) {
					bmScale.recycle();
				}
			} else {
				// When no drawable "r<n>" exists, the window background is cleared.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the foreground always stops and releases playback and clears bPause. Returning
		// and pressing play loads the sound again from the start.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		
		Debug.stopMethodTracing();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the once-a-second progress task so it no longer posts to the handler once the
		// activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private boolean addAndSetRingtone(String strFile, int settype) {
		boolean bValid = true;
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + localUri);

		// Returns false when the MediaStore insert produced no URI, and leaves the current default
		// tone unchanged.
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
		} else {
			bValid = false;
		}
		return bValid;
	}

	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		// Column names for the MediaStore audio table. The path, the file name as title, the
		// current size and an mp3 MIME type are always set.
		cvs.put("_data", strFile);

		File file = new File(strFile);
		cvs.put("title", file.getName());
		cvs.put("_size", Long.valueOf(file.length()));
		cvs.put("mime_type", "audio/mp3");

		// Exactly one of the ringtone, notification and alarm flags is set true for those three
		// types. For any other type all four flags are left out.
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

		// Any existing row for the same path is deleted first, so exporting the same file again
		// does not leave duplicate entries. insert then returns the new row's URI, or null on
		// failure.
		getContentResolver().delete(localUri, "_data=?",
				new String[] { strFile });

		Uri insUri = getContentResolver().insert(localUri, cvs);
		return insUri;
	}

	private boolean chooseContactForRingtone(String strFile) {
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) {
			try {
				// Opens the package's ChooseContactActivity with an EDIT action on the newly
				// inserted URI. Any failure to start it falls through to the failure toast.
				Intent localIntent = new Intent("android.intent.action.EDIT",
						localUri);
				String packname = getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				return true;
			} catch (Exception ex) {
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		// Only a successful result with a picked URI changes a default. The request code selects
		// which default to replace.
		if (resultCode == Activity.RESULT_OK) {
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
				default:
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Any finger release that reaches the activity opens the large image view for the current
		// item. It passes the index under the key "curPos".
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
						int type = RingtoneManager.TYPE_RINGTONE;
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						// Builds <root>/WallpaperAndRing/<folder>/<n>.mp3. For example, iCurPos 2
						// and item 1 give ".../Notification/3.mp3".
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
							// Any item past the third is treated as the contact choice and goes to
							// the Contact folder.
							sb.append("Contact/");
						}

						// iCurPos + 1 is added as an int before the string is appended, so index 2
						// gives "3.mp3" and not "21.mp3".
						sb.append(iCurPos + 1 + ".mp3");

						int iRaw  = resources.getIdentifier("r" + (PlayActivity.this.iCurPos + 1),
								"raw", PlayActivity.this.getPackageName());
						// The raw sound is copied out on every export. The existence check that
						// follows catches a failed copy, because releaseRaw deletes the output in
						// that case.
						releaseRaw(iRaw, sb.toString());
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
	 * Copies a raw resource to strOut in 2048-byte chunks and creates missing parent folders
	 * first. The finally block closes both streams whether or not the copy succeeds. A failed copy
	 * removes the output file.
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
			int iRead = 0;
			byte[] buffer = new byte[2048];
			// read returns -1 at the end of the stream. Only iRead bytes are written, because the
			// last chunk is usually shorter than 2048.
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

	public void onSetWallpaper() {
		// The dialog is indeterminate and stays up until the worker thread below dismisses it.
		progressDialog = ProgressDialog.show(this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going),
				true);

		// Decoding, resizing and setting the wallpaper run off the UI thread. The dialog is
		// dismissed after success, after an IOException, or when no drawable decodes.
		new Thread(new Runnable() { 
			public void run() { 
				try { 
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1),
							"drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					if (pngBM != null) {
						Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						// Only the full-size decode is recycled here; the resized bitmap passed to
						// setWallpaper is left as is.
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
	
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// A new WPUtil bound to this activity is created on every call, and its result is returned
		// unchanged.
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
