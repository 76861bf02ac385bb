/*
 * Plays one numbered track from a bundled set, shows its matching picture as the window
 * background, and lets the user step through tracks, seek, save the track as a ringtone,
 * notification or alarm sound, or set the picture as wallpaper. The zero-based position iCurPos
 * selects both the raw audio and the drawable resource named "r" plus the one-based index. Clicks
 * reach onClick, which creates, pauses or releases the single MediaPlayer and posts SHOW_PLAY or
 * SHOW_PAUSE so the main-thread Handler swaps which of the two buttons shows. A one-second Timer
 * and the SeekBar listener also feed that Handler, keeping the bar and the playback position in
 * step. Ringtone choices copy the raw track to a file, register it in MediaStore, then set it as a
 * default or pass its URI to ChooseContactActivity.
 */
package com.jalvavex.PopularTOP20;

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
	 * Message codes for the Handler built in onCreate; worker threads and listeners post these so
	 * every view and player change runs on the main thread.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;

	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private Button btn_SetRingtone, btn_SetWallpaper;
	private MediaPlayer player;
	private Resources resources;
	/**
	 * True only after Pause is pressed; while true, Play resumes the existing player instead of
	 * building a new one. Any track change, ringtone action or onPause clears it.
	 */
	private boolean bPause = false;
	/**
	 * iCurPos is zero-based and maps to resources named "r" + (iCurPos + 1), so position 0 uses
	 * r1; iTotals is the track count passed in by the launching Intent.
	 */
	private int iCurPos = 0, iTotals;
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
	private SeekBar seekBar;
	private LinearLayout adLayout;
	private AdView adView;
	private Handler handler;
	
	private TimerTask timerTask;
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
		Debug.startMethodTracing("trace");
		resources = this.getResources();				
	
		Intent intent = this.getIntent();
		// A missing "cur_pos" extra yields -1, which skips the background image; Play then shows a
		// toast because -1 fails the range check in onClick.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		
		if(iCurPos != -1){
			setBackImg(iCurPos);
		}
		
		// Created in onCreate, so it handles messages on the main thread; the Timer thread may
		// only post to it, never touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SEEK_PROGRESS:
						Integer progress = (Integer) msg.obj;
						seekBar.setProgress(progress);
						if(player != null){
							// Maps the 0..max bar value to milliseconds, e.g. progress 40 of max
							// 100 on a 200000 ms track gives 80000 ms. Multiplying before dividing
							// keeps precision with integer math.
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
					case UPDATE_PROGRESS:
						if(player != null){
							int curLen = player.getCurrentPosition();
							int totalLen = player.getDuration();
							// Guards the division below; a zero or unknown duration leaves the bar
							// untouched.
							if(totalLen > 0){
								String info = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
								// Percent played, e.g. 30000 ms of 120000 ms sets the bar to 25,
								// matching the max of 100 set in initView.
								seekBar.setProgress(curLen * 100 / totalLen);
							}
						}
						break;
				}
			}
		};
		
		initView();
		
		// Runs on the Timer's own thread every 1000 ms starting at once, and only posts
		// UPDATE_PROGRESS while the player is actually playing; the catch absorbs exceptions from
		// calling isPlaying on a player in a bad state.
		timerTask = new TimerTask(){
			public void run(){
				if(player != null){
					try{
						if(player.isPlaying()){
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}
	
	private void initView() {
		btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
		
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		// Play and Pause share one spot: exactly one of them is visible, and the Handler's
		// SHOW_PLAY and SHOW_PAUSE cases keep that true afterwards.
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		
		btnPrev = (ImageButton) findViewById(R.id.btn_prev);
		btnNext = (ImageButton) findViewById(R.id.btn_next);
		
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		
		adLayout = (LinearLayout) findViewById(R.id.adlayout);
		
		showButton();
		
		// Computed from Definition values and only logged here.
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
		// Max 100 makes the bar a percentage, which both the seek and the progress math in the
		// Handler rely on.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags during active playback cause a seek; setProgress calls from
				// UPDATE_PROGRESS arrive with fromUser false and so do not loop back into seeking.
				if (fromUser && player != null && player.isPlaying()) {
					Message msg = new Message();
					msg.what = PlayActivity.SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});

		// Creates a banner ad view, adds it to the ad layout and starts loading it; onDestroy
		// destroys it.
		adView = new AdView(PlayActivity.this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	/**
	 * Single click handler for all six buttons, dispatched by view id.
	 */
	public void onClick(View v) {		
		switch(v.getId()){
		case R.id.btn_set_wallpaper:
			onSetWallpaper();		
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped before the ringtone dialog, and bPause is cleared so a later
			// Play starts the track afresh.
			releasePlayer();	//先停止播放
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			if(bPause){	//继续播放
				if(player != null){
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			} else{
				// A fresh start needs a valid position; otherwise a toast tells the user there is
				// nothing to play.
				if(iCurPos >=0 && iCurPos < iTotals){
					if(player != null){
						releasePlayer();
					}
					try {
						// getIdentifier returns 0 when no raw resource of that name exists;
						// MediaPlayer.create then returns null, which the next check handles by
						// leaving Play visible.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",getPackageName());		
						player = MediaPlayer.create(this, iRaw);
						if(player == null){
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							//播完后停止
							@Override
							public void onCompletion(MediaPlayer mp) {
								// On completion the player is released and nulled, so the next
								// Play builds a new one from the current position.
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
				} else{
					Toast.makeText(this.getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}
			
			// Runs after both the resume and the fresh-start paths, so a later Pause must set it
			// again before Play will resume.
			bPause = false;
			break;
		case R.id.btn_pause:
			// Pause always flips the buttons and sets bPause, even with no player, so the next
			// Play takes the resume path.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if(player != null && player.isPlaying()){
				player.pause();
			}
			break;
		case R.id.btn_prev:
			// Steps back with a floor at 0, then refreshes arrows and background before starting
			// the new track immediately.
			iCurPos--;
			if(iCurPos < 0){
				iCurPos = 0;
			}
			
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);

			try {
				bPause = false;
				if(player != null){
					releasePlayer();
				}

				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",getPackageName());		
				// Unlike the Play path, there is no null check here after create.
				player = MediaPlayer.create(this, iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					//播完后停止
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
			// Steps forward; reaching iTotals steps back one, so at the last track Next replays
			// it.
			iCurPos++;
			if(iCurPos == iTotals){
				iCurPos--;
			}
			
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			
			try {
				bPause = false;
				if(player != null){
					releasePlayer();
				}
				
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",getPackageName());		
				player = MediaPlayer.create(this.getApplicationContext(), iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					//播完后停止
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
	 * Stops if playing and flips the buttons back to Play, then releases and nulls the player, so
	 * callers can test player != null to know whether one exists.
	 */
	private void releasePlayer(){
		if(player != null){
			if(player.isPlaying()){
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}		
	}
	
	/**
	 * Hides an arrow when there is no track in that direction. With iTotals 5: position 0 hides
	 * Prev and shows Next, positions 1 to 3 show both, position 4 hides Next and shows Prev. With
	 * iTotals of 1 or less both stay hidden.
	 */
	private void showButton(){
		if(iTotals <= 1){
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			if(iCurPos == 0){
				btnPrev.setVisibility(View.GONE);
				if(iCurPos < (iTotals - 1)){
					btnNext.setVisibility(View.VISIBLE);
				}
			}
			if(iCurPos > 0 && iCurPos < (iTotals - 1)){
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if(iCurPos == (iTotals -1)){
				btnNext.setVisibility(View.GONE);
				if(iCurPos > 0){
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Builds a screen-sized bitmap with the track's picture scaled to fit and centered on black,
	 * and sets it as the window background; positions out of range are ignored and a missing
	 * drawable clears the background.
	 */
	private void setBackImg(int pos){
		if(pos < 0 || pos >= iTotals){
			return;
		}
		int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable",getPackageName());
		if(iBackground != 0){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;		//不加载，只获得大小
			// With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight, so
			// the real size is known before the full decode.
			BitmapFactory.decodeResource(getResources(), iBackground, opts);
			
			int imgWidth = opts.outWidth;		//原始图像大小
			int imgHeight = opts.outHeight;
			
			Display display = this.getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			
			int iDestW = screenWidth;
			int iDestH = screenHeight;
			float fRatioI = (float)imgHeight/(float)imgWidth;
			float fRatioS = (float)screenHeight / screenWidth;
			// Fits the picture inside the screen while keeping its aspect ratio. Screen 480x800,
			// image 600 wide and 400 high: 0.667 < 1.667, so the height becomes 480*400/600 = 320
			// at full width. Image 400 wide and 1200 high: 3 > 1.667, so the width becomes
			// 800*400/1200 = 266 at full height.
			if(fRatioI < fRatioS){	//常规
				iDestH = screenWidth * imgHeight/imgWidth;
			} else{					//长图
				iDestW = screenHeight * imgWidth/imgHeight;
			}
						
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			
			opts.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, opts);
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
			// Frees the full decode once a scaled copy exists; createScaledBitmap may return the
			// same object, hence the identity check.
			if(bmp != null && bmp != bmScale && !bmp.isRecycled()){
				bmp.recycle();
			}
			
			//居中画图
			int iOffsetX = screenWidth - iDestW > 0 ? (screenWidth - iDestW)/2 : 0;
			int iOffsetY = screenHeight - iDestH > 0 ? (screenHeight - iDestH)/2 : 0;
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);		
			
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			
			BitmapDrawable mBitmapDrawable = new BitmapDrawable(bm);
			this.getWindow().setBackgroundDrawable(mBitmapDrawable);
			
			// Safe to free here because the picture has already been drawn into bm, and only bm
			// backs the drawable.
			if(bmScale != null && !bmScale.isRecycled()){
				bmScale.recycle();
			}
		} else{
			this.getWindow().setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Leaving the screen stops and releases playback and clears bPause, so returning needs a fresh
	 * Play.
	 */
	protected void onPause() {
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the one-second task so it no longer posts to the Handler after the activity is
		// gone.
		timerTask.cancel();
		timer.cancel();
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Registers the file in MediaStore and makes the new entry the system default for type;
	 * returns false when the insert gives no URI.
	 */
	private boolean addAndSetRingtone(String FilePath, int type){
		boolean res = true;
		
		Uri url = addRingtone(FilePath, type);
		Log.i(TAG, "url=" + url);
		if(url != null){
			RingtoneManager.setActualDefaultRingtoneUri(this, type, url);
		} else{
			res = false;
		}
		
		return res;
	}
	
	private Uri addRingtone(String file, int type){
		ContentValues value = new ContentValues();
		
		File targetFile = new File(file);
		value.put(MediaStore.MediaColumns.DATA, file);
		value.put(MediaStore.MediaColumns.TITLE, targetFile.getName());
		value.put(MediaStore.MediaColumns.SIZE, targetFile.length());
		value.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// Sets exactly one of the ringtone, notification and alarm flags to match type; any other
		// type leaves all flags unset.
		if(type == RingtoneManager.TYPE_RINGTONE){
			Log.i(TAG, "input type=" + type + ", file=" + file + ", ringtone");
			value.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			value.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			value.put(MediaStore.Audio.Media.IS_ALARM, false);
			value.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		else if(type == RingtoneManager.TYPE_NOTIFICATION) {
			Log.i(TAG, "input type=" + type + ", file=" + file + ", notification");
			value.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			value.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			value.put(MediaStore.Audio.Media.IS_ALARM, false);
			value.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		else if(type == RingtoneManager.TYPE_ALARM){
			Log.i(TAG, "input type=" + type + ", file=" + file + ", alarm");
			value.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			value.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			value.put(MediaStore.Audio.Media.IS_ALARM, true);
			value.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		
		// getContentUriForPath chooses the internal or external audio table from the path; any
		// existing row for this same path is deleted first, so setting the same file again does
		// not add a duplicate entry.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file);
		getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file});
		return getContentResolver().insert(uri, value);
	}
	
	/**
	 * Registers the file as a ringtone and starts ChooseContactActivity with an edit Intent
	 * carrying its URI; a null URI or a failed start shows the failure toast and returns false.
	 */
	private boolean chooseContactForRingtone(String file){
		boolean bFalg = true;
		Uri rootUri = addRingtone(file, RingtoneManager.TYPE_RINGTONE);
		if(rootUri != null) {
			try{
				Intent intent = new Intent(Intent.ACTION_EDIT, rootUri);
				String pkgName = this.getPackageName();
				String className = pkgName + ".ChooseContactActivity";
				intent.setClassName(pkgName, className);
				startActivityForResult(intent, RingtoneManager.TYPE_NOTIFICATION);
			} catch(Exception e){
				bFalg = false;
			}
		} else {
			bFalg = false;
		}
		if(!bFalg){
			Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		}
		return bFalg;
	}
	
	/**
	 * Applies a picked ringtone URI as the default of the kind named by requestCode; results other
	 * than RESULT_OK, or with no URI, change nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		if(resultCode == Activity.RESULT_OK){
			Uri url = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if(url != null){
				switch(requestCode){
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, url);
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, url);
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, url);
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		// Any touch release on the activity's own area opens ImgViewLarge with the current
		// position and track count.
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
		}
		return super.onTouchEvent(event);
	}

	private void onSetRingtone(){
		//选择设为铃声  设为闹钟  设为通知铃声
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Log.i(TAG, "onSetRingtone: item=" + item);
				
				StringBuilder builder = new StringBuilder();
				// Adds a separator only when the root path lacks one, so the path never holds a
				// doubled or missing slash before "WallpaperAndRing/".
				String strRoot=Definition.getRoot();
				if(strRoot.endsWith(File.separator)){
					builder.append(strRoot);
				}else{
					builder.append(strRoot);
					builder.append(File.separator);
				}
				builder.append("WallpaperAndRing/");
				int type = RingtoneManager.TYPE_RINGTONE;
				if(item == 0){
					type = RingtoneManager.TYPE_RINGTONE;
					builder.append("Ringtone/");
				} else if(item == 1){
					type = RingtoneManager.TYPE_NOTIFICATION;
					builder.append("Notification/");
				} else if(item == 2){
					type = RingtoneManager.TYPE_ALARM;
					builder.append("Alarm/");
				} else {
					builder.append("Contact/");
				}
				// Integer addition runs before string concatenation, so iCurPos 2 gives "3.mp3",
				// e.g. root + "WallpaperAndRing/Ringtone/3.mp3".
				builder.append(iCurPos + 1 + ".mp3");

				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw",getPackageName());	
				releaseRaw(iRaw, builder.toString());
				// releaseRaw deletes the file when the copy fails, so absence of the file is the
				// failure signal checked here.
				if(!new File(builder.toString()).exists()){
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i(TAG, "file=" + builder.toString() + " type=" + type);
				
				// Items 0 to 2 set a system default; item 3 goes to the contact path, which shows
				// its own failure toast.
				if(item == 0 || item == 1 || item == 2){
					if(addAndSetRingtone(builder.toString(), type)){
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					}
				} else if(item == 3){
					chooseContactForRingtone(builder.toString());
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	//参数说明，RawId:音频文件ID，strOut：音频将存放路径
	private void releaseRaw(int Rawid, String strOut){
		File fout = new File(strOut);
		// Creates any missing folders so the FileOutputStream below can open the path.
		if(fout.getParentFile().exists() == false){
			fout.getParentFile().mkdirs();
		}

		InputStream isr = null;
		FileOutputStream fos = null;
		try{
			isr = this.resources.openRawResource(Rawid);
			fos = new FileOutputStream(strOut);
			byte[] buffer = new byte[2048];
			int iRead = 0;
			// Copies in 2 KB chunks until end of stream. A failed copy deletes the partial file,
			// so the caller finds no file.
			while((iRead = isr.read(buffer)) != -1){
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		}
		catch(Exception e){
			e.printStackTrace();
			fout.delete();
		}
		finally{
			if(isr != null){
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try{
					fos.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows a modal progress dialog, then decodes, resizes and applies the picture on a background
	 * thread so the UI stays responsive; the dialog is dismissed whether or not that succeeds.
	 */
	public void onSetWallpaper(){
		progressDialog = ProgressDialog.show(this,resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
	
		new Thread(new Runnable() {
			public void run() {
				try{
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable",getPackageName());
					// decodeResource yields null when no drawable matches, in which case the
					// wallpaper is left unchanged.
					Bitmap pngBM = BitmapFactory.decodeResource(resources,iRaw);

					if(pngBM != null){
						Bitmap bm= resizeBitMap(pngBM);
						// setWallpaper here is the inherited Context method, which declares the
						// IOException caught below.
						setWallpaper(bm);
						if(!pngBM.isRecycled()){
							pngBM.recycle();
						}
					}
				}catch(IOException e){
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();

		Log.v(TAG,"setWallpaperFun ");
	}
	
	/**
	 * Delegates sizing to WPUtil.resizeBitmapByPhone, created with this activity as its context.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput){		
		WPUtil wputil=new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
