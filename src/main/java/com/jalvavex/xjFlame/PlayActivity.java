/*
 * Plays one clip from a numbered set of bundled resources and shows the matching image as the
 * window background, scaled to fit on black. The caller passes the zero-based index and the item
 * count as intent extras, and every lookup uses the name "r" plus index+1 in both the raw and
 * drawable folders. Button visibility and seek bar changes go through Handler messages, and a
 * Timer posts a progress update every second while the player is playing. One MediaPlayer at a
 * time is held in a field, and it is released before any replacement is created. The ringtone
 * actions copy the clip to a file, register it with MediaStore, and then either set it as a system
 * default or hand it to a contact screen; the wallpaper action decodes the image on a worker
 * thread.
 */
package com.jalvavex.xjFlame;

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

public class PlayActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "PlayActivity";
	private Resources resources;
    /**
     * True only after the pause button is pressed. Play then resumes the existing player instead
     * of building a new one, and every path that releases or recreates the player clears this
     * flag.
     */
    private boolean bPause = false;
	private SeekBar seekBar;
	/**
	 * Zero-based index of the current item, or -1 when the intent lacks "cur_pos". Resource names
	 * add one, so index 0 maps to "r1".
	 */
	private int iCurPos;
	/**
	 * Number of items, so valid indices run from 0 to iTotals-1. It defaults to 0, and with 0 the
	 * play button only shows a toast.
	 */
	private int iTotals;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private Button btn_SetWallpaper;
	private Button btn_SetRingtone;
	private MediaPlayer player; 
	private TimerTask timerTask;
	private Handler handler;
	private ProgressDialog progressDialog;
	private Bitmap bmpWall;
	private Timer timer;
	private LinearLayout adLayout;
	private AdView adView;
	/**
	 * Codes for handler messages: two switch between the play and pause buttons, one refreshes
	 * progress from the player, and one applies a user seek.
	 */
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;
	public static final int UPDATE_PROGRESS = 1203;
	public static final int SEEK_PROGRESS = 1004;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        Debug.startMethodTracing("trace");
        resources = getResources();
        Intent intent = getIntent();
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        // The background is drawn only when a position was supplied; -1 leaves the window
        // background as it is.
        if (iCurPos != -1)
        {
        	setBackImg(iCurPos);
        }
        // The Handler is created here on the main thread, so messages posted from the Timer thread
        // run on the UI thread, where views may be touched.
        handler = new Handler() 
        { 
            public void handleMessage(Message msg) 
            { 
                switch (msg.what) 
                {
	                case SHOW_PLAY:
	                	btnPlay.setVisibility(View.VISIBLE);
	                	btnPause.setVisibility(View.GONE);
	                break;
	                
	                case SHOW_PAUSE:
	                	btnPlay.setVisibility(View.GONE);
	                	btnPause.setVisibility(View.VISIBLE);
	                break;
	                
	                case UPDATE_PROGRESS:
	                	// Converts milliseconds to a percentage of the bar; for example 30000 of
	                	// 120000 gives 25. Checking iTotalLen > 0 avoids a division by zero while
	                	// the duration is still unknown.
	                	int iCurLen = 0, iTotalLen = 0;
	                	if (player != null)
	                	{
	                		iCurLen = player.getCurrentPosition();
		                	iTotalLen = player.getDuration();
		                	if (iTotalLen > 0)
		                	{
		                		String strTime = Definition.FormatTime(iCurLen)+"/"+Definition.FormatTime(iTotalLen);
		                		seekBar.setProgress(iCurLen*100/iTotalLen);
		                	}
	                	}
	                break;
	                
	                case SEEK_PROGRESS:
	                	Integer iProgress = (Integer) msg.obj;
	                	seekBar.setProgress(iProgress);
	                	// Progress is 0..max (100), so duration*progress/max maps it onto
	                	// milliseconds; e.g. 200000 ms at 25 gives 50000. Queued only from a user
	                	// drag while playing, but the player may be released before this runs.
	                	if (player != null)
	                	{
	                		int iPosition = player.getDuration()*iProgress/seekBar.getMax();
	                		player.seekTo(iPosition);
	                	}
	                break;
                }
            }; 
        };
        
        initView();
        // Runs on the Timer's own thread, so it only checks the player and posts a message. The
        // catch covers isPlaying throwing when the player is released on the UI thread between the
        // null check and the call.
        timerTask = new TimerTask()
        {
			@Override
			public void run()
			{
				if (player != null)
				{
					try
					{
						if (player.isPlaying())
						{
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		timer = new Timer();
		// Runs first at once and then every 1000 ms until onDestroy cancels both the task and the
		// timer.
		timer.schedule(timerTask, 0, 1000);
    }
    
    /**
     * Must run after setContentView and after handler is assigned, because the listeners set up
     * here post to handler. showButton also needs iCurPos and iTotals to be set first.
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
		
		// These sizes are only logged here.
		int iBtnWidth = Definition.iDisplayWidth/2;
		int iBtnHeight = Definition.iButtonHeight;
		
		Log.v(TAG,"width = "+iBtnWidth);
		Log.v(TAG,"height = "+iBtnHeight);
		
		btn_SetRingtone.setOnClickListener(this);
		btn_SetWallpaper.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		seekBar.setThumbOffset(0);
		// With a maximum of 100, progress is a percentage, which the UPDATE_PROGRESS and
		// SEEK_PROGRESS handlers both rely on.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				// Only user drags during playback queue a seek. Progress set by code arrives with
				// fromUser false and does not loop back, and drags while paused or stopped are
				// ignored.
				if (fromUser && player != null)
				{
					if(player.isPlaying())
					{
						Message msg = new Message();
						msg.what = SEEK_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
				}
			}
		});
		
		//手机广告
		adView = new AdView(PlayActivity.this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
    }
    
    @Override
	public void onClick(View v)
	{
    	switch (v.getId())
    	{
			case R.id.btn_set_wallpaper:
				onSetWallpaper();
			break;
			
			case R.id.btn_set_ringtone:
				// Playback is stopped and released before the dialog opens, and the pause state is
				// cleared so the next play starts fresh.
				releasePlayer();
				bPause = false;
				onSetRingtone();
			break;
			
			case R.id.btn_play:
				// Resumes the paused player if there is one. Otherwise it builds a new player for
				// the current index when the index is in range, and shows a toast when it is not.
				if (bPause)
				{
					if (player != null)
					{
						player.start();
						handler.sendEmptyMessage(SHOW_PAUSE);
					}
				} else if (iCurPos >= 0 && iCurPos < iTotals)
				{
					if (player != null)
					{
						releasePlayer();
					}
					try
					{
						int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
						// create returns null when the clip cannot be prepared. The break below
						// leaves the switch with the play button restored.
						player = MediaPlayer.create(this, iRaw);
						if (player == null)
						{
							handler.sendEmptyMessage(SHOW_PLAY);
							break;
						}
						// On completion the player is released and the UI is reset, so the next
						// press creates a new player from the start.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
						{
							@Override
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
					
				} else
				{
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
				bPause = false;
			break;
			
			case R.id.btn_pause:
				// The flag is set even when nothing is playing. A later play press then calls
				// start only if a player still exists.
				handler.sendEmptyMessage(SHOW_PLAY);
				bPause = true;
				if (player != null && player.isPlaying())
				{
					player.pause();
				}
			break;
			
			case R.id.btn_prev:
				// Clamps at the first item; pressing prev at index 0 reloads and replays index 0.
				// Buttons, background and playback are then switched to the new index.
				iCurPos--;
				if (iCurPos < 0) iCurPos = 0;
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				try
				{
					bPause = false;
					if (player != null)
					releasePlayer();
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
					player = MediaPlayer.create(this, iRaw);
					// This completion handler resets the player to idle instead of releasing it. A
					// later play press still replaces it, because bPause is false and
					// releasePlayer releases any non-null player.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
					{
						@Override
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
				iCurPos++;
				// Clamps at the last item; with iTotals 5 and index 4, the index goes to 5 and
				// then back to 4, so the last item is reloaded.
				if (iCurPos == iTotals) iCurPos--;
				showButton();
				setBackImg(iCurPos);
				seekBar.setThumbOffset(0);
				try
				{
					bPause = false;
					if (player != null)
					releasePlayer();
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
					player = MediaPlayer.create(getApplicationContext(), iRaw);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
					{
						@Override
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
    	}
	}
    
    /**
     * Stops and posts SHOW_PLAY only if the player is playing, then always releases it and sets
     * the field to null. Callers can therefore treat null as "no player", and calling this with no
     * player does nothing.
     */
    private void releasePlayer()
    {
    	if (player != null)
    	{
    		if (player.isPlaying())
    		{
    			player.stop();
    			handler.sendEmptyMessage(SHOW_PLAY);
    		}
    		player.release();
    		player = null;
    	}
    }
    
    /**
     * Hides prev at the first index and next at the last, and hides both when there are fewer than
     * two items. With iTotals 3: index 0 shows only next, 1 shows both, and 2 shows only prev. An
     * index outside 0..iTotals-1 leaves both buttons unchanged.
     */
    private void showButton()
	{
		if (iTotals <= 1)
		{
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else
		{
			if (iCurPos == 0)
			{
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1)
					btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos>0 && iCurPos<iTotals-1)
			{
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos == iTotals-1)
			{
				btnNext.setVisibility(View.GONE);
				if (iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}
    
    
    private void setBackImg(int pos)
	{
		if (pos >= 0 && pos < iTotals)
		{
			int iBackground = 0;
			iBackground = resources.getIdentifier("r"+(pos+1), "drawable", getPackageName());
			if (iBackground != 0)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 读全场图片信息而不读图片本身
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeResource(getResources(), iBackground, options);
				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				int iDestW, iDestH;
				float fRatioI = (float)imgHeight/imgWidth;
				float fRatioS = (float)height/width;
				// Fits the image inside the screen without cropping. On a 480x800 screen (ratio
				// 1.667), a 600x400 image (ratio 0.667) has the smaller ratio, so it is fitted to
				// width as 480x320; a tall image is fitted to height instead.
				if (fRatioI < fRatioS)
				{
					iDestW = width;
					iDestH = width * imgHeight/imgWidth;
				} else
				{
					iDestH = height;
					iDestW = height * imgWidth/imgHeight;
				}
				
				// A full-screen RGB_565 canvas filled with black supplies the bars around the
				// fitted image.
				Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); 
				Canvas canvas = new Canvas(bm); 
				canvas.drawColor(Color.BLACK);
				// The same options are reused for the full decode once the bounds-only flag is
				// cleared.
				options.inJustDecodeBounds=false;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
				Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
				// createScaledBitmap can return the source object when the size already matches,
				// so the original is recycled only when the two differ.
				if (bmp != null && bmp != bmScale && !bmp.isRecycled())
				{
					bmp.recycle();
				}
				
				int iOffsetX = 0, iOffsetY = 0;
				if (width - iDestW > 0)
				{
					// Centres the image; in the 480x320 example, the vertical offset is
					// (800-320)/2 = 240 and the horizontal offset stays 0.
					iOffsetX = (width - iDestW)/2;
				}
				if (height - iDestH > 0)
				{
					iOffsetY = (height - iDestH)/2;
				}
				canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// The composed bm stays in use as the window background. bmScale is recycled after
				// drawing because its pixels have already been copied into bm.
				BitmapDrawable drawable = new BitmapDrawable(bm);
				getWindow().setBackgroundDrawable(drawable);
				if (bmScale != null && !bmScale.isRecycled())
				{
					bmScale.recycle();
				}
			} else
			{
				// With no matching drawable, the window background is cleared.
				getWindow().setBackgroundDrawable(null);
			}
		}
	}
    
    @Override
	protected void onPause()
	{
		// Leaving the screen stops playback, and a later play press builds a new player because
		// the pause flag is cleared.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing();
		super.onPause();
	}
    
	@Override
	protected void onDestroy()
	{
		// Cancelling stops further progress messages to the handler once the activity is gone.
		timerTask.cancel();
		timer.cancel();
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 把文件作为铃声来添加并设为默认
	 * @param iType 进行何种设置,可以是RingtoneManager.TYPE_RINGTONE、RingtoneManager.TYPE_NOTIFICATION或RingtoneManager.TYPE_ALARM
	 */
	private boolean addAndSetRingtone(String strFile, int iType)
	{
		// Returns true only when MediaStore returned a URI for the inserted row; that URI then
		// becomes the system default for iType.
		Uri url = addRingtone(strFile, iType);
		Log.i(TAG, "url="+url);
		boolean bResult = false;
		if (url != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, url);
			bResult = true;
		}
		return bResult;
	}
	
	private Uri addRingtone(String strFile, int iType)
	{
		// Builds the MediaStore row from the file's path, name and size. Exactly one of the
		// ringtone, notification or alarm flags is set for those three types, and any other type
		// leaves all the flags unset.
		ContentValues cvs = new ContentValues();
		cvs.put(MediaStore.MediaColumns.DATA, strFile);
		File file = new File(strFile);
		cvs.put(MediaStore.MediaColumns.TITLE, file.getName());
		cvs.put(MediaStore.MediaColumns.SIZE, file.length());
		cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		if (iType == RingtoneManager.TYPE_RINGTONE)
		{
			Log.i(TAG, "input type="+iType+", file="+strFile+", ringtone");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (iType == RingtoneManager.TYPE_NOTIFICATION)
		{
			Log.i(TAG, "input type="+iType+", file="+strFile+", notification");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (iType == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type="+iType+", file="+strFile+", alarm");
			cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
			cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
		// Rows with the same path are deleted first, so setting the same file again does not add
		// duplicates. The method returns the new row's URI, or null if the insert fails.
		getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA+"=?", new String[] { strFile });
		return getContentResolver().insert(contentUri, cvs);  
	}
	
	/**
	 * 选择联系人
	 */
	private boolean chooseContactForRingtone(String strFile)
	{
		boolean bSuccess = true;
		// The file is registered as a ringtone and opened in this package's ChooseContactActivity.
		// The method returns true once that screen starts; a null URI or any exception shows a
		// failure toast and returns false.
		Uri uri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
		if (uri != null)
		{
			try
			{
				Intent intent = new Intent("android.intent.action.EDIT", uri);
				String strPN = getPackageName();
				String strCA = strPN + ".ChooseContactActivity";
				intent.setClassName(strPN, strCA);
				// The contact screen sets no result, so onActivityResult sets no system default
				// for this request.
				startActivityForResult(intent, RingtoneManager.TYPE_NOTIFICATION);
				return bSuccess;
			} catch (Exception e)
			{
				
			}
		}
		Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	/**
	 *  其它Activity返回时的回调, 主要用于处理选择联系人后返回到本界面
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Acts only on RESULT_OK with a picked-URI extra, and the request code chooses which
		// default type is set.
		if (resultCode == RESULT_OK)
		{
			Uri pickedUri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
			if (pickedUri != null)
			switch (requestCode)
			{
				case RingtoneManager.TYPE_RINGTONE:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, pickedUri);
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, pickedUri);
					break;
				case RingtoneManager.TYPE_ALARM:
					RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, pickedUri);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch release that reaches the activity opens the large image view. Note that it
		// passes the index under the key "curPos", not "cur_pos".
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent(PlayActivity.this, ImgViewLarge.class);
				intent.putExtra("curPos", iCurPos);
				intent.putExtra("total", iTotals);
				startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private void onSetRingtone()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(PlayActivity.this);
		builder.setTitle(R.string.title_set);
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int item) 
			{
				Log.i(TAG, "onSetRingtone: item="+item);
				StringBuilder sb = new StringBuilder();
				// Builds the path root/WallpaperAndRing/<type folder>/<index+1>.mp3. For example,
				// index 2 with the notification option gives .../Notification/3.mp3. Any item past
				// 2 uses Contact/ with the ringtone type, and only item 3 starts the contact flow.
				String strRoot = Definition.getRoot();
				// Avoids a doubled separator when the root already ends with one.
				if (strRoot.endsWith(File.separator))
				sb.append(strRoot);
				else
				sb.append(strRoot).append(File.separator);
				sb.append("WallpaperAndRing/");
				int iType = RingtoneManager.TYPE_RINGTONE;
				if (item == 0)
				{
					iType = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");
				} else if (item == 1)
				{
					iType = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
				} else if (item == 2)
				{
					iType = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
				} else
				{
					iType = RingtoneManager.TYPE_RINGTONE;
					sb.append("Contact/");
				}
				sb.append((iCurPos+1)+".mp3");
				int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
				
				// The clip is copied each time. The existence check detects a failed copy, because
				// releaseRaw deletes the output file on error.
				releaseRaw(iRaw, sb.toString());
				if (!new File(sb.toString()).exists())
				{
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Log.i(TAG, "file="+sb.toString()+" type="+iType);
				if (item==0 || item==1 || item==2)
				{
					if (addAndSetRingtone(sb.toString(), iType))
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					}
				}
				else if (item == 3)
				{
					chooseContactForRingtone(sb.toString());
				}
			}
		});
		builder.create().show();
	}
	private void releaseRaw(int iRaw, String strOut)
	{
		File fout = new File(strOut);
		// Creates any missing folders. FileOutputStream truncates an existing file, so an old copy
		// is overwritten.
		if (!fout.getParentFile().exists())
		{
			fout.getParentFile().mkdirs();
		}
		
		InputStream isr = null;
		FileOutputStream fos = null;
		try
		{
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			// Copies in 2048-byte chunks until read returns -1; on a copy error the output file
			// is removed.
			byte []buffer = new byte[2048];
			int iRead = 0;
			while ((iRead = isr.read(buffer)) != -1)
			{
				fos.write(buffer, 0, iRead);
			}
			fos.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
			fout.delete();
		} finally
		{
			if (isr != null)
			{
				try
				{
					isr.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fos != null)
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
	
    public void onSetWallpaper()
	{
		// The progress dialog is shown on the UI thread, while the decoding, resizing and setting
		// run on a worker thread. The dialog is dismissed afterwards whether or not an image was
		// found or an IOException occurred.
		progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going), true);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					int iRaw = resources.getIdentifier("r"+(iCurPos+1), "drawable", getPackageName());
					Bitmap PngBM = BitmapFactory.decodeResource(resources, iRaw);
					
					if (PngBM != null)
					{
			        	// The image is resized for the device by WPUtil before being set as the
			        	// wallpaper. Only the decoded source bitmap is recycled here.
			        	Bitmap bm = resizeBitMap(PngBM);
						setWallpaper(bm);

						if (!PngBM.isRecycled())
						{
							PngBM.recycle();
						}
					}
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v(TAG ,"setWallpaperFun ");
	}
	
	 public Bitmap resizeBitMap(Bitmap bm) 
	 {
		 WPUtil wpu = new WPUtil(PlayActivity.this);
		 
		return wpu.resizeBitmapByPhone(bm);
	}
}
