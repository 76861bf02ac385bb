/*
 * Plays one numbered track from the app's raw resources and shows the drawable with the same
 * number as the window background. The user can step through tracks, pause, seek, open the image
 * full screen, or install the track as a ringtone, notification, alarm or contact ringtone, or the
 * image as wallpaper. The intent extras cur_pos and total choose the zero-based index, and
 * resources are looked up by the name "r" plus index+1. A Timer posts progress ticks every second
 * to a main-thread Handler, which also swaps the play and pause buttons. The player field and the
 * bPause flag are shared by every playback path, and releasePlayer must run before a new player is
 * created.
 */
package com.jalvavex.sound3D;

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
 * Implements OnClickListener itself, so onClick dispatches every button by view id.
 */
public class PlayActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "PlayActivity";
	
	//全局参数
	private int iCurPos;
	/**
	 * Together with iCurPos, defines the track range: valid indexes run from 0 to iTotals-1, and
	 * iCurPos is -1 when the intent carried no position.
	 */
	private int iTotals;
	
	private Resources resources;

	private Button btn_SetRingtone;
	private Button btn_SetWallpaper;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;
	private LinearLayout adLayout;
	private AdView adView;
	
	/**
	 * Message codes for the Handler: the timer thread and the seek listener post these instead of
	 * touching views directly.
	 */
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	
	private TimerTask timerTask;
	private Timer timer;
	private Handler handler; 
		
	/**
	 * Set to null by releasePlayer, so a null player means nothing is loaded and progress or seek
	 * work is skipped.
	 */
	private MediaPlayer player;
	/**
	 * True only after Pause is pressed; it makes Play resume the existing player instead of
	 * building a new one.
	 */
	private boolean bPause = false;
	
	private Bitmap bmpWall;
	
	/**
	 * Shown by onSetWallpaper and dismissed by its worker thread once the wallpaper work ends.
	 */
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);	
		Debug.startMethodTracing("trace");
		resources = getResources();
		//显示背景图
		Intent sIntent = this.getIntent();
		// The default of -1 skips setBackImg here and later fails the Play bounds check, so the
		// user sees the no-play tip.
		iCurPos = sIntent.getIntExtra("cur_pos", -1);
		iTotals = sIntent.getIntExtra("total", 0);
		if(iCurPos != -1){	
			setBackImg(iCurPos);
		}
		// Created on the main thread, so every message below runs where views may be changed.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case UPDATE_PROGRESS:
					//获得当前播放文件的播放进度
					if(player != null){
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						// The guard avoids a division by zero before the duration is known;
						// progress is a percentage, e.g. 30000 ms of 120000 ms gives 25.
						if(totalLen > 0){
							String s = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
							seekBar.setProgress(curLen*100/totalLen);
						}
					}
					break;
				case SEEK_PROGRESS:
					//处理seekbar的变化
					Integer progress = (Integer)msg.obj;
					seekBar.setProgress(progress);
					//播放seekbar拖动的时间进度
					if(player != null){
						// Maps the 0–100 bar back to milliseconds: progress 50 on a 200000 ms
						// track seeks to 100000.
						int iSecond = player.getDuration()*progress/seekBar.getMax();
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
		
		// Runs after the handler exists and after iCurPos and iTotals are read, because showButton
		// and the seek listener depend on both.
		initView();
				
		// Runs on the Timer's thread, so it only posts a message; the try block absorbs a failure
		// if the player is released between the null check and isPlaying.
		timerTask = new TimerTask() {
			public void run() {
				if(player != null){
					try{
						if(player.isPlaying()){
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// First tick fires at once, then every 1000 ms until onDestroy cancels the timer.
		timer.schedule(timerTask, 0, 1000);
	}
			
	/**
	 * 视图界面的初始化
	 */
	private void initView(){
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
		// Must follow the findViewById calls above, since showButton sets the visibility of
		// btnPrev and btnNext.
		showButton();
		
		// These sizes are only logged; no view is resized with them.
		int width  = Definition.iDisplayWidth/2;
		int height = Definition.iButtonHeight;
		Log.v(TAG,"width = " + width);
		Log.v(TAG,"height = " + height);
		
		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		seekBar.setThumbOffset(0);
		// A maximum of 100 matches the percentage written by UPDATE_PROGRESS and the divisor used
		// by SEEK_PROGRESS.
		seekBar.setMax(100);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
	
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				//用户拖动播放进度条时，响应
				if(fromUser && player != null && player.isPlaying()){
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

	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_set_wallpaper:
			//处理设置壁纸事件
			onSetWallpaper();
			break;
		case R.id.btn_set_ringtone:
			// Playback is stopped and bPause cleared before the ringtone dialog, so a later Play
			// starts fresh.
			bPause = false;
			releasePlayer();
			//处理设置铃声事件
			onSetRingtone();
			break;
		case R.id.btn_play:
			//处理播放文件事件
			if(bPause){
				if(player != null){
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}
			else{
				// Also rejects the -1 default, so Play does nothing but show a tip until a valid
				// track is chosen.
				if(iCurPos < 0 || iCurPos >= iTotals){
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();	
				}else{	
					if(player != null){
						releasePlayer();
					}
					try{
						// Index 0 resolves to raw resource r1; if the player cannot be created,
						// the play button is shown again and the case ends.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1),"raw", this.getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if(player == null){
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						
						//注册音乐结束事件监听器
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
							// Releasing here leaves player null, so the next Play press recreates
							// it from the current index.
							public void onCompletion(MediaPlayer mp) {
								//释放播放音乐对象
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
								//设置播放进度条进度为0
								seekBar.setProgress(0);
							}
						});
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
					}catch (IllegalArgumentException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					} 
				}				
			}
			// Cleared on both branches, so the pause state never survives a Play press.
			bPause = false;
			break;
		case R.id.btn_pause:
			//处理暂停播放事件
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if(player != null && player.isPlaying()){
				player.pause();
			}
			break;
		case R.id.btn_prev:
			//处理播放上一首事件
			iCurPos--;
			if(iCurPos < 0)
				iCurPos = 0;
			showButton();	
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			//播放上一首文件
			try{
				bPause = false;
				if(player != null){
					releasePlayer();
				}
				// Same resource lookup as Play; the old player is released first so only one
				// player exists.
				int iRaw = resources.getIdentifier("r" + (iCurPos+1),"raw", this.getPackageName());
				player = MediaPlayer.create(this, iRaw);
				
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
					public void onCompletion(MediaPlayer mp) {
						//重置播放音乐对象
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						//设置播放进度条进度为0
						seekBar.setProgress(0);
					}
				});
				// 播放音乐
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			//处理播放下一首事件
			iCurPos++;
			// Stepping past the last index is undone, so Next on the last track replays it; from
			// -1 it moves to index 0.
			if(iCurPos == iTotals)
				iCurPos--;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try{
				bPause = false;
				if(player != null){
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos+1),"raw", getPackageName());
				// Unlike Play and Prev, this player is built with the application context.
				player = MediaPlayer.create(getApplicationContext(), iRaw);
				
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				// 播放该音乐
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch (IllegalStateException e) {
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * SHOW_PLAY is sent only if audio was actually playing, then the player is freed and nulled so
	 * every other path sees no player.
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
	 * Hides the arrows at the ends of the list, e.g. with iTotals 3: index 0 hides Prev, index 1
	 * shows both, index 2 hides Next; with one track or none both stay hidden.
	 */
	private void showButton(){
		if(iTotals <=1 ){
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}else{
			if(iCurPos == 0){
				btnPrev.setVisibility(View.GONE);
				if(iCurPos < iTotals-1)
					btnNext.setVisibility(View.VISIBLE);
			}
			if(iCurPos > 0 && iCurPos < iTotals-1){
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if(iCurPos == iTotals-1){
				btnNext.setVisibility(View.GONE);
				if(iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fits the picture inside the screen, keeping its aspect ratio, and centres it on black; the
	 * first decode reads only the image bounds.
	 */
	private void setBackImg(int pos){
		if(pos >= 0 && pos < iTotals){
			int iBackground = resources.getIdentifier("r" + (pos+1), "drawable", this.getPackageName());
			if(iBackground != 0){
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), iBackground, options);
				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;

				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				int iDestW, iDestH;

				float fRatioI = (float)imgHeight/imgWidth;
				float fRatioS = (float)screenHeight/screenWidth;
				// Example: a 480x800 image (ratio 1.67) on a 480x854 screen (ratio 1.78) keeps
				// width 480 and gets height 800, so it sits 27 pixels down.
				if(fRatioI < fRatioS){
					iDestW = screenWidth;
					iDestH = screenWidth*imgHeight/imgWidth;
				}else{
					iDestH = screenHeight;
					iDestW = screenHeight*imgWidth/imgHeight;
				}

				// The canvas is screen-sized and filled black, so any band not covered by the
				// scaled image stays black.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(Color.BLACK);

				options.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
				// The unscaled decode is freed once a separate scaled copy exists; if scaling
				// returned the same object, it is kept.
				if(bmp != null && bmp != bmScale && !bmp.isRecycled())
					bmp.recycle();

				int iOffsetX =0,iOffsetY = 0;
				if(screenWidth-iDestW > 0)
					iOffsetX = (screenWidth-iDestW)/2;
				if(screenHeight-iDestH > 0)
					iOffsetY = (screenHeight-iDestH)/2;

				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY,null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				BitmapDrawable drawable = new BitmapDrawable(bm);
				getWindow().setBackgroundDrawable(drawable);

				// The scaled bitmap's pixels have already been drawn into bm, which the background
				// drawable keeps, so only bmScale is recycled.
				if(bmScale != null && !bmScale.isRecycled())
					bmScale.recycle();
			}
			else{
				// With no matching drawable, the window background is cleared.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}
		
	@Override
	protected void onPause() {
		// Leaving the screen stops playback and resets bPause, so Play on return builds a new
		// player.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the progress ticks so no messages are posted after the activity is gone.
		timerTask.cancel();
        timer.cancel();
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns true only when the MediaStore insert produced a URI, which then becomes the system
	 * default for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype){
        Uri localUri = addRingtone(strFile, settype);
        Log.i(TAG, "url=" + localUri);
        boolean bRet = false;
        if (localUri != null)
        {
        	RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
          bRet = true;
        }
        return bRet;
    }

	/**
	 * Any existing MediaStore row for the same path is deleted first, so setting the same file
	 * again replaces its entry rather than adding another; a type outside the three handled leaves
	 * the is_ flags unset.
	 */
	private Uri addRingtone(String strFile, int settype){
        ContentValues cvs = new ContentValues();
        cvs.put("_data", strFile);
        File file = new File(strFile);
        cvs.put("title", file.getName());
        cvs.put("_size", file.length());
        cvs.put("mime_type", "audio/mp3");
        
        if (settype == RingtoneManager.TYPE_RINGTONE){
        	Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
        	cvs.put("is_ringtone", true);
        	cvs.put("is_notification", false);
        	cvs.put("is_alarm", false);
        	cvs.put("is_music", false);
        }
        else if (settype == RingtoneManager.TYPE_NOTIFICATION){
        	Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
        	cvs.put("is_ringtone", false);
        	cvs.put("is_notification", true);
        	cvs.put("is_alarm", false);
        	cvs.put("is_music", false);
        }
        else if (settype == RingtoneManager.TYPE_ALARM){
        	Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
        	cvs.put("is_ringtone", false);
        	cvs.put("is_notification", false);
        	cvs.put("is_alarm", true);
        	cvs.put("is_music", false);
        }
        	        
        Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
                
        getContentResolver().delete(localUri, "_data=?", new String[]{strFile});
        return getContentResolver().insert(localUri, cvs);
    }

	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with an
	 * EDIT intent on the new URI; a null URI or any launch failure shows the fail toast.
	 */
	private boolean chooseContactForRingtone(String strFile){
        Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
        if (localUri != null){
	        try{	        	
	            Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
	            String packname = getPackageName();
	            String strClass = packname + ".ChooseContactActivity";         
	            localIntent.setClassName(packname, strClass);
	            startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
	            return true;
	        }catch (Exception e){}
        }
        Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
        return false;
    }

	/**
	 * The request code selects which default is replaced with the picked ringtone URI; results
	 * without RESULT_OK or without a URI change nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
	 {
		Uri localUri;
	    if (resultCode == RESULT_OK){
		 localUri = (Uri)paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (localUri != null){
				 switch(requestCode){
				 case RingtoneManager.TYPE_ALARM:
					 RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri);
					 break;
				 case RingtoneManager.TYPE_RINGTONE:
					 RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri);
					 break;
				 case RingtoneManager.TYPE_NOTIFICATION:
					 RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri);
					 break;
				 }
			}
		super.onActivityResult(requestCode, resultCode, paramIntent);
	    }
	}
	
	/*
	 * 触摸屏幕事件，显示高清图
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting a finger anywhere outside the buttons opens the full-size image viewer for the
		// same position and total.
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			//跳转到大图显示页面
			Intent intent = new Intent(PlayActivity.this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Writes the track to <root>/WallpaperAndRing/<Ringtone|Notification|Alarm|Contact>/<n>.mp3,
	 * e.g. index 2 with item 1 gives Notification/3.mp3; items from 3 up go to Contact.
	 */
	private void onSetRingtone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option,new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int item) {
					
					Log.i(TAG, "onSetRingtone: item=" + item);
					StringBuilder sb = new StringBuilder();
					String strRoot = Definition.getRoot();
					if(strRoot.endsWith(File.separator)){
						sb.append(strRoot);
					}else{
						sb.append(strRoot).append(File.separator);
					}
					sb.append("WallpaperAndRing/");
					int type = RingtoneManager.TYPE_RINGTONE;
					if(item==0){
						type = RingtoneManager.TYPE_RINGTONE;
						sb.append("Ringtone/");
					}else if(item==1){
						type = RingtoneManager.TYPE_NOTIFICATION;
						sb.append("Notification/");
					}else if(item==2){
						type = RingtoneManager.TYPE_ALARM;
						sb.append("Alarm/");
					}else{
						type = RingtoneManager.TYPE_RINGTONE;
						sb.append("Contact/");
					}
					sb.append((iCurPos+1)).append(".mp3");
					
					int iRaw = resources.getIdentifier("r" + (iCurPos+1),"raw", getPackageName());
					releaseRaw(iRaw,sb.toString());
					// Checking that the file exists is how a failed copy is detected, because
					// releaseRaw deletes the partial file on error.
					if(!new File(sb.toString()).exists()){
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
						return;
					}
					Log.i(TAG,"file="+sb.toString()+" type=" + type);
					if(item==0 || item ==1 || item ==2){
						if(addAndSetRingtone(sb.toString(), type)){
							Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
						}
					}else if(item==3){
						chooseContactForRingtone(sb.toString());
					}
				}
		});
		
		builder.create().show();
	}
	
	/**
	 * Creates the parent folders if needed, then copies the raw resource in 2048-byte chunks; on
	 * error the partial output is deleted, and both streams are closed in the finally block.
	 */
	private void releaseRaw(int iRaw, String strOut){
			
		File fout = new File(strOut);
		
		if (!fout.getParentFile().exists()){
			fout.getParentFile().mkdirs();
		}
		
		InputStream  isr  = null;
		FileOutputStream fos = null;
		
		try{
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			byte[] buffer = new byte[2048];
			int len ;
			while((len = isr.read(buffer))!= -1){
					fos.write(buffer, 0, len);
			}
			fos.flush();
		}catch (Exception e){
			e.printStackTrace();
			fout.delete();
		}finally{
			if(isr != null){
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 按手机屏幕调整位图大小
	 * @param bmInput 原位图
	 * @return 调整后的位图
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
		// Delegates the screen fitting to WPUtil.
		WPUtil wputil = new WPUtil(this);
		Bitmap bitmap = wputil.resizeBitmapByPhone(bmInput);
		return bitmap;
	}
	
	/**
	 * The progress dialog is shown on the calling thread, while decoding, resizing and
	 * setWallpaper run on a new thread; a drawable that fails to decode is skipped.
	 */
	public void onSetWallpaper(){
		//读取当前选择的图片并设为壁纸
		progressDialog = ProgressDialog.show(this, 
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
		
		new Thread(new Runnable() {
			
			public void run() {
					try {
						int iRaw = resources.getIdentifier("r" + (iCurPos+1),"drawable", getPackageName());
						Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
						if(pngBM != null){
							Bitmap bm = resizeBitMap(pngBM);
							setWallpaper(bm);
							
							if(!pngBM.isRecycled())
								pngBM.recycle();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Reached after success or an IOException, so the dialog closes in both cases.
					progressDialog.dismiss();
			}
		}).start();	
		
		Log.v(TAG, "setWallpaperFun ");
		
	}
	
}
