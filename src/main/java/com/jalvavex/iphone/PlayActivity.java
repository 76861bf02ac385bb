/*
 * Plays one numbered item from a set of bundled sounds and images; the intent supplies a position
 * and a total, and position p maps to the raw and drawable resources named "r" plus p+1. onCreate
 * builds a main-thread Handler that performs every seek bar and play/pause button update, plus a
 * Timer that posts a progress message each second while the shared MediaPlayer is playing. onClick
 * starts, pauses, steps and releases that single player, and redraws the letterboxed window
 * background. Ringtones are set by copying the raw resource to a file, registering it in
 * MediaStore and making it a default. Wallpaper decoding runs on a worker thread behind a progress
 * dialog.
 */
package com.jalvavex.iphone;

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
	 * Zero-based index of the current item, or -1 when the intent had no "cur_pos"; resource names
	 * use iCurPos+1, so index 0 loads "r1".
	 */
	private int iCurPos;
	/**
	 * Number of items; valid positions run from 0 to iTotals-1, and 0 when the intent had no
	 * "total".
	 */
	private int iTotals;
	/**
	 * Set only by the pause button, telling the play button to resume the existing player instead
	 * of creating a new one; each path that releases or replaces the player clears it.
	 */
	private boolean bPause = false;
	private Resources 	resources;
	private ImageButton btnPlay;
	private ImageButton	btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private Button		btn_SetRingtone;
	private Button		btn_SetWallpaper;
	private SeekBar		seekBar;
	
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
	
	/**
	 * The single player used by the click handlers, completion listeners, timer task and handler;
	 * null whenever no track is loaded.
	 */
	private MediaPlayer player;
	
	/**
	 * Created on the main thread in onCreate, so messages posted from the timer thread are handled
	 * on the UI thread where views may be touched.
	 */
	private Handler handler;
	private Timer timer;
	private TimerTask timerTask;
	private LinearLayout adLayout;
	private AdView adView;
	
	/**
	 * Message codes for handler; SEEK_PROGRESS carries the new 0–100 progress as an Integer in
	 * msg.obj.
	 */
	public static final int SEEK_PROGRESS	= 1004;
	public static final int SHOW_PLAY		= 1201;
	public static final int SHOW_PAUSE		= 1202;
	public static final int UPDATE_PROGRESS	= 1203;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        
        Debug.startMethodTracing("trace");
        
        resources = getResources();
        
        Intent intent = getIntent();
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        
        // Only a real position gets a background; setBackImg also rejects positions outside 0 to
        // iTotals-1.
        if(iCurPos != -1)
        	setBackImg(iCurPos);
        
        handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case UPDATE_PROGRESS:
						if (player != null)
						{
							int curLen = player.getCurrentPosition();
							int totalLen = player.getDuration();
							
							// Guards the division below while the duration is unknown; e.g. at
							// 30000 of 120000 ms the bar is set to 30000*100/120000 = 25.
							if (totalLen > 0)
							{
								String s = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
								
								seekBar.setProgress(curLen*100/totalLen);
							}
						}
						break;
						
					case SEEK_PROGRESS:
						Integer integer = (Integer) msg.obj;
						seekBar.setProgress(integer);
						
						if (player != null)
						{
							// Maps percent back to milliseconds: progress 25 with max 100 on a
							// 120000 ms track seeks to 30000.
							int iSecond = player.getDuration() * integer / seekBar.getMax();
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
						
					default:
						break;
				}
			}
		};
		
		// Views must exist before the timer starts, since its first run is immediate and
		// UPDATE_PROGRESS touches seekBar.
		initView();
		
		// Runs on the Timer's own thread, so it only posts a message; catching here keeps an
		// exception from the player query from ending the Timer thread.
		timerTask=new TimerTask()
		 {
			public void run()
			{
				if (player != null)
				{
					try
					{
						if(player.isPlaying())
							handler.sendEmptyMessage(UPDATE_PROGRESS);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
			}
		};
		timer = new Timer();
		// No initial delay, then once every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Binds the views, shows play and hides pause, sets prev/next visibility, wires every button
	 * to onClick, sets the seek bar to a 0–100 range and adds a banner ad to adLayout.
	 */
	private void initView()
	{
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
		
		// These sizes are only logged; the layout is not changed from them.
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
        // A maximum of 100 makes progress a percentage, the unit UPDATE_PROGRESS writes and
        // SEEK_PROGRESS reads.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				// Only user drags during playback cause a seek; the setProgress calls from
				// UPDATE_PROGRESS arrive with fromUser false and so never feed back into seekTo.
				if( !(fromUser && player != null && player.isPlaying()) )
					return;
				
				Message msg = new Message();
				msg.what = SEEK_PROGRESS;
				msg.obj = progress;
				handler.sendMessage(msg);
			}
		});
        
        // Create an ad.  
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");  

	    // Add the adView to it  
	    adLayout.addView(adView);  

	    //Initiate a generic request to load it with an ad  
	    AdRequest defaultRequest = new AdRequest();
	    
	    adView.loadAd(defaultRequest);  
	}

	/**
	 * Dispatches every button in the screen by view id.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_set_wallpaper:
				onSetWallpaper();
				break;
				
			case R.id.btn_set_ringtone:
				bPause = false;
				// Playback is stopped and the player dropped before the ringtone choices appear; a
				// later play press starts the track afresh.
				releasePlayer();
				onSetRingtone();
				break;
				
				
			case R.id.btn_play:
				
				// Resume path: continues the paused player from where it stopped.
				if(bPause)
				{
					//从暂停开始播放
					if (player != null)
					{
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
					}
				}
				else
				{
					// Covers the -1 position from a missing "cur_pos" and any index past the last
					// item.
					if(iCurPos < 0 || iCurPos >= iTotals)
					{
						Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
						
						break;
					}
					
					if (player != null)
					{
						releasePlayer();
					}
					
					try
					{
						// getIdentifier gives 0 for a missing resource, and MediaPlayer.create
						// returns null when it cannot prepare one; that case only restores the
						// play button.
						int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
						
						player = MediaPlayer.create(this, iRaw);
						if (player == null)
						{
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						
						// Releasing on completion means the next play press takes the create path
						// with a fresh player and the bar back at 0.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							
							public void onCompletion(MediaPlayer mp)
							{
								releasePlayer();
								handler.sendEmptyMessage(SHOW_PLAY);
								seekBar.setProgress(0);
							}
						});
						
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
						
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					} catch (IllegalStateException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}
					
				}
				
				// Cleared after both a fresh start and a resume, so the next play press after a
				// stop creates a new player.
				bPause = false;
				break;
				
			case R.id.btn_pause:
				//暂停播放
				handler.sendEmptyMessage(SHOW_PLAY);
				// Set even when nothing is playing; the next play press then takes the resume path
				// and only clears this flag.
				bPause = true;
				
				if (player != null && player.isPlaying())
					player.pause();
				break;
				
			// Steps back, clamped at index 0, updates the arrows and background, then immediately
			// plays the new item.
			case R.id.btn_prev:
				iCurPos--;
				if(iCurPos < 0)
					iCurPos = 0;
				
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				
				try
				{
					bPause = false;
					
					if(player != null)
					{
						releasePlayer();
					}
					
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
					
					player = MediaPlayer.create(this, iRaw);
					
					// This listener resets rather than releases the player, so player stays
					// non-null and the next play press releases it and creates a new one.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						
						public void onCompletion(MediaPlayer mp)
						{
							player.reset();
							handler.sendEmptyMessage(SHOW_PLAY);
							
							seekBar.setProgress(0);
						}
					});
					
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
					
				} catch (IllegalStateException e)
				{
					handler.sendEmptyMessage(SHOW_PLAY);
					e.printStackTrace();
				}
				
				break;
				
			case R.id.btn_next:
				// Steps forward, clamped at the last index: with iTotals 5, index 4 becomes 5 and
				// is stepped back to 4.
				iCurPos++;
				
				if(iCurPos == iTotals)
					iCurPos--;
				
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				
				try
				{
					bPause = false;
					
					if(player != null)
					{
						releasePlayer();
					}
					
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
					
					player = MediaPlayer.create(getApplicationContext(), iRaw);
					
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						
						public void onCompletion(MediaPlayer mp)
						{
							player.reset();
							handler.sendEmptyMessage(SHOW_PLAY);
							seekBar.setProgress(0);
						}
					});
					
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);
					
				} catch (IllegalStateException e)
				{
					handler.sendEmptyMessage(SHOW_PLAY);
					e.printStackTrace();
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Stops the player if it is playing, posting SHOW_PLAY so the buttons match, then releases it
	 * and nulls the field; does nothing when player is already null.
	 */
	private void releasePlayer()
	{
		if(player != null)
		{
			if(player.isPlaying())
			{
				player.stop();
				handler.sendEmptyMessage(SHOW_PLAY);
			}
			player.release();
			player = null;
		}

	}
	
	/**
	 * Hides both arrows for zero or one item; otherwise prev is hidden at the first index and next
	 * at the last. With iTotals 3: index 0 shows only next, 1 shows both, 2 shows only prev.
	 */
	private void showButton()
	{
		if(iTotals <= 1)
		{
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		else
		{
			if(iCurPos == 0)
			{
				btnPrev.setVisibility(View.GONE);
				
				if(iCurPos < iTotals - 1)
					btnNext.setVisibility(View.VISIBLE);
			}
			
			if(iCurPos > 0 && iCurPos < iTotals - 1)
			{
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			
			if(iCurPos == iTotals - 1)
			{
				btnNext.setVisibility(View.GONE);
				
				if(iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Draws item pos's drawable, scaled to fit the screen with its aspect ratio kept and centred
	 * on black, into a screen-sized bitmap used as the window background; a missing drawable
	 * clears the background.
	 */
	private void setBackImg(int pos)
	{
		if(pos < 0 || pos >= iTotals)
			return;
		
		int iBackground = resources.getIdentifier("r"+(pos+1), "drawable", getPackageName());
		
		if(iBackground != 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			
			BitmapFactory.decodeResource(this.getResources(), iBackground, options);
			int imgWidth=options.outWidth;//获取想要缩放的图片的宽度
			int imgHeight=options.outHeight;//获取想要缩放的图片的高度
			int iDestW = 0;
			int iDestH = 0;
			
			Display display = this.getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			
			float fRatioI = (float)imgHeight/imgWidth;
			float fRatioS = (float)screenHeight/screenWidth;
			
			// Example: a 400x300 image (ratio 0.75) on a 480x800 screen (ratio 1.67) is relatively
			// wider, so it fills the width: 480 by 480*300/400 = 360, centred with offsets 0 and
			// (800-360)/2 = 220.
			if(fRatioI < fRatioS)
			{
				iDestW = screenWidth;
				iDestH = screenWidth * imgHeight / imgWidth;
				
			}
			else
			{
				// A relatively taller image fills the height instead, and its width is scaled from
				// the height.
				iDestH = screenHeight;
				iDestW = screenHeight * imgWidth / imgHeight;
			}
			
			//建立一个与屏幕一样大的bitmap
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565); 
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			
			//再建立一个Bitmap，用作保存原始数据
			options.inJustDecodeBounds=false;
			// The second decode, with bounds-only switched off, loads the pixels that are then
			// scaled to the fitted size.
			Bitmap bmp=BitmapFactory.decodeResource(this.getResources(), iBackground, options);
			Bitmap bmScale=Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false );
			// createScaledBitmap can return the same object when the size already matches, so the
			// source is recycled only when a distinct scaled copy exists.
			if(bmp != null && bmp != bmScale && !bmp.isRecycled())
				bmp.recycle();
			
			int iOffsetX = 0;
			int iOffsetY = 0;
			
			// Only the dimension that does not fill the screen gets a non-zero centring offset.
			if(screenWidth - iDestW > 0)
			{
				iOffsetX = (screenWidth - iDestW) / 2;
			}
			if(screenHeight - iDestH > 0)
			{
				iOffsetY = (screenHeight - iDestH) / 2;
			}
			
			//画一次，只是把原始数据画到另一个Bitmap上面去
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			
			BitmapDrawable drawable = new BitmapDrawable(bm);
			this.getWindow().setBackgroundDrawable(drawable);
			
			// The scaled copy has already been drawn into bm, which the window keeps, so it is no
			// longer needed.
			if(bmScale != null && !bmScale.isRecycled())
				bmScale.recycle();
		}
		else
			getWindow().setBackgroundDrawable(null);
	}
	
	@Override
	protected void onPause()
	{
		// Leaving the screen stops and releases playback, so returning requires a new play press.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		
		Debug.stopMethodTracing();
		
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the timer thread so it no longer posts progress messages after the activity is
		// gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null)
		{
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	/*
	 * type：指定要修改的类型（如来电铃声）
	 * 铃声：RingtoneManager.TYPE_RINGTONE
	 * 短消息：RingtoneManager.TYPE_NOTIFICATION
	 * 闹铃：RingtoneManager.TYPE_ALARM
	 */
	private boolean addAndSetRingtone(String strFile, int settype)
	{
		//添加铃声到铃声库，以让系统能够识别
		Uri uri = addRingtone(strFile, settype);
		
		Log.i(TAG, "url="+uri);
		
		// A null URI means the MediaStore insert failed, and the default sound is left unchanged.
		if (uri != null)
		{
			//设置文件为指定类型的默认铃声
			RingtoneManager.setActualDefaultRingtoneUri(this, settype, uri);
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Builds a MediaStore audio row for strFile with the flag columns matching settype, deletes
	 * any existing row with the same path so repeated setting leaves one entry, and returns the
	 * inserted URI or null. For any other settype the flag columns stay unset.
	 */
	private Uri addRingtone(String strFile, int settype)
	{
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		
		File file = new File(strFile);
		
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mp3");
		
		if(settype == RingtoneManager.TYPE_RINGTONE)//设置铃声
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
			
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		else if(settype == RingtoneManager.TYPE_NOTIFICATION)//设置短消息
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
			
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			    
		}
		else if(settype == RingtoneManager.TYPE_ALARM)//设置闹铃
		{
			Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
			
			cvs.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			cvs.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		}
		
		// getContentUriForPath chooses the internal or external audio table according to where
		// strFile lives.
		Uri newUri = MediaStore.Audio.Media.getContentUriForPath(strFile);

		getContentResolver().delete(newUri, MediaStore.Audio.Media.DATA + "=?",
				new String[] { strFile });
		return getContentResolver().insert(newUri, cvs);
	}
	
	/**
	 * Registers the file as a ringtone, then opens this package's ChooseContactActivity with an
	 * EDIT intent carrying the new URI. Returns true once that activity is launched; otherwise
	 * shows the failure toast and returns false.
	 */
	private boolean chooseContactForRingtone(String strFile)
	{
		boolean bRet = true;
		
		//添加铃声到铃声库，并指定为联系人铃声
		Uri uri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		
    	if (uri != null)
    	{
    		try
    		{
    			Intent localIntent = new Intent("android.intent.action.EDIT", uri);
    			String packname = getPackageName();
    			String strClass = packname + ".ChooseContactActivity";
    			localIntent.setClassName(packname, strClass);
    			// The request code is TYPE_NOTIFICATION, so an OK result carrying a picked URI is
    			// routed by onActivityResult to the notification default.
    			startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
    			
    			return bRet;
    		} 
    		catch (Exception e2)
    		{
            	Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
            	
            	bRet = false;
    		}
    	}
    	else
    	{
            Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
            
            bRet = false;
    	}
    	
    	return bRet;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
	{
		// Only successful results are handled, and super is called only in that case; the request
		// code selects which default sound is replaced.
		if (resultCode == Activity.RESULT_OK)
		{
			Uri uri = (Uri) paramIntent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
			if (uri != null)
			{
				switch (requestCode)
				{
					case RingtoneManager.TYPE_RINGTONE:
						RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
						break;
						
					case RingtoneManager.TYPE_NOTIFICATION:
						RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
						break;
						
					case RingtoneManager.TYPE_ALARM:
						RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
						break;
						
					default:
						break;
				}
			}
			
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}

	/**
	 * Each finger lift on the activity area opens ImgViewLarge for the current item, passing it as
	 * "curPos" with "total".
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
			{
				Intent intent = new Intent(this, ImgViewLarge.class);
				intent.putExtra("curPos", iCurPos);
				intent.putExtra("total", iTotals);
				
				startActivity(intent);
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * Shows four choices whose index selects both the sound type and a subfolder; the file path is
	 * root/WallpaperAndRing/<folder>/<pos+1>.mp3. Example: root "/sdcard", item 1, iCurPos 2 gives
	 * "/sdcard/WallpaperAndRing/Notification/3.mp3".
	 */
	private void onSetRingtone()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_set);
        builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int item)
			{
				Log.i(TAG, "onSetRingtone: item=" + item);
				
				StringBuilder sb = new StringBuilder();
				
				String strRoot = Definition.getRoot();
				// Adds a separator only when the root lacks one, so the path never gets a doubled
				// slash.
				if(strRoot.endsWith(File.separator))
					sb.append(strRoot);
				else
				{	
					sb.append(strRoot);
			    	sb.append(File.separator);
				}
				
				sb.append("WallpaperAndRing/");
				
				int type = 0;
				
				if(item == 0)
				{	
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");
				}
				else if(item == 1)
				{
					type = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
				}
				else if(item == 2)
				{
					type = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
				}
				else
				{
					// Any index above 2 goes to the Contact folder, but only item 3 starts the
					// contact flow below.
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Contact/");
				}
				
				sb.append(iCurPos+1);
				sb.append(".mp3");
				
				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
				// Copies the audio out before registering it; because releaseRaw deletes the file
				// after a failed copy, the existence check detects that failure.
				releaseRaw(iRaw, sb.toString());
				if(!new File(sb.toString()).exists())
				{
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				
				// Items 0–2 set a system-wide default directly; item 3 hands the file to the
				// contact chooser instead.
				if(item == 0 || item == 1 || item == 2)
				{
					boolean bRet = addAndSetRingtone(sb.toString(), type);
					if(bRet)
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
				}
				else if(item == 3)
				{
					chooseContactForRingtone(sb.toString());
				}
				
			}
		});
        
        AlertDialog alertDialog = builder.create();  
        alertDialog.show();
	}
	
	/**
	 * This copies a raw resource to strOut in 2 KB chunks, creating parent folders as needed.
	 * On an error during the copy the output file is deleted, so no empty or partial file is left.
	 * Both streams are always closed.
	 */
	private void releaseRaw(int iRaw, String strOut)
	{
		File fout = new File(strOut);
		if( ! fout.getParentFile().exists() )
			fout.getParentFile().mkdirs();
		
		InputStream isr = null;
		FileOutputStream fos = null;
		
		try
		{
			isr = resources.openRawResource( iRaw );
			fos = new FileOutputStream( strOut );
			
			byte[] buffer = new byte[2048];
			int iRead = 0;
			
			while( (iRead = isr.read(buffer)) != -1 )
			{
				fos.write(buffer, 0, iRead);
			}
			
			fos.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fout.delete();
			
		}
		finally
		{
			if(isr != null)
			{
				try
				{
					isr.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if(fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows an indeterminate progress dialog on the UI thread, then decodes, resizes and applies
	 * the current item's drawable as wallpaper on a new thread that dismisses the dialog when
	 * done.
	 */
	public  void onSetWallpaper()
	{
		progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title)
				, resources.getString(R.string.file_view_setWallpaper_going), true);
		
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "drawable", getPackageName());
					
					final Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);

					// A null decode, such as for a missing drawable, skips setting the wallpaper
					// and still reaches the dismiss below.
					if (pngBM != null)
					{
						final Bitmap bm = resizeBitMap(pngBM);
						setWallpaper(bm);
						
						// Only the original decode is recycled here; the resized bitmap bm was
						// passed to setWallpaper.
						if(!pngBM.isRecycled())
							pngBM.recycle();
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				
				// Reached after a successful set, a null decode or an IOException from
				// setWallpaper.
				progressDialog.dismiss();
			}
		}).start();
		
		Log.v(TAG, "setWallpaperFun ");
	}

	/**
	 * Delegates sizing to a WPUtil built with this activity and returns whatever its
	 * resizeBitmapByPhone gives back.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput)
	{
		WPUtil wputil = new WPUtil(this);
		return wputil.resizeBitmapByPhone(bmInput);
	}
}
