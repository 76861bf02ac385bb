/*
 * Plays and displays one entry of a numbered set of bundled sound and picture resources. The
 * zero-based position from the launching intent selects raw resource "r" + (position + 1) for
 * audio and the drawable of the same name for the window background, the wallpaper and the
 * enlarged view. Clicks run on the UI thread, while a one-second Timer posts UPDATE_PROGRESS to
 * the Handler, which moves the seek bar; user drags return through the Handler as SEEK_PROGRESS.
 * The shared player field is set to null by releasePlayer, so most code that uses it checks for
 * null first. Setting a ringtone copies the raw resource to a file, registers it in the media
 * store and sets it as a default or passes it to a contact picker, while the wallpaper is decoded
 * on a worker thread behind a progress dialog.
 */
package com.jalvavex.coolsummer;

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
	 * Shown by onSetWallpaper and dismissed from its worker thread, whether or not the wallpaper
	 * call succeeded.
	 */
	private ProgressDialog progressDialog;

	private Button btn_SetRingtone, btn_SetWallpaper;
	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private SeekBar seekBar;
	private LinearLayout adLayout;
	private AdView admobAD;

	private Bitmap bmpWall;

	private Resources resources;

	/**
	 * Zero-based index into the set; resource and file names use iCurPos + 1, so position 0 maps
	 * to "r1" and "1.mp3".
	 */
	private int iCurPos;
	/**
	 * Number of entries in the set, taken from the "total" extra; 0 when the extra is absent,
	 * which makes every range check fail.
	 */
	private int iTotals;

	private MediaPlayer player;
	/**
	 * True only after the pause button; it makes the play button resume the existing player
	 * instead of building a new one, and every other path clears it.
	 */
	private boolean bPause = false;
	
	/**
	 * Created in onCreate on the UI thread, so messages posted from the timer thread are handled
	 * there and may touch views.
	 */
	private Handler handler;
	
	private Timer timer;
	private TimerTask timerTask;
	
	public static final int SEEK_PROGRESS = 1004; // seek the player to the seekbar progress
	public static final int SHOW_PLAY = 1201;     // show the play button
	public static final int SHOW_PAUSE = 1202;    // show the pause button
	public static final int UPDATE_PROGRESS = 1203; // update play progress display
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play);
		
		Debug.startMethodTracing("trace");

		resources = this.getResources();

		Intent intent = this.getIntent();
		// A missing "cur_pos" gives -1, which skips the background here and later makes the play
		// button show the no-play toast.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);

		if (iCurPos != -1) {
			setBackImg(iCurPos);
		}
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SEEK_PROGRESS:
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress.intValue());
					if (player != null) {
						// Multiplying before dividing keeps precision: progress 25 of max 100 on a
						// 200000 ms track seeks to 200000 * 25 / 100 = 50000 ms.
						int iSecond = (player.getDuration() * progress.intValue())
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
				case UPDATE_PROGRESS:
					if(player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						// Duration can be zero or negative when it is unknown; the guard avoids a
						// division by zero below.
						if(totalLen > 0) {
							String str = Definition.FormatTime(curLen);
							str += "/";
							str += Definition.FormatTime(totalLen);
							
							// Progress is a percentage to match the seek bar max of 100, e.g.
							// 30000 ms of 120000 ms gives 25.
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				default:
					break;
				}
			}
		};

		// The seek bar listener set up in initView posts to the handler, so the handler is created
		// first.
		initView();
		
		// Runs on the Timer's own thread and only posts a message, leaving all view and seek work
		// to the UI thread.
		timerTask = new TimerTask() {
			public void run() {
				if (player != null) {
					// The player can be released on the UI thread between the null check and
					// isPlaying, which then throws; catching it keeps the Timer thread from dying.
					try {
						if (player.isPlaying()) {
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// First run immediately, then every 1000 ms until onDestroy cancels the task and timer.
		timer.schedule(timerTask, 0, 1000);
	}

	private void initView() {
		this.btn_SetRingtone = (Button) this.findViewById(R.id.btn_set_ringtone);
		this.btn_SetWallpaper = (Button) this.findViewById(R.id.btn_set_wallpaper);
		this.btnPlay = (ImageButton) this.findViewById(R.id.btn_play);
		// Play and pause are shown one at a time; SHOW_PLAY and SHOW_PAUSE swap them later.
		this.btnPlay.setVisibility(View.VISIBLE);
		this.btnPause = (ImageButton) this.findViewById(R.id.btn_pause);
		this.btnPause.setVisibility(View.GONE);
		this.btnPrev = (ImageButton) this.findViewById(R.id.btn_prev);
		this.btnNext = (ImageButton) this.findViewById(R.id.btn_next);
		this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		this.adLayout = (LinearLayout)this.findViewById(R.id.adlayout);

		// Needs btnPrev and btnNext, so it runs only after both views are found.
		showButton();

		final int width = Definition.iDisplayWidth / 2;
		final int height = Definition.iButtonHeight;
		Log.v(TAG, "width = " + width);
		Log.v(TAG, "height = " + height);

		this.btn_SetRingtone.setOnClickListener(this);
		this.btn_SetWallpaper.setOnClickListener(this);
		this.btnPlay.setOnClickListener(this);
		this.btnPause.setOnClickListener(this);
		this.btnPrev.setOnClickListener(this);
		this.btnNext.setOnClickListener(this);

		// SeekBar
		this.seekBar.setThumbOffset(0);
		// Max 100 makes progress a percentage, the scale both UPDATE_PROGRESS and SEEK_PROGRESS
		// assume.
		this.seekBar.setMax(100);
		this.seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// fromUser filters out the timer-driven setProgress calls, which would
						// otherwise seek the player back to its own position every second; seeking
						// is also ignored while paused.
						if (fromUser
								&& (player != null) && player.isPlaying()) {
							Message msg = new Message();
							msg.what = SEEK_PROGRESS;
							msg.obj = progress;
							handler.sendMessage(msg);
						}
					}
				});
		
		// admob
		admobAD = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(admobAD);
		admobAD.loadAd(new AdRequest());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_wallpaper:
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped before the ringtone dialog opens, and clearing bPause makes the
			// next play press start a fresh player.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume path: the paused player keeps its position, so start continues from there.
			if (bPause) {
				if (player != null) {
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else {
				if( iCurPos >= 0 && iCurPos < iTotals ){
					if (player != null) {
						releasePlayer();
					}
					
					try {
						// getIdentifier returns 0 when no raw resource has that name; create then
						// yields null and the play button is restored.
						int iRaw = resources.getIdentifier("r"+ (iCurPos + 1), "raw", getPackageName());
						player = MediaPlayer.create(PlayActivity.this, iRaw);
						if (player == null) {
							handler.sendEmptyMessage(SHOW_PLAY);
							// Leaves the switch directly; bPause is already false on this branch.
							break;
						}
						// On completion the player is released, so the next play press goes
						// through the create path again with the bar at zero.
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
				}else{
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}
			bPause = false;
			break;
		case R.id.btn_pause:
			handler.sendEmptyMessage(SHOW_PLAY);
			// Pausing sets bPause even with no player, so the next play press resumes only when a
			// player still exists.
			bPause = true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Clamped at the first entry, so pressing prev at position 0 replays entry 0.
			iCurPos--;
			if (iCurPos < 0)
				iCurPos = 0;
			showButton();
			// Background and button visibility follow the new position before its sound starts.
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);

			try {
				bPause = false;
				if (player != null) {
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r"+ (iCurPos + 1), "raw", getPackageName());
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
			// Clamped at the last entry: with 5 entries, position 4 becomes 5 and is pulled back
			// to 4.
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
				int iRaw = resources.getIdentifier("r"+ (iCurPos + 1), "raw", getPackageName());
				// The application context is passed here, unlike the prev branch, which passes the
				// activity.
				player = MediaPlayer.create(getApplicationContext(), iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// reset returns the player to its idle state without releasing it, leaving
						// the field non-null.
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
	 * Safe to call with no player; stopping a playing player also restores the play button, and
	 * nulling the field lets later null checks treat it as gone.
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
	 * With 3 entries: position 0 hides prev and shows next, 1 shows both, 2 hides next and shows
	 * prev; with 0 or 1 entries both are hidden.
	 */
	private void showButton() {
		if (iTotals <= 1) {
			this.btnPrev.setVisibility(View.GONE);
			this.btnNext.setVisibility(View.GONE);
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
	 * Positions outside 0 to iTotals - 1 leave the current background untouched.
	 */
	private void setBackImg(int pos) {
		if (pos >= 0 && pos < this.iTotals) {
			int iImgId = resources.getIdentifier("r"+(pos + 1), "drawable", getPackageName());
			// An id of 0 means no drawable by that name, so the background is cleared instead.
			if (iImgId != 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Return null, but out width/height are set
				BitmapFactory.decodeResource(this.getResources(), iImgId, options);
				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;

				Display display = this.getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				float fRatioImage = (float) imgHeight / (float) imgWidth;
				float fRatioScreen = (float) screenHeight / (float) screenWidth;

				int iDstWidth;
				int iDstHeight;

				// fit the image inside the screen, keeping its aspect ratio
				if (fRatioImage < fRatioScreen) {
					iDstWidth = screenWidth;
					iDstHeight = screenWidth * imgHeight / imgWidth;
				} else {
					iDstHeight = screenHeight;
					iDstWidth = screenHeight * imgWidth / imgHeight;
				}

				// A full-screen black RGB_565 bitmap holds the letterbox bars around the scaled
				// image.
				Bitmap srcMap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(srcMap);
				canvas.drawColor(Color.BLACK); // 设置成黑色背景

				int iStartX = 0;
				int iStartY = 0;

				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),iImgId, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDstWidth,iDstHeight,false);
				// createScaledBitmap can return its input when the size already matches; the
				// identity check keeps that shared bitmap from being recycled before it is drawn.
				if (bmp != null && bmp != bmScale && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				// Centres the image: in the 480x800 example the start is x 0, y (800 - 360) / 2 =
				// 220.
				iStartX = (screenWidth - iDstWidth) > 0 ? (screenWidth - iDstWidth) / 2: 0;
				iStartY = (screenHeight - iDstHeight) > 0 ? (screenHeight - iDstHeight) / 2: 0;
				canvas.drawBitmap(bmScale, iStartX, iStartY, null);

				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				// srcMap stays alive as the window background; bmScale can be recycled afterwards
				// because its pixels are already drawn into srcMap.
				BitmapDrawable bd = new BitmapDrawable(srcMap);
				this.getWindow().setBackgroundDrawable(bd);

				if (bmScale != null && !bmScale.isRecycled()) {
					bmScale.recycle();
					bmScale = null;
				}
			} else {
				this.getWindow().setBackgroundDrawable(null);
			}
		}
	}

	protected void onPause() {
		bPause = false;
		// Playback stops whenever the activity leaves the foreground; the timer keeps running but
		// posts nothing while the player is null.
		releasePlayer();
		seekBar.setThumbOffset(0);
		
		Debug.stopMethodTracing();
		
		super.onPause();
	}

	protected void onDestroy() {
		// Stops the one-second progress task, whose Timer thread would otherwise outlive the
		// activity.
		timerTask.cancel();
		timer.cancel();
		if (admobAD != null) {
			admobAD.destroy();
		}

		super.onDestroy();
	}

    // 设置铃声
    private boolean addAndSetRingtone(String strFile, int settype) {
        // True only when the media store insert returns a URI; settype picks both the flags on the
        // row and which default is replaced.
        boolean res = false;

        Uri localUri = addRingtone( strFile, settype);
        Log.i(TAG, "url=" + localUri);
        if (localUri != null) {
             RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
             res = true;
        }

        return res;
    }

    // 往媒体库中添加铃声，并设置为指定类型铃声
    private Uri addRingtone(String strFile, int settype) {
        // Path, file name, byte size and MIME type identify the row; only the flag set that
        // matches settype is written, and other types leave the flags unset.
        ContentValues cvs = new ContentValues();
        cvs.put(MediaStore.MediaColumns.DATA, strFile);

        File sdfile = new File(strFile);
        cvs.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        cvs.put(MediaStore.MediaColumns.SIZE, sdfile.length());
        cvs.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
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
        } else if(settype == RingtoneManager.TYPE_ALARM) {
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }

        Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
        // Any existing row for the same path is deleted first, so setting the same file again does
        // not leave duplicate entries; insert returns null on failure.
        this.getContentResolver().delete(localUri, MediaStore.MediaColumns.DATA + "=?", new String[] { strFile });
        Uri newUri = this.getContentResolver().insert(localUri, cvs);

        return newUri;
    }

    // 选择联系人，并设置联系人铃声
    private boolean chooseContactForRingtone(String strFile) {
        boolean res = false;

        // The file is registered as a ringtone first, and its new URI is handed to the picker as
        // the EDIT data.
        Uri localUri = addRingtone( strFile, RingtoneManager.TYPE_RINGTONE);
        if (localUri != null) {
            try {
                Intent localIntent = new Intent("android.intent.action.EDIT",localUri);

                String packname = this.getPackageName();
                String strClass = packname + ".ChooseContactActivity";

                // The explicit class name routes the intent to ChooseContactActivity inside this
                // package; any exception from starting it leaves res false and shows the failure
                // toast.
                localIntent.setClassName(packname, strClass);
                startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
                res = true;
            } catch (Exception localException) {
            }
        }

        if( res == false ) {
            Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
        }

        return res;
    }

    // modify the actual ringtone by the user selection from the contacts
    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        // Only an OK result is read; the picked URI comes from EXTRA_RINGTONE_PICKED_URI and the
        // request code selects which default is replaced.
        if (resultCode == Activity.RESULT_OK) {
            Uri localUri = (Uri) paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if(localUri != null) {
                switch(requestCode) {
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

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // Each touch release on the activity opens the enlarged view for the same position,
            // under the extra key "curPos".
            Intent intent = new Intent(this, ImgViewLarge.class);
            intent.putExtra("curPos", this.iCurPos);
            intent.putExtra("total", this.iTotals);
            startActivity(intent);
            break;
        }
        return super.onTouchEvent(event);
    }

    private void onSetRingtone() {
        // 写一个对话框，选择电话铃声、短信铃声、闹钟铃声、指定联系人
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_set);
        builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int item) {
                Log.i(TAG, "onSetRingtone: item=" + item);
                int iRaw = 0;
                int type = RingtoneManager.TYPE_RINGTONE;
                StringBuilder sb = new StringBuilder();
                String strRoot = Definition.getRoot();
                // Appends a separator only when the root lacks one, so the path never has a
                // doubled separator.
                if (strRoot.endsWith(File.separator)) {
                    sb.append(strRoot);
                } else {
                    sb.append(strRoot);
                    sb.append(File.separator);
                }

                sb.append("WallpaperAndRing/");

                if (item == 0) {
                    sb.append("Ringtone/");
                    type = RingtoneManager.TYPE_RINGTONE;
                } else if (item == 1) {
                    sb.append("Notification/");
                    type = RingtoneManager.TYPE_NOTIFICATION;
                } else if (item == 2) {
                    sb.append("Alarm/");
                    type = RingtoneManager.TYPE_ALARM;
                } else {
                    sb.append("Contact/");
                    type = RingtoneManager.TYPE_RINGTONE;
                }

                // For position 2 and item 1 this builds root/WallpaperAndRing/Notification/3.mp3.
                sb.append((iCurPos + 1) + ".mp3");
                iRaw = resources.getIdentifier("r"+ (iCurPos + 1), "raw", getPackageName());
                // The raw resource is copied on every selection, overwriting any earlier copy at
                // that path.
                releaseRaw( iRaw, sb.toString());
                // releaseRaw deletes a partly written file on error, so this existence check
                // catches failed copies.
                if (!new File(sb.toString()).exists()) {
                    Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.i(TAG, "file="+ sb.toString() +" type="+type );

                if( item == 0 || item == 1 || item == 2) {
                    if (addAndSetRingtone(sb.toString(), type)) {
                        Toast.makeText(PlayActivity.this, R.string.tip_set_success,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PlayActivity.this, R.string.tip_set_fail,Toast.LENGTH_SHORT).show();
                    }
                } else if(item == 3) {
                    chooseContactForRingtone( sb.toString() );
                }
            }
        });

        builder.create().show();
    }

    /**
     * Copies a raw resource to strOut in 2048-byte chunks, creating missing parent folders; on any
     * exception the output file is deleted, and both streams are closed in finally.
     */
    private void releaseRaw(int iRaw, String strOut) {
        File fout = new File(strOut);
        if( !fout.getParentFile().exists() ) {
            fout.getParentFile().mkdirs();
        }

        InputStream isr = null;
        FileOutputStream fos = null;
        try {
            isr = resources.openRawResource(iRaw);
            fos = new FileOutputStream(strOut);

            int iRead = 0;
            byte[] buffer = new byte[2048];
            while ((iRead = isr.read(buffer)) != -1) {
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

    public void onSetWallpaper(){
        // Indeterminate dialog that cannot be cancelled by the user, shown until the worker thread
        // dismisses it.
        progressDialog = ProgressDialog.show(this,
            resources.getString(R.string.file_view_setWallpaper_title),
            resources.getString(R.string.file_view_setWallpaper_going), true);
        // Decoding, resizing and setWallpaper run off the UI thread so the progress dialog stays
        // responsive.
        new Thread( new Runnable() {
            public void run() {
                try {
                    int iRaw = resources.getIdentifier("r"+ (iCurPos + 1), "drawable", getPackageName());
                    // decodeResource returns null when no drawable by that name exists, and then
                    // nothing is set.
                    Bitmap pngBM = BitmapFactory.decodeResource( resources,iRaw );
                    if (pngBM != null) {
                        Bitmap bm = resizeBitMap( pngBM );
                        setWallpaper(bm);
                        
                        // The decoded source is recycled after the resized copy has been passed to
                        // setWallpaper.
                        if(!pngBM.isRecycled())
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

    public Bitmap resizeBitMap( Bitmap bmInput ){
        // Scaling to the device screen is delegated to WPUtil with this activity as context.
        WPUtil wputil = new WPUtil(this);
        return wputil.resizeBitmapByPhone( bmInput );
    }
}
