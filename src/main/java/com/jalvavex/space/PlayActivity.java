/*
 * Plays one numbered item from a set of bundled sounds and pictures, and can turn it into a
 * ringtone, notification, alarm or wallpaper. The zero-based position from the launching intent
 * picks the raw and drawable resources named "r" plus position+1, and the same position drives the
 * window background and the prev/next buttons. A single MediaPlayer field is created and released
 * as the user plays, pauses, steps or leaves. Button visibility and seek-bar changes all go
 * through one main-thread Handler, fed each second by a Timer while audio plays. Ringtone setting
 * copies the raw sound to a file, registers it in MediaStore and sets it as the default or hands
 * it to a contact chooser.
 */
package com.jalvavex.space;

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

public class PlayActivity extends Activity  implements View.OnClickListener{  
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
	
	/**
	 * Zero-based index of the current item; -1 when the intent carries no "cur_pos", which makes
	 * Play refuse to start.
	 */
	private int iCurPos;
	/**
	 * Number of items, from the "total" extra; 0 when absent, so every index fails the range
	 * checks.
	 */
	private int iTotals;
	private MediaPlayer player;
	/**
	 * True only after Pause; tells Play to resume the existing player instead of building a new
	 * one.
	 */
	private boolean bPause = false;
	
	private Resources resources;
	private Bitmap bmpWall;
	
	/**
	 * Shown while the wallpaper is applied on a worker thread, which dismisses it.
	 */
	private ProgressDialog progressDialog;

    public static final int SEEK_PROGRESS = 1004;
    public static final int SHOW_PLAY = 1201;
    public static final int SHOW_PAUSE = 1202;
    public static final int UPDATE_PROGRESS = 1203;
    /**
     * Built in onCreate, so it handles messages on the main thread even when the Timer thread
     * posts them.
     */
    private Handler handler;
    private Timer timer;
	private TimerTask timerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		android.os.Debug.startMethodTracing("trace");

		resources = this.getResources();
		Intent intent = this.getIntent();
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        // Only a real position gets a background; iTotals is already read, so setBackImg's range
        // check works.
        if(iCurPos != -1){
        	setBackImg(iCurPos);
        }
        handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SEEK_PROGRESS:{
	                    Integer progress = (Integer) msg.obj;
	                    seekBar.setProgress(progress.intValue());
	                    if(null != player){
	                    	// Maps the 0..max bar value to milliseconds: duration 180000, progress
	                    	// 25, max 100 gives seekTo(45000).
	                    	int iSecond = player.getDuration() * progress.intValue() / seekBar.getMax();
	                    	player.seekTo(iSecond);    
	                    }
			            break;
	                }
					case SHOW_PLAY:{
						btnPlay.setVisibility(View.VISIBLE);
	    		        btnPause.setVisibility(View.GONE);
						break;
					}

					case SHOW_PAUSE:{
						btnPlay.setVisibility(View.GONE);
	    		        btnPause.setVisibility(View.VISIBLE);
						break;
					}
					
