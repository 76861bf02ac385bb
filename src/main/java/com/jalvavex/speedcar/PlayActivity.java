/*
 * Plays one numbered audio clip at a time and shows its matching image as a scaled, centred window
 * background. It also lets the user step to neighbouring items, set the clip as a ringtone,
 * notification, alarm or contact ringtone, or set the image as wallpaper. The starting intent
 * supplies the current index and the total, and each resource is found by name as "r" plus
 * index+1. A one-second Timer posts progress messages to a main-thread Handler, which also
 * switches play/pause button visibility and applies seek requests from the SeekBar. Ringtone
 * setting copies the raw clip to storage, re-registers it in MediaStore, then sets a default or
 * opens a contact chooser; wallpaper decoding runs on a worker thread under a progress dialog.
 */
package com.jalvavex.speedcar;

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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
 * Serves as the click listener for all six buttons; onClick dispatches on the view id.
 */
public class PlayActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "PlayActivity";
	private Button btn_SetRingtone,btn_SetWallpaper;
	private ImageButton btnPlay,btnPause,btnPrev,btnNext;
	private SeekBar seekBar;
	private LinearLayout adLayout;
	private AdView adView;
	private MediaPlayer player;
	/**
	 * Zero-based item index, or -1 when the intent has no "cur_pos"; resource names use iCurPos+1,
	 * so index 0 maps to "r1".
	 */
	private int iCurPos;
	/**
	 * Item count, 0 when absent; bounds the prev/next steps and every resource lookup.
	 */
	private int iTotals;
	/**
	 * True only after the pause button, so the next play press resumes the existing player instead
	 * of rebuilding it; play, prev, next and onPause clear it.
	 */
	private boolean bPause = false;
	 
	/**
	 * A playing player is stopped and the play button restored before release; nulling the field
	 * lets every other path test for a live player.
	 */
	private void releasePlayer(){
		if (player != null){
			if(player.isPlaying()){
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}		
			player.release();
			player = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
        // Tracing started here is stopped in onPause, so each trace spans one create-to-pause
        // period.
        android.os.Debug.startMethodTracing("trace");
		resources = this.getResources();
		Intent extras = getIntent();
		iCurPos = extras.getIntExtra("cur_pos", -1);
		iTotals = extras.getIntExtra("total", 0);
		//根据当前位置显示背景图片
		if (iCurPos != -1){
			setBackImg(iCurPos);
		}
		// The Handler is created on the main thread and must be assigned before initView and the
		// timer, because the seek listener and the TimerTask both send messages to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_PROGRESS:
					if(player!=null){
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						if (totalLen>0) {
							String s = Definition.FormatTime(curLen) + "/"+ Definition.FormatTime(totalLen);
							// Progress is a percentage of the SeekBar max of 100: for example,
							// 30000 ms of 120000 ms gives 30; the totalLen>0 guard avoids division
							// by zero.
							seekBar.setProgress(curLen*100 /totalLen);
						}
					}
					break;

				case SHOW_PAUSE:
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);
					break;
					
				case SHOW_PLAY:
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					break;
					
				case SEEK_PROGRESS:
					// obj carries the autoboxed int progress posted by the seek listener.
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);
					if (player != null){
						// Converts 0–100 back to milliseconds: for example, duration 120000 and
						// progress 25 give 30000.
						int iCur = player.getDuration() * progress / seekBar.getMax();
						player.seekTo(iCur);
					}
					break;
				default:
					break;
				}
			};
		};
		// 初始化
		initView();
		
        //Timer
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
            	// Runs on the timer thread and touches no views itself; it only posts a message
            	// for the Handler to apply.
            	if (player != null){
            		try{
						if (player.isPlaying()) {
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
            		}catch (Exception ex){
            			ex.printStackTrace();
            		}
            	}
            	
            }
        };
        
        timer = new Timer();
        // Fires at once, then every 1000 ms until onDestroy cancels it.
        timer.schedule(timerTask, 0, 1000);
	}
	
	private void initView(){
		btn_SetRingtone = (Button)findViewById(R.id.btn_set_ringtone);
		btn_SetWallpaper = (Button)findViewById(R.id.btn_set_wallpaper);
		btnPlay = (ImageButton)findViewById(R.id.btn_play);
		btnPlay.setVisibility(View.VISIBLE);
		btnPause = (ImageButton)findViewById(R.id.btn_pause);
		btnPause.setVisibility(View.GONE);
		btnPrev = (ImageButton)findViewById(R.id.btn_prev);
		btnNext = (ImageButton)findViewById(R.id.btn_next);
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		adLayout = (LinearLayout)findViewById(R.id.adlayout);
		
		//判断是否显示prev与next按钮
		showButton();
		
		// These sizes are only logged.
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
		// A max of 100 makes progress a percentage, matching the UPDATE_PROGRESS and SEEK_PROGRESS
		// arithmetic.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				// Only user drags seek, and only while playing; setProgress calls from the Handler
				// arrive with fromUser false, so they never loop back into a seek.
				if (fromUser){
					if (player != null){
						if (player.isPlaying()){
							Message msg = new Message(); 
							msg.what = SEEK_PROGRESS;	
							msg.obj = progress;
							handler.sendMessage(msg);
						}
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
		});
		
		// Create the ad view
		adView = new AdView(this, AdSize.BANNER,"YOUR_AD_UNIT_ID");

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		adLayout.addView(adView);
		
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}
	
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btn_set_wallpaper://set wallpaper
			onSetWallpaper();
			break;

		case R.id.btn_set_ringtone://set ringtone
			
			// Playback stops before the ringtone dialog opens.
			releasePlayer();
			onSetRingtone();
			break;

		case R.id.btn_play:
			// Resume path: a paused, live player continues from its position; otherwise a fresh
			// player is built for the current index.
			if (bPause && player != null){
				if (player != null){
					player.start();	
					handler.sendEmptyMessage(SHOW_PAUSE);
				}
			}
			else{
				// An out-of-range index, including -1 from a missing extra, only shows a toast.
				if (iCurPos >= 0 && iCurPos < iTotals) {
					if (player != null)
						releasePlayer();
					try{
						// The raw clip is looked up by name; MediaPlayer.create returns null when
						// it cannot build a player, which is handled just below.
						int iRaw = resources.getIdentifier(new StringBuilder().append("r").append(iCurPos+1).toString(), "raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);
						if (player == null){
							handler.sendEmptyMessage(SHOW_PLAY);
							// This break leaves the switch, so bPause keeps its current value on
							// this path.
							break;
						}
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// Releasing on completion makes the next play press build a new
								// player.
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
								seekBar.setProgress(0);
							}
						});
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
					}catch(IllegalArgumentException ex){
						ex.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}catch(IllegalStateException ex){
						ex.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}
			// Cleared so that the next play press rebuilds unless pause is pressed again first.
			bPause = false;
			break;

		case R.id.btn_pause:
			// The UI switches to the play button at once; the player pauses only if it is actually
			// playing.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null){
				if (player.isPlaying())
					player.pause();		
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0, so pressing prev at index 0 restarts the same clip.
			iCurPos -= 1;
			if (iCurPos < 0) iCurPos = 0;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try{
				bPause = false;
				if (player != null)
					releasePlayer();
				// Unlike the play button, prev and next start the new index immediately; only
				// IllegalStateException is caught here.
				int iRaw = resources.getIdentifier(new StringBuilder().append("r").append(iCurPos+1).toString(), "raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Reset instead of release keeps player non-null; with bPause false, a
						// later play press goes through releasePlayer and creates a new player.
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch(IllegalStateException ex){
				handler.sendEmptyMessage(SHOW_PLAY);
				ex.printStackTrace();
			}
			break;
		case R.id.btn_next:
			iCurPos += 1;
			// Clamped to the last index: with iTotals 5, next at index 4 gives 5 and then steps
			// back to 4.
			if (iCurPos == iTotals) iCurPos -= 1;
			showButton();
			setBackImg(iCurPos);
			seekBar.setThumbOffset(0);
			try{
				bPause = false;
				if (player != null)
					releasePlayer();
				int iRaw = resources.getIdentifier(new StringBuilder().append("r").append(iCurPos+1).toString(), "raw", getPackageName());
				player = MediaPlayer.create(this.getApplicationContext(), iRaw);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);
			}catch(IllegalStateException ex){
				handler.sendEmptyMessage(SHOW_PLAY);
				ex.printStackTrace();
			}			
			break;
		}
	}
	
	/**
	 * Example with iTotals 3: index 0 hides prev and shows next, index 1 shows both, index 2 hides
	 * next and shows prev; with one item or none, both are hidden.
	 */
	private void showButton(){
		//只有一个文件时不显示prev与next按钮
		if (iTotals <= 1){
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		else{
			if (iCurPos == 0){
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < (iTotals -1))
					btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos >0 && iCurPos < (iTotals-1)){
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos == (iTotals-1)){
				btnNext.setVisibility(View.GONE);
				if (iCurPos >0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}		
	}

	 /**
	  * Fits the image inside the screen while keeping its aspect ratio. Example: a 480x800 image
	  * (ratio 1.667) on a 720x1280 screen (ratio 1.778) takes width 720 and height
	  * 800*720/480=1200, then is offset (1280-1200)/2=40 pixels down.
	  */
	 private void setBackImg(int pos){
	    	if (pos >= 0 && pos <iTotals){
	    		int iBackground = resources.getIdentifier(new StringBuilder().append("r").append(pos+1).toString(), "drawable", getPackageName());
	    		if (iBackground != 0){
	    			BitmapFactory.Options options = new BitmapFactory.Options();      
	    			options.inJustDecodeBounds = true;  
	    			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
	    			BitmapFactory.decodeResource(this.getResources(), iBackground,options);
	    			
	    			int imgWidth = options.outWidth;
	    			int imgHeight = options.outHeight;
	    			WindowManager wm = getWindowManager();
	    			Display display = wm.getDefaultDisplay();
	    			int screenWidth  = display.getWidth();
	    			int screenHeight = display.getHeight();
	    			int iDestW, iDestH;
	    			
	    			//compute the zoom factor
	    			float fRatioI = imgHeight * 1.0f/imgWidth;
	    			float fRatioS = screenHeight * 1.0f/screenWidth;
	    			if (fRatioI < fRatioS){
	    				iDestW = screenWidth;
	    				iDestH = imgHeight * screenWidth/imgWidth;
	    			}
	    			else{
	    				iDestH = screenHeight;
	    				iDestW = imgWidth * screenHeight/imgHeight;
	    			}
	    			
	    			//create an empty bitmap whose size is same as screen
	    			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
	    			// A full-screen RGB_565 canvas filled black supplies the bars around a
	    			// letterboxed image.
	    			Canvas canvas=new Canvas(bm);
	    			canvas.drawColor(Color.BLACK);
	    			
	    			//decode the resource bmp file
	    			options.inJustDecodeBounds = false;
	    			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), iBackground,options);
	    			
	    			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
	    			// The source is recycled only when the scaled copy is a different object,
	    			// since createScaledBitmap can return its input unchanged.
	    			if (bmp != null && bmp != bmScale && !bmp.isRecycled()){
	    			    bmp.recycle();
	    			}
	    			
		    		int iOffsetX = (screenWidth - iDestW) >0?(screenWidth - iDestW)/2:0;
		    		int iOffsetY = (screenHeight - iDestH) >0?(screenHeight - iDestH)/2:0;
	    			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);  
	    			canvas.save(Canvas.ALL_SAVE_FLAG);  
	    			canvas.restore();  
	    			BitmapDrawable drawable = new BitmapDrawable(bm);
	    			// The window background wraps bm; bmScale's pixels are already copied into bm,
	    			// so recycling bmScale below does not affect the drawable.
	    			getWindow().setBackgroundDrawable(drawable);
	    			
	    			 // Ensure we're not holding references to any drawables  
	    			if (bmScale != null && !bmScale.isRecycled()){
    			    	bmScale.recycle();
	    			}
	    		}
	    		else
	    			getWindow().setBackgroundDrawable(null);
	    	}
	    }
	
	protected void onPause() {
		// Leaving the screen always releases the player, so the user must press play again on
		// return; bPause is cleared so that press rebuilds the player.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		android.os.Debug.stopMethodTracing();
		super.onPause();
	}
	
	protected void onDestroy() {
		// The timer is cancelled only here; between onPause and onDestroy it keeps ticking but
		// finds player null.
		timerTask.cancel();  
        timer.cancel(); 
		if (adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when the MediaStore insert yields a uri, which is then made the default
	 * for settype.
	 */
	private boolean addAndSetRingtone(String strFile, int settype){
		Uri url = addRingtone(strFile, settype);
		Log.i(TAG, "url=" + url);
		if (url != null){
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, url);
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes any row with the same DATA path before inserting, so repeated settings of one file
	 * leave a single entry; for a settype other than the three listed, no IS_ flags are written.
	 */
	private Uri addRingtone(String strFile, int settype){
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		
		File sdfile = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, sdfile.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		if (settype == RingtoneManager.TYPE_RINGTONE){
			Log.i(TAG, "input type=" + settype + ", file="+strFile+", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		else if (settype == RingtoneManager.TYPE_NOTIFICATION){
			Log.i(TAG, "input type=" + settype + ", file="+strFile+", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);			
		}
		else if (settype == RingtoneManager.TYPE_ALARM){
			Log.i(TAG, "input type=" + settype + ", file="+strFile+", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);			
		}	
		
		Uri base = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(base, MediaStore.MediaColumns.DATA+"=?", new String[]{strFile});
		Uri url= getContentResolver().insert(base, cvs);
		return url;
	}
	
	/**
	 * Registers the file as a ringtone, then starts ChooseContactActivity from this package with
	 * an edit intent for the new uri; a failed insert or launch shows the failure toast and
	 * returns false.
	 */
	private boolean chooseContactForRingtone(String strFile){
		Uri url = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (url != null){
			try{
				Intent intent = new Intent(Intent.ACTION_EDIT,url);
				String strPackage = getPackageName();
				String strTarget = strPackage + ".ChooseContactActivity";
				intent.setClassName(strPackage, strTarget);
				// Request code TYPE_NOTIFICATION means any picked uri returned here goes to the
				// notification case in onActivityResult.
				startActivityForResult(intent,RingtoneManager.TYPE_NOTIFICATION);
				return true;
			}
			catch(Exception e){}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		// Only RESULT_OK results are handled, and super is called only in that case.
		if (resultCode == RESULT_OK){
			Uri url = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (url != null){
				switch (requestCode) {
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
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	 /**
	  * Each touch release that reaches the activity opens the large image view at the current
	  * index.
	  */
	 public boolean onTouchEvent(MotionEvent event){
			switch (event.getAction()) {  
            case MotionEvent.ACTION_UP: // open the large image view on release
				Intent extras = new Intent(this, ImgViewLarge.class);
				extras.putExtra("curPos", iCurPos);
				extras.putExtra("total", iTotals);
				startActivity(extras);
                break;                
		    }	  
	 	return super.onTouchEvent(event);
	 }
	 
	 /**
	  * Dialog items 0, 1 and 2 map to ringtone, notification and alarm, and any other item maps to
	  * contact. Example: root "/sdcard", item 1 and iCurPos 2 give
	  * /sdcard/WallpaperAndRing/Notification/3.mp3.
	  */
	 private void onSetRingtone(){// 设置铃声
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.title_set);
		ad.setItems(R.array.set_ring_option,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Log.i(TAG, "onSetRingtone: item="+item); 
						StringBuilder sb = new StringBuilder();
						String strRoot = Definition.getRoot();
						if (strRoot.endsWith(File.separator))
							sb.append(strRoot);
						else
							sb.append(strRoot).append(File.separator);
						sb.append("WallpaperAndRing/");
						int type = RingtoneManager.TYPE_RINGTONE;
						if (item == 0){
							type = RingtoneManager.TYPE_RINGTONE;
							sb.append("Ringtone/");
						}
						else if (item == 1){
							type = RingtoneManager.TYPE_NOTIFICATION;
							sb.append("Notification/");
						}
						else if (item == 2){
							type = RingtoneManager.TYPE_ALARM;
							sb.append("Alarm/");
						}
						else{
							sb.append("Contact/");
						}
						sb.append(iCurPos+1).append(".mp3");
						
						int iRaw = resources.getIdentifier(new StringBuilder().append("r").append(iCurPos+1).toString(), "raw", getPackageName());
						// The clip is copied out on every choice, overwriting the file; the
						// existence check after it catches a failed copy, because releaseRaw
						// deletes a partial file.
						releaseRaw(iRaw, sb.toString());
						if (!new File(sb.toString()).exists()){
							Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "file="+sb.toString()+" type="+type); 
						if (item == 0 || item == 1 || item == 2){	
							if (addAndSetRingtone(sb.toString(), type)){
					        	Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					        }
					        else{
					        	Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					        }	
						}
						else if (item == 3){
								chooseContactForRingtone(sb.toString());
						}
					}
				});
		AlertDialog alert = ad.create();
		alert.show();
	}
	 
	private void releaseRaw(int iRaw, String strOut){
		File fout = new File(strOut);
		// Parent folders are created on demand so the FileOutputStream can open.
		if (!fout.getParentFile().exists()){
			fout.getParentFile().mkdirs();
		}
		InputStream isr = null;
		FileOutputStream fos = null;
		try{
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			byte[] buffer=new byte[2048];
			int iRead=0;
			// The copy runs in 2048-byte chunks until end of stream; on a copy error the output
			// file is deleted, and both streams are still closed in finally.
			while ((iRead=isr.read(buffer)) != -1){
				fos.write(buffer,0,iRead);
			}
			fos.flush();
		}catch(Exception e){
			e.printStackTrace();
			fout.delete();
		}finally{
			try{
				if (isr != null){
					isr.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			try{
				if (fos != null){
					fos.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	 
	/**
	 * Created on the main thread and dismissed by the wallpaper worker thread.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Assigned in onCreate and used by every name-based resource lookup.
	 */
	private Resources resources;
	public void onSetWallpaper()
	{
		progressDialog = ProgressDialog.show( 
		     this,resources.getString(R.string.file_view_setWallpaper_title), 
		     resources.getString(R.string.file_view_setWallpaper_going), true); 		
		// Decoding and setWallpaper run off the main thread; the dialog is dismissed even when no
		// drawable exists or setWallpaper throws IOException.
		Thread thread = new Thread(new Runnable(){
			public void run() 
			{
				try
					{
						int iRaw = resources.getIdentifier(new StringBuilder().append("r").append(iCurPos+1).toString(), "drawable", getPackageName());
						Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);					
						if (pngBM != null){
						    Bitmap bm = resizeBitMap(pngBM); 
						    setWallpaper(bm);  
						    if (!pngBM.isRecycled()){
						    	pngBM.recycle();
						    }
						}
					} 
				catch (IOException e)
					{
					e.printStackTrace();
					} 
				progressDialog.dismiss();
			}}); 
			thread.start();
		 Log.v(TAG,"setWallpaperFun ");
	 } 

	/**
	 * Resizing is delegated to WPUtil, which is built with this activity as its context.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput){
			 WPUtil wputil = new WPUtil(this);
			 return wputil.resizeBitmapByPhone(bmInput);
	} 

	private Bitmap bmpWall;
	// 进度更新   
    public static final int UPDATE_PROGRESS = 1203;   
    // 显示播放按钮   
    public static final int SHOW_PLAY = 1201;    
    // 显示暂停按钮   
    public static final int SHOW_PAUSE = 1202;
    // 移动到指定进度   
    public static final int SEEK_PROGRESS = 1004;  
    
    /**
     * Scheduled in onCreate and cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Stays null until onCreate assigns it, so no message can be sent before then.
     */
    private Handler handler = null;
}
