/*
 * Plays one numbered audio clip and shows its matching picture, scaled to fit the screen, as the
 * window background, with play/pause, previous/next and a seek bar. The position and count arrive
 * as intent extras, and each clip and picture is found by the name "r" plus the 1-based position.
 * A one-second timer posts messages to a main-thread Handler, which updates the seek bar and swaps
 * the play and pause buttons, while onClick creates and releases the MediaPlayer. The clip can
 * also be copied to storage and registered as a ringtone, notification, alarm or contact ringtone,
 * and the picture can be set as the wallpaper on a worker thread.
 */
package com.jalvavex.punk;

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

public class PlayActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "PlayActivity";
	
	/**
	 * Message codes switched on by the Handler below; only their distinctness matters.
	 */
	public final static int UPDATE_PROGRESS = 1203;
	public final static int SHOW_PLAY = 1201;
	public final static int SHOW_PAUSE = 1202;
	public final static int SEEK_PROGRESS = 1004;
	
	/**
	 * Null when nothing is loaded; releasePlayer stops, releases and nulls it, so callers test for
	 * null before use.
	 */
	private MediaPlayer player;
	private Resources resources;
	private Handler handler;

	private ImageButton btnPlay, btnPause, btnPrev, btnNext;
	private Button btn_SetRingtone, btn_SetWallpaper;
	private SeekBar seekBar;
	private Bitmap bmpWall;
	
	private ProgressDialog progressDialog;
	/**
	 * 0-based index of the current clip, -1 when the "cur_pos" extra is absent; iTotals is the
	 * clip count, 0 when absent.
	 */
	private int iCurPos;
	private int iTotals;
	/**
	 * Set to true only by the pause button, so the next play tap resumes the existing player
	 * instead of building a new one; every other action clears it.
	 */
	private boolean bPause = false;
	private LinearLayout adLayout;
	private AdView adView;
	private Timer timer;
	private TimerTask timerTask;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        // Method tracing writes to "trace" and is stopped in onPause.
        Debug.startMethodTracing("trace");
        
        resources = this.getResources();
        
        Intent intent = this.getIntent();
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        
        // With no position no background is set, and a later play tap shows the no-play tip
        // because -1 fails the range check.
        if (iCurPos != -1) {
        	setBackImg(iCurPos);
        }
        
        // Created on the main thread so the timer thread can post here instead of touching views
        // itself.
        handler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		switch (msg.what) {
        		case UPDATE_PROGRESS:
        			if( player != null ){
        				int curLen = player.getCurrentPosition();
        				int totalLen = player.getDuration();
        				if(totalLen > 0){
        					String ss = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
        					// The bar max is 100, so this is a percentage: 30000 ms of 120000 ms
        					// gives 25.
        					seekBar.setProgress(curLen * 100 / totalLen);
        				}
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
        		case SEEK_PROGRESS:
        			Integer progress = (Integer)msg.obj;
        			seekBar.setProgress(progress);
        			if (player != null) {
        				// Maps the bar value back to milliseconds: progress 40 of max 100 on a
        				// 200000 ms clip seeks to 80000 ms.
        				int iSecond = player.getDuration() * progress / seekBar.getMax();
        				player.seekTo(iSecond);
        			}
        			break;
        		default:
        			break;
        		}
        	}
        };

        initView();
        
        // Runs on the Timer's own thread and only posts while playing, so a paused or stopped clip
        // leaves the bar where it is.
        timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if( player != null ){
			        try {
			        	if(player.isPlaying()){
			        		handler.sendEmptyMessage(UPDATE_PROGRESS);
		                }
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
			    }
			}
			
		};
		timer = new Timer();
		// First run is immediate, then every 1000 ms until onDestroy cancels the timer.
		timer.schedule(timerTask, 0, 1000);
    }
	
    private void initView() {
    	btn_SetRingtone = (Button) this.findViewById(R.id.btn_set_ringtone);
        btn_SetWallpaper = (Button) this.findViewById(R.id.btn_set_wallpaper);
        btnPlay = (ImageButton) this.findViewById(R.id.btn_play);
        btnPlay.setVisibility(View.VISIBLE);
        btnPause = (ImageButton) this.findViewById(R.id.btn_pause);
        btnPause.setVisibility(View.GONE);
        btnPrev = (ImageButton)this.findViewById(R.id.btn_prev);
        btnNext = (ImageButton)this.findViewById(R.id.btn_next);
        seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        adLayout = (LinearLayout)this.findViewById(R.id.adlayout);
        
        showButton();
        
        // These sizes are only logged.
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
        
        seekBar.setThumbOffset(0);	//指定滑块中点为锚点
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
				// Only a user drag during playback seeks; setProgress calls from the Handler
				// arrive with fromUser false, so they do not loop back into a seek.
				if( fromUser && player != null && player.isPlaying()){
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});
        
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
        case R.id.btn_set_wallpaper:
        	this.onSetWallpaper();
        	break;
        case R.id.btn_set_ringtone:
        	bPause = false;
        	// The player is freed before the dialog opens; the ringtone file is copied from the
        	// raw resource, not from the player.
        	releasePlayer();	//先释放MediaPlayer,然后弹出Dialog
        	this.onSetRingtone();
        	break;
        case R.id.btn_play:
  			// Resume path: the paused player keeps its position.
  			if( bPause ){
  				if( player != null ){
  					player.start();
  					handler.sendEmptyMessage(SHOW_PAUSE);
  				}
  			}else{
  				// Range check on the position; with iTotals 0 every position fails.
  				if( iCurPos < 0 || iCurPos >= iTotals ){
    	        	Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
    	        	bPause = false;
    	        	break;
    	        }
    			if( player != null ){
    				releasePlayer();
    			}
    			
    			try{
    				//1、通过name获取资源ID
		    		int iRaw = resources.getIdentifier( "r" + (iCurPos + 1), "raw", this.getPackageName());
		    		//2、创建MediaPlayer
		    		player = MediaPlayer.create(this, iRaw);
		    		// MediaPlayer.create returns null when it cannot prepare the clip; the buttons
		    		// go back to the play state.
		    		if (player == null) {
		    			handler.sendEmptyMessage(SHOW_PLAY);
		    			break;
		    		}
		    		// Releasing on completion means the next play tap creates a fresh player, and
		    		// the bar returns to the start.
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
    			}catch(IllegalArgumentException e){
    				e.printStackTrace();
    				handler.sendEmptyMessage(SHOW_PLAY);
  				}catch(IllegalStateException e){
  					e.printStackTrace();
  					handler.sendEmptyMessage(SHOW_PLAY);
  				}
  			}
  			// Cleared after either a start or a resume.
  			bPause = false;
			break;
        case R.id.btn_pause:
        	handler.sendEmptyMessage(SHOW_PLAY);
        	// Marks the pause so that play resumes rather than restarting.
        	bPause = true;
  			if( player != null && player.isPlaying()){
  				player.pause();
  			}
        	break;
        case R.id.btn_prev:
        	// Clamped at 0, so at the first clip this replays it.
        	iCurPos -= 1;
        	if(iCurPos < 0){//防止越界
        		iCurPos = 0;
        	}
    		// Buttons and background follow the new position before playback starts.
    		showButton();
        	setBackImg(iCurPos);
        	seekBar.setThumbOffset(0);	//指定滑块中点为锚点
        	try{
        		bPause = false;
        		if( player != null ){
     				releasePlayer();
     			}
     			int iRaw = resources.getIdentifier( "r" + (iCurPos + 1), "raw", this.getPackageName());
 	    		player = MediaPlayer.create(this, iRaw);
 	    		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Unlike the play path, completion here resets the player instead of
						// releasing it, so the field stays non-null.
						player.reset();
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
	    			
	    		});
	    		player.start();
        		handler.sendEmptyMessage(SHOW_PAUSE);
        	}catch(IllegalStateException e){
        		handler.sendEmptyMessage(SHOW_PLAY);
        		e.printStackTrace();
        	}
        	break;
        case R.id.btn_next:
        	iCurPos += 1;
        	// Only equality is checked because the index grows by one from a value inside the
        	// range; at the last clip it stays there and replays.
        	if(iCurPos == iTotals){//防止越界
        		iCurPos -= 1;
        	}
    		showButton();
        	setBackImg(iCurPos);
        	seekBar.setThumbOffset(0);	//指定滑块中点为锚点
        	try{
        		bPause = false;
        		if( player != null ){
     				releasePlayer();
     			}
     			int iRaw = resources.getIdentifier( "r" + (iCurPos + 1), "raw", this.getPackageName());
 	    		// This branch builds the player from the application context.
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
        	}catch(IllegalStateException e){
        		handler.sendEmptyMessage(SHOW_PLAY);
        		e.printStackTrace();
        	}
        	break;
		default:
			break;
		}
		
	}
	
	/**
	 * SHOW_PLAY is sent only if the clip was still playing; the player is released and nulled in
	 * either case.
	 */
	private void releasePlayer() {
		if( player != null ){
			if (player.isPlaying()) {
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
	          }
			player.release();
			player = null;
		}
	}
	
	/**
	 * 控制按钮的显示或隐藏
	 */
	private void showButton(){
		// Both arrows are hidden for zero or one clip; otherwise with 3 clips position 0 shows
		// only next, 1 shows both and 2 shows only previous. At -1 no branch matches and
		// visibility is left unchanged.
		if( iTotals <= 1 ){
			btnPrev.setVisibility(View.GONE);
    		btnNext.setVisibility(View.GONE);
		}else{
			if( iCurPos == 0 ){//第一张
        		btnPrev.setVisibility(View.GONE);
        		if( iCurPos < iTotals - 1 ){
        			btnNext.setVisibility(View.VISIBLE);
        		}
        	}
        	if( iCurPos > 0 && iCurPos < iTotals - 1){//中间的
        		btnPrev.setVisibility(View.VISIBLE);
        		btnNext.setVisibility(View.VISIBLE);
        	}
        	if( iCurPos == iTotals - 1 ){//最后一张
        		btnNext.setVisibility(View.GONE);
        		if( iCurPos > 0 ){
        			btnPrev.setVisibility(View.VISIBLE);
        		}
        	}
		}
        	
	}
	
	private void setBackImg(int pos) {
		// Out-of-range positions leave the background untouched.
		if( pos < 0 || pos >= iTotals ) return;

		int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());
		if( iBackground != 0 ){

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decode reads the picture size without allocating its pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(this.getResources(), iBackground, options);
				
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;
			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			int iDestW, iDestH;
			
			// Fits the picture inside the screen: an 800x600 picture (ratio 0.75) on a 480x800
			// screen (ratio 1.67) takes the first branch, giving 480x360.
			float fRatioI = (float)imgHeight / imgWidth;
			float fRatioS = (float)screenHeight / screenWidth;
			
			if(fRatioI < fRatioS) {
				iDestW = screenWidth;
				iDestH = imgHeight * screenWidth / imgWidth;
					
			}else{
				iDestH = screenHeight;
				iDestW = imgWidth  * screenHeight / imgHeight;
					
			}
			// A full-screen black canvas, so the uncovered bands stay black.
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(android.graphics.Color.BLACK);
			options.inJustDecodeBounds = false;
			// Second decode with the same options now loads the pixels.
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), iBackground, options);
	        Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
			// createScaledBitmap can return the source itself when the size already matches, so
			// the source is recycled only when it differs.
			if (bmp != null && bmp != bmScale && !bmp.isRecycled()){
				bmp.recycle();
			}
			int iOffsetX = 0, iOffsetY = 0;
			if( screenWidth - iDestW > 0 ){
				// Centres the scaled picture; in the 480x360 example the vertical offset is
				// (800-360)/2 = 220.
				iOffsetX = (screenWidth - iDestW) / 2;
			}
				
			if( screenHeight - iDestH > 0 ){
				iOffsetY = (screenHeight - iDestH) / 2;
			}
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			BitmapDrawable drawable = new BitmapDrawable(bm);
			getWindow().setBackgroundDrawable(drawable);
			// Its pixels are already drawn into bm, which the drawable keeps as the background.
			if (bmScale != null && !bmScale.isRecycled()){
				bmScale.recycle();
			}
		}else{
			// The background is cleared when no drawable exists for this position.
			getWindow().setBackgroundDrawable(null);
		}
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen stops and frees the player, and clears the pause flag so that
		// returning and tapping play starts afresh.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);	//指定滑块中点为锚点
		Debug.stopMethodTracing();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no more progress messages are posted.
		timerTask.cancel();
		timer.cancel();
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	 /**
	  * Returns true only when the MediaStore insert gave a URI, which then becomes the default
	  * sound of settype.
	  */
	 private boolean addAndSetRingtone(String strFile, int settype){
	    	Uri localUri = addRingtone(strFile, settype);
	    	Log.i(TAG, "url=" + localUri);
	    	if (localUri != null){
	    		RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
	    		return true;
	    	}
	    	return false;
	 }
	 
	 /**
	  * Builds a MediaStore audio row for the file; only the three known types set the category
	  * flags, so any other type leaves them out.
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
	    	}else if (settype == RingtoneManager.TYPE_NOTIFICATION){
	    		Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
				cvs.put("is_ringtone", false);
				cvs.put("is_notification", true);
				cvs.put("is_alarm", false);
				cvs.put("is_music", false);
	    	}else if (settype == RingtoneManager.TYPE_ALARM){
	    		Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
				cvs.put("is_ringtone", false);
				cvs.put("is_notification", false);
				cvs.put("is_alarm", true);
				cvs.put("is_music", false);
	    	}
			Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
			// Any row that already has this path is deleted first, so setting the same file again
			// leaves a single entry.
			getContentResolver().delete(localUri, "_data=?", new String[]{strFile});
			Uri newUrl = getContentResolver().insert(localUri, cvs);
			return newUrl;
	 }
	 
	/**
	 * Registers the file as a ringtone and opens this package's ChooseContactActivity with an EDIT
	 * intent on the new URI; it returns true once launched, and a null URI or any launch exception
	 * shows the failure tip and returns false.
	 */
	private boolean chooseContactForRingtone(String strFile)	
	{
		boolean bRet = true;
    	Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);

    	if (localUri != null){
    		try{
    			Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
    			String packname = getPackageName();
    			String strClass = packname+".ChooseContactActivity";
    			localIntent.setClassName(packname,strClass);
    			// The request code is TYPE_NOTIFICATION, so a picked URI sent back is handled by
    			// the notification case in onActivityResult.
    			startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
    			return bRet;
    		}catch(Exception e){}
    	}
    	Toast.makeText(this, this.getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
    	return false;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent){
		// Only RESULT_OK with a picked-URI extra changes a default; the request code selects which
		// one.
		if (resultCode == Activity.RESULT_OK){
			Uri localUri = (Uri)paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if(localUri != null) {
				switch(requestCode) {
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri);//设置为来电铃声
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri);//设置为提示音
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri);//设置为闹钟铃声
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		// Touches that no child view consumes reach here, and lifting the finger opens the large
		// picture view at the same position.
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent(this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		default:
				break;
		}
		
		return super.onTouchEvent(event);
	}

	
	private void onSetRingtone()
    {
        // List items map as 0 ringtone, 1 notification, 2 alarm and anything else contact
        // ringtone.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置标题
        builder.setTitle(R.string.title_set);
        //设置列表项
        builder.setItems(R.array.set_ring_option ,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				Log.i(TAG, "onSetRingtone: item=" + item);
	            StringBuilder sb = new StringBuilder();
	            String strRoot = Definition.getRoot();
	        	// Avoids a doubled separator when the root already ends with one.
	        	if (strRoot.endsWith(File.separator)){
	        		sb.append(strRoot);
				}else{
					sb.append(strRoot).append(File.separator);
				}
	        	sb.append("WallpaperAndRing/");
	        	int type = RingtoneManager.TYPE_RINGTONE;
	        	if (item == 0){//来电铃声
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");
				}else if (item == 1){//短信提示音
					type = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
	        	}else if (item == 2){//闹钟铃声
	        		type = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
	        	}else{//联系人铃声
					sb.append("Contact/");
	        	}
	        	// For position 4 and item 1 the path ends in WallpaperAndRing/Notification/5.mp3.
	        	sb.append(iCurPos + 1).append(".").append("mp3");
				int iRaw = resources.getIdentifier("r"+(iCurPos + 1), "raw", PlayActivity.this.getPackageName());
				// The clip is copied again on each choice, overwriting any earlier copy; a failed
				// copy deletes the file, which the exists check below catches.
				releaseRaw(iRaw, sb.toString());				
				Log.i(TAG, "file="+sb.toString()+" type="+type);
				if (!new File(sb.toString()).exists()){
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				// Items 0 to 2 set a default directly, and item 3 goes through the contact picker;
				// other items only copy the file.
				if (item == 0 || item == 1 || item == 2){
					if (addAndSetRingtone(sb.toString(), type)){
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					}
				}else if (item == 3){
					chooseContactForRingtone(sb.toString());
				}
			}
			
		});
        
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    	
    }
	
	/**
	 * Copies a raw resource to strOut, creating missing parent folders. A failure midway deletes
	 * the output file, so the caller can tell by checking that it exists.
	 */
	private void releaseRaw(int iRaw, String strOut) {
		
		File fout = new File(strOut);
		// Missing folders are created so that the FileOutputStream below can open the path.
		if (!fout.getParentFile().exists()){
			fout.getParentFile().mkdirs();
		}
		int iRead;
		InputStream isr = null;
		FileOutputStream fos = null;
		
		try {
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			// Only iRead bytes are written because the last read usually fills just part of the
			// buffer.
			byte[] buffer = new byte[2048];
			while((iRead = isr.read(buffer)) != -1){
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		}catch (Exception e) {
			// 复制失败时删除输出文件,并关闭流
			e.printStackTrace();
			fout.delete();
		}
		finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other.
			try {
				if (isr != null){
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
	

	/**
     * 	设置为壁纸
     */
    public void onSetWallpaper(){
    	// The indeterminate dialog is shown on the calling thread before the worker starts, and
    	// the worker dismisses it when done.
    	progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title),
    			resources.getString(R.string.file_view_setWallpaper_going), true);
    	(new Thread(new Runnable() {
    		@Override
    		public void run() {			
    			try {
    				//1、通过name获取资源ID
    				int iRaw = resources.getIdentifier("r"+(iCurPos + 1), "drawable", PlayActivity.this.getPackageName());
    				// The picture is found by the same "r" plus 1-based position name, as a
    				// drawable; a missing or undecodable picture leaves pngBM null and skips the
    				// wallpaper step.
    				Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
    				if (pngBM != null){
    					Bitmap bm = resizeBitMap(pngBM);
    					// Context.setWallpaper can throw IOException, which the catch below logs.
    					setWallpaper(bm);
    					// Only the decoded original is recycled here; the resized bitmap bm is
    					// not.
    					if (!pngBM.isRecycled()){
    						pngBM.recycle();
    					}
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			// Reached after success, after a null decode and after an IOException alike.
    			progressDialog.dismiss();
    		}
    	})).start();
    	Log.v(TAG, "setWallpaperFun ");
    }
	
    public Bitmap resizeBitMap(Bitmap bmInput){
		WPUtil wputil = new WPUtil(this);
		// The result is whatever WPUtil.resizeBitmapByPhone returns for this activity.
		return wputil.resizeBitmapByPhone(bmInput);
	}


}