					// Runs each second while playing; e.g. 45000 ms of 180000 ms sets the bar to
					// 25 of 100.
					case UPDATE_PROGRESS:{
						if(null != player){
							int curLen = player.getCurrentPosition();
				            int totalLen = player.getDuration();
				            if (totalLen > 0) {
				            	String strProgress = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
				            	seekBar.setProgress(curLen * 100 / totalLen);
				            }
						}
						
					}
					default:
						break;
				}
			}
		};
        // The views must exist before the Timer starts, since its messages touch seekBar.
        initView();
        timerTask = new TimerTask(){
			@Override
			public void run() {
				if(null != player){
					try{
						if(player.isPlaying()){
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// First run at once, then every 1000 ms on the Timer's own thread until onDestroy cancels
		// it.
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
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
		    @Override 
		    public void onStopTrackingTouch(SeekBar seekBar) {
		        
		    } 
		     
		    @Override 
		    public void onStartTrackingTouch(SeekBar seekBar) { 
		    	 
		    }

		    @Override 
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
		    	// Only drags by the user seek, and only while audio plays; the Handler's own
		    	// setProgress calls come back with fromUser false and are ignored.
		    	if(fromUser){
		    		if (null == player) return;
		            if(player.isPlaying()){
		            	 	Message msg = new Message(); 
				            msg.what = SEEK_PROGRESS; 
				            msg.obj = progress; 
				            handler.sendMessage(msg);
		            	}
		    	}
		        
		    } 
		});
		
		adView = new AdView(this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_set_wallpaper:
				onSetWallpaper();
				break;
				
			case R.id.btn_set_ringtone:{
				releasePlayer();
				bPause = false;
				onSetRingtone();
				break;
			}
			
			case R.id.btn_play:{
				// Resuming keeps the paused position; bPause is cleared below so the next Play
				// starts from the beginning.
				if(bPause){
					if(null != player){
						player.start();
		        		handler.sendEmptyMessage(SHOW_PAUSE);
					}
					
		        }else {
		        	// Covers both the -1 default and a position past the last item.
		        	if(iCurPos < 0 || iCurPos >= iTotals){
		        		Toast.makeText(getApplicationContext(), R.string.tip_no_play,
		                        Toast.LENGTH_SHORT).show();
		        		bPause = false;
		        		break;
		        	}
		        	
		        	if(null != player){
		        		releasePlayer();
		        	}
		        	try{
			        	int iRaw = -1;
			        	// getIdentifier returns 0 when no raw "r<n>" exists; MediaPlayer.create
			        	// then yields null, handled just below.
			        	iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
			        	player = MediaPlayer.create(this, iRaw);
			        	if(null == player){
			        		handler.sendEmptyMessage(SHOW_PLAY);
			        		break;
			        	}
		        		// On natural end the player is released, so a later Play takes the
		        		// fresh-start path.
		        		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
		        			@Override
							public void onCompletion(MediaPlayer mp) {
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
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
				// Reached on every Play path except the early range-check break, which clears the
				// flag itself.
				bPause = false;
				break;
			}
			
			case R.id.btn_pause:{
				handler.sendEmptyMessage(SHOW_PLAY);
				bPause = true;
				// A paused or null player is left alone; the flag alone makes the next Play
				// resume.
				if(null != player && player.isPlaying())
				player.pause();
				
				break;
			}
			
			case R.id.btn_prev:{
				// Clamps at 0, so Prev on the first item replays it.
				iCurPos--;
				if(iCurPos < 0){
					iCurPos = 0;
				}
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				
				try{
					bPause = false;

					if(null != player){
						releasePlayer();
					}
					
					int iRaw = -1;
					iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
					player = MediaPlayer.create(this, iRaw);
					// On end the player is reset rather than released, so it stays non-null until
					// the next Play or step releases it.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	        			@Override
						public void onCompletion(MediaPlayer mp) {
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
		
			case R.id.btn_next:{
				iCurPos++;
				// Steps back when it runs past the end: with 5 items, index 4 becomes 5 and then 4
				// again, so Next on the last item replays it.
				if(iCurPos == iTotals){
					iCurPos--;
				}
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				
				try{
					bPause = false;	
					
					if(null != player){
						releasePlayer();
					}
					int iRaw = -1;
		        	iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
					// Built on the application context, unlike the other paths, which use the
					// activity.
					player = MediaPlayer.create(getApplicationContext(), iRaw);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	        			@Override
						public void onCompletion(MediaPlayer mp) {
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
			default:
				break;
		}
	}
	
	/**
	 * Stops only a playing player, and only then tells the buttons to show Play; any player is
	 * then released and the field cleared.
	 */
	private void releasePlayer(){
		if(null != player){
			if(player.isPlaying()){
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}
	}
	
	/**
	 * With more than one item, Prev is hidden on the first and Next on the last; e.g. 3 items:
	 * index 0 shows Next only, index 1 both, index 2 Prev only. With one item or none, both stay
	 * hidden.
	 */
	private void showButton(){
    	if(iTotals <= 1){
    		btnPrev.setVisibility(View.GONE);
    		btnNext.setVisibility(View.GONE);
    	}else{
    		//Show the first photo
        	if(iCurPos == 0){
        		btnPrev.setVisibility(View.GONE);
        		
        		if(iCurPos < (iTotals - 1)){
        			btnNext.setVisibility(View.VISIBLE);
        		}
        	}
        	
        	//The last photo
        	if(iCurPos == (iTotals-1)){
        		btnNext.setVisibility(View.GONE);
        		
        		if(iCurPos > 0){
        			btnPrev.setVisibility(View.VISIBLE);
        		}
        		
        	}
        	
        	if(iCurPos > 0 && iCurPos < iTotals - 1){
        		btnPrev.setVisibility(View.VISIBLE);
        		btnNext.setVisibility(View.VISIBLE);
        	}
        }
    }
	
	/**
	 * Fits the drawable inside the screen keeping its aspect ratio, centred on black, and sets it
	 * as the window background; a missing drawable clears the background.
	 */
	private void setBackImg(int pos){
		if(pos >= 0 && pos < iTotals){
			int iBackground = -1;
    		iBackground = resources.getIdentifier("r" + (pos+1), "drawable", getPackageName());
        	if(iBackground != 0){
        		BitmapFactory.Options options = new BitmapFactory.Options();
        		// The first decode reads only the size, so the full bitmap is not loaded just to
        		// measure it.
        		options.inJustDecodeBounds = true;
        		BitmapFactory.decodeResource(this.getResources(), iBackground, options);
        		int imgWidth = options.outWidth;
        		int imgHeight = options.outHeight;
        		
        		Display display = getWindowManager().getDefaultDisplay();
        		int screenWidth = display.getWidth();
        		int screenHeight = display.getHeight();
        		
        		float fRatioI = (float) imgHeight/imgWidth;
        		float fRatioS = (float) screenHeight/screenWidth;
        		int iDestW, iDestH;
        		// A relatively wider image fills the width: 480x800 on a 480x854 screen gives
        		// 480x800 with 27 px bars top and bottom. Otherwise height fills: 600x1200 gives
        		// 427x854 with 26 px side bars.
        		if(fRatioI < fRatioS){
        			iDestW = screenWidth;
        			iDestH = imgHeight * screenWidth / imgWidth;
        		}else{
        			iDestH = screenHeight;
        			iDestW = imgWidth * screenHeight / imgHeight;
        		}
        		
        		Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        		Canvas canvas = new Canvas(bm);
                canvas.drawColor(Color.BLACK); //apply background color
                Bitmap bmp = null;
          
        		// The same options object is reused, so the flag must be turned off to get pixels
        		// this time.
        		options.inJustDecodeBounds = false;
        		bmp = BitmapFactory.decodeResource(this.getResources(), iBackground, options);
        		
        		Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
        		// createScaledBitmap can return its input when the size is unchanged, so the
        		// source is recycled only if it is a different object.
        		if(bmp != null && bmp != bmScale && !bmp.isRecycled()){
    		      	bmp.recycle();
    		    }
        		
        		int iOffsetX = 0, iOffsetY = 0;
        		if((screenWidth - iDestW) > 0){
        			iOffsetX = (screenWidth - iDestW) / 2;
        		}
        		
        		if((screenHeight - iDestH) > 0){
        			iOffsetY = (screenHeight - iDestH) / 2;
        		}
		           
        		canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
        		canvas.save(Canvas.ALL_SAVE_FLAG);         
                canvas.restore(); 
                
                BitmapDrawable drawable = new BitmapDrawable(bm); 
                getWindow().setBackgroundDrawable(drawable);
                // The scaled copy is already drawn into bm, which alone stays alive as the
                // background.
                if(bmScale != null && !bmScale.isRecycled()){
                	bmScale.recycle();
    		    }
            }else{
            	getWindow().setBackgroundDrawable(null);
            }
		}
    }

	@Override
	protected void onPause() {
		// Clearing the flag and releasing the player means returning to the activity starts
		// playback from scratch.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);

		android.os.Debug.stopMethodTracing();

		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the once-a-second task so it no longer posts to this activity's Handler.
		timerTask.cancel();
		timer.cancel();
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns false only when the MediaStore insert gives no URI; the default is changed only on
	 * success.
	 */
	private boolean addAndSetRingtone(String strFile, int settype) {
		boolean bRet = true;
		Uri localUri = addRingtone(strFile, settype);
		Log.i(TAG, "url="+localUri);
		if (localUri != null)
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
		else{
			bRet = false;
		}
		return bRet;
	}

	/**
	 * settype uses the RingtoneManager type values 1, 2 and 4; any other value leaves every "is_"
	 * flag unset.
	 */
	private Uri addRingtone(String strFile, int settype) {
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File localFile = new File(strFile);
		cvs.put("title", localFile.getName());
		cvs.put("_size", Long.valueOf(localFile.length()));
		cvs.put("mime_type", "audio/mp3");
		
		if(settype == RingtoneManager.TYPE_RINGTONE){
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
			cvs.put("is_ringtone", Boolean.valueOf(true));
		    cvs.put("is_notification", Boolean.valueOf(false));
		    cvs.put("is_alarm", Boolean.valueOf(false));
		    cvs.put("is_music", Boolean.valueOf(false));
		}else if(settype == RingtoneManager.TYPE_NOTIFICATION){
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
			cvs.put("is_ringtone", Boolean.valueOf(false));
		    cvs.put("is_notification", Boolean.valueOf(true));
		    cvs.put("is_alarm", Boolean.valueOf(false));
		    cvs.put("is_music", Boolean.valueOf(false));
		}else if(settype == RingtoneManager.TYPE_ALARM){
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			cvs.put("is_ringtone", Boolean.valueOf(false));
		    cvs.put("is_notification", Boolean.valueOf(false));
		    cvs.put("is_alarm", Boolean.valueOf(true));
		    cvs.put("is_music", Boolean.valueOf(false));
		}
		// Any existing row for the same file path is deleted first, so repeated settings don't
		// pile up duplicate media entries.
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		getContentResolver().delete(localUri, "_data=?", new String[]{strFile});
		return this.getContentResolver().insert(localUri, cvs);
	}
	
	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with an
	 * EDIT intent on the new URI. A failed insert or launch shows the failure toast.
	 */
	private boolean chooseContactForRingtone(String strFile){
		boolean bRet = true;
		Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if(localUri != null){
			try{
		    	Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
		    	String packname =  this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				// The request code is a RingtoneManager type, which onActivityResult maps back to
				// the default it updates.
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
				
			}catch(Exception e){
				bRet = false;
			}
		}else{
			bRet = false;
		}

		if(!bRet){
			Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		}
		return bRet;
    }
	/**
	 * Only RESULT_OK results carrying a picked URI change a default, chosen by the request code;
	 * super is called only for RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent){
		if (resultCode == Activity.RESULT_OK){
    		Uri localUri = (Uri)paramIntent.getParcelableExtra  ("android.intent.extra.ringtone.PICKED_URI");
    		if (localUri != null){
    			switch (requestCode){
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
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			// Touches not taken by a child view open the large image view on release, passing the
			// position under the key "curPos".
			case MotionEvent.ACTION_UP: {
				Intent intent = new Intent(this, ImgViewLarge.class);
				intent.putExtra("curPos", iCurPos);
				intent.putExtra("total", iTotals);
				startActivity(intent);
				break;
			}
	
			default:
				break;        
		}
		return super.onTouchEvent(event);
	}
	
	private void onSetRingtone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_set);
		// Items 0 to 2 set the ringtone, notification or alarm default; item 3 goes to the contact
		// chooser. The file path joins the root, a per-type folder and position+1, e.g. root
		// "/sdcard" and index 2 with item 0 give "/sdcard/WallpaperAndRing/Ringtone/3.mp3".
		builder.setItems(R.array.set_ring_option,  new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int item) { 
            	Log.i(TAG, "onSetRingtone: item=" +item);
            	
            	int type = 0;
            	StringBuilder sb = new StringBuilder();
            	String strRoot = Definition.getRoot();
            	// Adds a separator only when the root lacks one, so the path never gets a doubled
            	// slash.
            	if(strRoot.endsWith(File.separator)){
                	sb.append(strRoot);
                }else{
                	sb.append(strRoot);
                	sb.append(File.separator);
                }
            	sb.append("WallpaperAndRing/");
            	if(item == 0){
            		type = RingtoneManager.TYPE_RINGTONE;
            		sb.append("Ringtone/");
            	}else if(item == 1){
            		type = RingtoneManager.TYPE_NOTIFICATION;	//TYPE_NOTIFICATION
            		sb.append("Notification/");
            	}else if(item == 2){
            		type = RingtoneManager.TYPE_ALARM;			//TYPE_ALARM
            		sb.append("Alarm/");
            	}else{
            		type = RingtoneManager.TYPE_RINGTONE;
            		sb.append("Contact/");
            	}
            	sb.append(iCurPos + 1);
            	sb.append(".mp3");
            	
            	int iRaw = -1;
    			iRaw = resources.getIdentifier("r" + (iCurPos+1), "raw", getPackageName());
    			// The raw sound is copied out on every choice, overwriting any earlier copy; a
    			// failed copy deletes the file, so the check below catches it.
    			releaseRaw(iRaw, sb.toString());
    			if(!new File(sb.toString()).exists()){
    				Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
    				return;
    			}
            	
            	Log.i(TAG, "file=" + sb.toString() + " type=" + type);
            	if(item == 0 || item == 1 || item == 2){
            		if(addAndSetRingtone(sb.toString(), type)){
    				  	Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
            		}else{
            			Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
            		}
            	}else if(item == 3){
            		chooseContactForRingtone(sb.toString());
            	}
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Copies a raw resource to strOut in 2 KB chunks, creating parent folders first. Any failure
	 * deletes the partial file, so callers can test for its existence. Both streams are closed
	 * whatever happens.
	 */
	private void releaseRaw(int iRaw, String strOut){
		File fout = new File(strOut);
		if(fout.getParentFile().exists() == false){
			fout.getParentFile().mkdirs();
		}
		
		InputStream isr = null;
		FileOutputStream fos = null;
        try {
            isr = resources.openRawResource(iRaw);
            fos = new FileOutputStream(strOut);
            
            int iRead = -1;
            byte[] buffer = new byte[2 * 1024];
            while((iRead = isr.read(buffer)) != -1){
                fos.write(buffer, 0 , iRead);
            }
            fos.flush();
        }catch (Exception e) {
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
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * The dialog is indeterminate and shown on the main thread; decoding, resizing and
	 * setWallpaper run on a worker thread.
	 */
	public void onSetWallpaper(){
		progressDialog = ProgressDialog.show(
				PlayActivity.this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable() {
			public void run() {
				try {
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
					// A missing drawable decodes to null, leaving the wallpaper unchanged, but the
					// dialog is still dismissed.
					if(pngBM != null){
	                    Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
                    
	                    if(!pngBM.isRecycled()){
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
	 * Scaling is delegated to WPUtil built on this activity; its result is what onSetWallpaper
	 * passes to setWallpaper.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
        WPUtil wputil = new WPUtil(this);
        return wputil.resizeBitmapByPhone(bmInput);
    }
}
