/*
 * Plays one of a numbered set of bundled audio tracks over a matching background image, and can
 * save the current track as a ringtone, notification, alarm or contact ringtone, or set its image
 * as the wallpaper. The 0-based index iCurPos picks the raw and drawable resources named "r" plus
 * index+1. All widget changes go through a Handler on the UI thread. A one-second Timer posts
 * progress refreshes while a track plays, seek-bar drags post seek requests, and button actions
 * post which of the play or pause buttons to show. Ringtones are copied from the raw resource to a
 * file under the storage root, registered in the MediaStore, then set as a default. Wallpaper
 * decoding runs on a worker thread behind a progress dialog.
 */
package com.jalvavex.BeatsAudio;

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
	/**
	 * Message codes understood by the handler: refresh the bar from the player, seek to a bar
	 * value, show the play button, or show the pause button.
	 */
	public static final int UPDATE_PROGRESS = 1203;
	public static final int SEEK_PROGRESS = 1004;
	public static final int SHOW_PLAY = 1201;
	public static final int SHOW_PAUSE = 1202;	
	private static final String TAG = "PlayActivity";
	
	private Button btn_SetRingtone;	
	private Button btn_SetWallpaper;	
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnPrev;
	private ImageButton btnNext;
	private SeekBar seekBar;
	/**
	 * Set only by the pause button, so that the play button resumes the existing player instead of
	 * loading a new one; every other action clears it.
	 */
	private boolean bPause = false;
	/**
	 * Number of tracks; valid positions are 0 to iTotals-1.
	 */
	private int iTotals;
	/**
	 * Current 0-based track index, or -1 when the starting intent gave no "cur_pos".
	 */
	private int iCurPos;
	/**
	 * Null whenever no track is loaded, since releasePlayer nulls it; each use checks for null
	 * first.
	 */
	private MediaPlayer player;
	private Handler handler;
	private Resources resources;
	private Timer timer;
	private TimerTask timerTask;
	
	private LinearLayout adLayout;
	private AdView adView;
			
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		Debug.startMethodTracing("trace") ;

		resources = getResources();
		//get intent params
		Intent intent = getIntent();
		// With -1 no background is drawn and the play button only shows a toast, since -1 fails
		// its range check.
		iCurPos = intent.getIntExtra("cur_pos", -1);
		iTotals = intent.getIntExtra("total", 0);
		if (iCurPos != -1)
			setBackImg(iCurPos);			
		// Built on the main thread, so messages sent from the timer thread and listeners run where
		// views may be touched.
		handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_PROGRESS:
					if (player != null) {
						int curLen = player.getCurrentPosition();
						int totalLen = player.getDuration();
						// Guards the division; e.g. 30000 ms played of 120000 ms sets the bar to
						// 25.
						if (totalLen > 0)
						{
							String str = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
							seekBar.setProgress(curLen * 100 / totalLen);
						}
					}
					break;
				case SEEK_PROGRESS:					 
					Integer progress = (Integer) msg.obj;
					seekBar.setProgress(progress);					
					// Maps a 0..100 bar value back to milliseconds; e.g. progress 50 on a 200000
					// ms track seeks to 100000. The player may be released before this message is
					// handled, so the seek is skipped then.
					if (player != null)
					{
						int iSecond = player.getDuration() * progress / seekBar.getMax();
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
		initView();
		// Runs on the timer's own thread, so it only posts a message and never touches views
		// itself. The catch covers player calls made while the player is in a state where they
		// throw.
		timerTask = new TimerTask() 
		{
			public void run() 
			{
				if( player != null)
				{
					try 
					{						
						if(player.isPlaying())
						{					
							handler.sendEmptyMessage(UPDATE_PROGRESS);
						}
					} 
					catch (Exception e) 
					{						
						e.printStackTrace();
					}	
				}
			 }
		};
		timer = new Timer();
		// First run is immediate, then once every 1000 ms until onDestroy cancels it.
		timer.schedule(timerTask, 0, 1000);
	}

	private void initView() 
	{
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
		
		seekBar.setThumbOffset(0);
		seekBar.setMax(100);  
		// Only user drags on a playing track are forwarded; the handler's own setProgress calls
		// pass fromUser false and so do not trigger another seek.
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
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{				
				if(fromUser && player != null && player.isPlaying())
				{
					Message msg = new Message();
					msg.what = SEEK_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			}
		});	
		
		// The banner is added to adLayout here and destroyed in onDestroy.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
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
			// Stops playback and clears the pause flag first, so the next play press loads the
			// track from the start.
			releasePlayer();
			bPause = false;
			onSetRingtone();
			break;
		case R.id.btn_play:
			// Resume only when paused with a live player; otherwise a fresh player is built for
			// iCurPos.
			if (bPause)
			{
				if (player != null)
				{
					player.start();
					handler.sendEmptyMessage(SHOW_PAUSE);					
				}
			}
			else
			{
				if (iCurPos >= 0 && iCurPos < iTotals)
				{
					if (player != null)
						releasePlayer();
					try 
					{
						// Track 0 maps to resource "r1". A missing name gives identifier 0, and
						// the null check below handles the player that then fails to be created.
						int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
						player = MediaPlayer.create(this, iRaw);						
						if (player == null)
						{
							handler.sendEmptyMessage(SHOW_PLAY);
							// Leaves the whole switch; bPause is already false on this branch.
							break;
						}
						// Releasing on completion means the next play press reloads the track from
						// its start.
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
					}
					catch (IllegalArgumentException e)
					{					
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}
					catch (IllegalStateException e)
					{				
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_PLAY);
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
				}
			}
			// Cleared after every play press, including a resume.
			bPause = false;
			break;
		case R.id.btn_pause:
			// The button swap is posted even when nothing is playing.
			handler.sendEmptyMessage(SHOW_PLAY);
			bPause = true;
			if (player != null && player.isPlaying())
			{				
				player.pause();				
			}
			break;
		case R.id.btn_prev:
			// Clamped at 0, so pressing back on the first track restarts that track.
			iCurPos--;
			if (iCurPos < 0)
			{
				iCurPos = 0;
			}
			showButton();
			setBackImg(iCurPos);	
			seekBar.setThumbOffset(0);
			try 
			{
				bPause = false;
				if (player != null)
				{
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				player = MediaPlayer.create(this, iRaw);	
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override 
					public void onCompletion(MediaPlayer mp) 
					{								
						// Resets rather than releases, so player stays non-null; the next play
						// press sees bPause false, releases it and builds a new one.
						player.reset();                 
						handler.sendEmptyMessage(SHOW_PLAY);
						seekBar.setProgress(0);
					}
				});						
				player.start();
				handler.sendEmptyMessage(SHOW_PAUSE);	
			}
			catch (IllegalStateException e) 
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		case R.id.btn_next:
			// Clamped at the end; e.g. with 5 tracks, index 4 becomes 5, then returns to 4 and
			// restarts the last track.
			iCurPos++;
			if (iCurPos == iTotals)
			{
				iCurPos--;
			}
			showButton();
			setBackImg(iCurPos);		
			seekBar.setThumbOffset(0);
			try 
			{
				bPause = false;
				if (player != null)
				{
					releasePlayer();
				}
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());	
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
			} 
			catch (IllegalStateException e)
			{
				handler.sendEmptyMessage(SHOW_PLAY);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Stops only a playing player, posting SHOW_PLAY in that case, then releases and nulls it; it
	 * does nothing when player is already null.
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
	 * Hides back on the first track and next on the last, and both when there are fewer than two
	 * tracks; e.g. with 3 tracks, position 0 shows next only, 1 shows both, 2 shows back only.
	 */
	private void showButton()
	{
		if (iTotals <= 1)
		{
			btnPrev.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
		else
		{
			if (iCurPos == 0)
			{
				btnPrev.setVisibility(View.GONE);
				if (iCurPos < iTotals - 1)btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos > 0 && iCurPos < iTotals - 1)
			{
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			}
			if (iCurPos == iTotals - 1)
			{
				btnNext.setVisibility(View.GONE);
				if(iCurPos > 0)
					btnPrev.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Draws the track's image scaled to fit the screen with its aspect kept, centered on black.
	 * Out-of-range positions change nothing.
	 */
	private void setBackImg(int pos)
	{		
		if (pos < 0 || pos >= iTotals)
			return;
		// Identifier 0 means no image for this track, and the window background is cleared
		// instead.
		int iBackground = resources.getIdentifier("r" + (pos+1), "drawable", getPackageName());	
		if (iBackground != 0)
		{	
			//load image
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First decode reads only the size, without loading pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), iBackground, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;	

			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth(); 
			int screenHeight = display.getHeight();

			int iDestH = 0;
			int iDestW = 0;
			float fRatioI = (float)imgHeight / (float)imgWidth;
			float fRatioS = (float)screenHeight / (float)screenWidth;
			// Fits the image to the screen width when the image is shorter in ratio than the
			// screen, otherwise to the height. E.g. a 480x800 image (1.667) on a 480x854 screen
			// (1.779) fits width: 480x800, leaving 54 rows, so it is drawn 27 down.
			if (fRatioI < fRatioS)
			{
				iDestW = screenWidth ;
				iDestH = (imgHeight * screenWidth ) / imgWidth;
			}
			else
			{
				iDestH = screenHeight ;
				iDestW = (imgWidth * screenHeight) / imgHeight;
			}

			// Full-screen RGB_565 canvas filled black, so any margin left by the fit stays black.
			Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.BLACK);
			options.inJustDecodeBounds = false;	
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),iBackground , options);			
			Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
			// The source is recycled only when scaling produced a separate bitmap, since
			// createScaledBitmap can return the source itself.
			if(bmp!=null&&bmp!=bmScale&&!bmp.isRecycled()){   
				bmp.recycle();   
				bmp = null;   
	        } 
			int iOffsetX = 0;
			if ((screenWidth - iDestW) > 0)
				iOffsetX = (screenWidth - iDestW) / 2;
			int iOffsetY = 0;
			if ((screenHeight - iDestH) > 0)
				iOffsetY = (screenHeight - iDestH) / 2;
			canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);			
			canvas.save(Canvas.ALL_SAVE_FLAG); 
			canvas.restore(); 
			
			BitmapDrawable drawable = new BitmapDrawable(bm);		
			
			getWindow().setBackgroundDrawable(drawable);			
			// The scaled copy has already been drawn into bm, which the window drawable holds, so
			// it can be recycled here.
			if(bmScale!=null&&!bmScale.isRecycled()){   
				bmScale.recycle();   
				bmScale = null;   
	        } 
		}
		else
		{
			getWindow().setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onPause() 
	{
		// Playback stops whenever the activity leaves the foreground, and the flag is cleared so
		// play builds a new player afterwards.
		bPause = false;
		releasePlayer();
		seekBar.setThumbOffset(0);
		Debug.stopMethodTracing() ;
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		// Stops the progress task and the timer's thread.
		timerTask.cancel();
		timer.cancel();
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}

	///////add ringtone and  set 
	private boolean addAndSetRingtone(String file,int type)
	{
		Uri localUri = addRingtone(file, type);
		Log.i(TAG, "url=" + localUri);
		boolean bResult = false;
		if (localUri != null) 
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, type, localUri);
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Describes the file as a MediaStore audio row with flags for the given type; other types
	 * leave the flags unset. Any row with the same path is deleted first, so saving the same file
	 * again does not leave duplicates. Returns the inserted Uri, or null when the insert fails.
	 */
	private Uri addRingtone(String file,int type) 
	{
		ContentValues cvs = new ContentValues();
		cvs.put("_data", file);
		File f = new File(file);
		cvs.put("title", f.getName());
		cvs.put("_size", f.length());
		cvs.put("mime_type", "audio/mp3");
		if (type == RingtoneManager.TYPE_RINGTONE)
		{
			Log.i(TAG, "input type=" +type + ", file=" + file + ", ringtone");
			cvs.put("is_ringtone", true);
			cvs.put("is_notification", false);
			cvs.put("is_alarm", false);
			cvs.put("is_music", false);
		}
		else if (type == RingtoneManager.TYPE_NOTIFICATION)
		{
			Log.i(TAG, "input type=" +type + ", file=" + file + ", notification");
			cvs.put("is_ringtone", false);
			cvs.put("is_notification", true);
			cvs.put("is_alarm", false);
			cvs.put("is_music", false);
		}
		else if (type == RingtoneManager.TYPE_ALARM)
		{
			Log.i(TAG, "input type=" +type + ", file=" + file + ", alarm");
			cvs.put("is_ringtone", false);
			cvs.put("is_notification", false);
			cvs.put("is_alarm", true);
			cvs.put("is_music", false);
		}
		
		Uri localUri = MediaStore.Audio.Media.getContentUriForPath(file);		
		getContentResolver().delete(localUri,
				"_data=?", new String[] { file });
		return getContentResolver().insert(localUri, cvs);
	}
	
	/**
	 * Registers the file as a ringtone, then opens ChooseContactActivity in this package with the
	 * EDIT action and the new Uri. A null Uri or a failure to start the activity shows the failure
	 * toast and returns false.
	 */
	private boolean chooseContactForRingtone(String file)
	{
		Uri localUri = addRingtone(file, RingtoneManager.TYPE_RINGTONE);
		if (localUri != null) 
		{
			try 
			{			
				Intent localIntent = new Intent("android.intent.action.EDIT",localUri);
				String packname = this.getPackageName();
				String strClass = packname + ".ChooseContactActivity";
				localIntent.setClassName(packname, strClass);
				startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);//start chooser
				return true;
			} 
			catch (Exception localException) 
			{
			}			 
		}	
		Toast.makeText(this, this.getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) 
	{
		// Cancelled results are ignored. For OK results the request code picks which default gets
		// the returned Uri; chooseContactForRingtone starts its activity with TYPE_NOTIFICATION as
		// the code.
		if (resultCode != RESULT_OK)//choose cancel
		{
			return;
		}
		else
		{
			Uri localUri = (Uri) paramIntent
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if(localUri !=null)
			{
				switch(requestCode)
				{
					case RingtoneManager.TYPE_RINGTONE:
						RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri);
						break;
					case RingtoneManager.TYPE_NOTIFICATION:
						RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri);
						break;
					case RingtoneManager.TYPE_ALARM:
						RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri);
						break;
					default:
						break;
				}
			}			
			super.onActivityResult(requestCode, resultCode, paramIntent);
		}
	}
	
	/**
	 * A release of any touch that no child view consumed opens ImgViewLarge at the current track.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:	
			Intent intent = new Intent (PlayActivity.this, ImgViewLarge.class);
			intent.putExtra("curPos", iCurPos);	
			intent.putExtra("total", iTotals);
			startActivity(intent);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Dialog items 0, 1 and 2 choose ringtone, notification and alarm; any other item chooses
	 * contact.
	 */
	private void onSetRingtone()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(R.string.title_set);
		
		builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				Log.i(TAG, "onSetRingtone: item=" + item);
				int type = RingtoneManager.TYPE_RINGTONE;
				StringBuilder sb = new StringBuilder();
				String strRoot = Definition.getRoot();
				// Adds a separator only when the root lacks one; e.g. root "/sdcard", item 1 and
				// index 2 give "/sdcard/WallpaperAndRing/Notification/3.mp3".
				if (strRoot.endsWith(File.separator))
				{
					sb.append(strRoot);
				}
				else
				{
					sb.append(strRoot);
					sb.append(File.separator);
				}
				sb.append("WallpaperAndRing/");
				if(item == 0)
				{
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Ringtone/");
				}
				else if (item == 1)
				{
					type = RingtoneManager.TYPE_NOTIFICATION;
					sb.append("Notification/");
				}
				else if (item == 2)
				{
					type = RingtoneManager.TYPE_ALARM;
					sb.append("Alarm/");
				}
				else
				{
					type = RingtoneManager.TYPE_RINGTONE;
					sb.append("Contact/");
				}
				sb.append(iCurPos + 1);
				sb.append(".mp3");			
				int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
				releaseRaw(iRaw, sb.toString());
				// releaseRaw deletes a partly copied file, so a missing file here means the copy
				// failed.
				if (!new File(sb.toString()).exists())
				{
					Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i(TAG, "file=" + sb.toString() + " type=" + type);
				// Item 3 goes to the contact chooser; for items above 3 the file is copied but not
				// set anywhere.
				if (item == 0 || item == 1 || item == 2)
				{
					if (addAndSetRingtone(sb.toString(), type))
					{
						Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
					}
					else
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
		AlertDialog alert = builder.create(); 
		alert.show(); 
	}
	
	/**
	 * Copies a raw resource to strOut, creating parent folders and overwriting any existing file.
	 */
	private void releaseRaw(int iRaw, String strOut)
	{
		File fout = new File(strOut);
		if( ! fout.getParentFile().exists())
 		{
			fout.getParentFile().mkdirs();
 		}
		InputStream isr = null;
		FileOutputStream fos = null;
		try
		{
			isr = resources.openRawResource(iRaw);
			fos = new FileOutputStream(strOut);
			byte[] buffer = new byte[2048];
			int iRead = 0;
			// Copies in 2048-byte chunks until end of stream; on a copy error the output file is
			// deleted so no partial or empty file is left.
			while ((iRead = isr.read(buffer)) != -1)
			{
				fos.write(buffer, 0, iRead);
			}
			fos.flush();			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fout.delete();

		}
		finally
		{
			// Each stream is closed in its own try, so a failed close of one still closes the
			// other.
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
	
	/**
	 * Shown on the UI thread and dismissed from the worker thread once the wallpaper is set.
	 */
	private ProgressDialog progressDialog;
	public void onSetWallpaper()
	{
		progressDialog = ProgressDialog.show(this,
				resources.getString(R.string.file_view_setWallpaper_title),
				resources.getString(R.string.file_view_setWallpaper_going),
				true);
		
		// Decodes the full image, resizes it through WPUtil and sets it as wallpaper off the UI
		// thread. A missing drawable decodes to null and is turned into an IOException so it takes
		// the same path as a failed set.
		new Thread(new Runnable()
		{

			@Override
			public void run() 
			{
				try
				{
					int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());	
					Bitmap pngBM = BitmapFactory.decodeResource(resources,iRaw);
					if (pngBM == null)
						throw new IOException();
					Bitmap bm = resizeBitMap(pngBM);
					setWallpaper(bm);					
					if(!pngBM.isRecycled()){
						pngBM.recycle();   
						pngBM = null;   
			        } 
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				// Reached after success and after any IOException, so the dialog closes in both
				// cases.
				progressDialog.dismiss();
			}
			
		}).start();
		
		Log.v(TAG, "setWallpaperFun ");
	}
	
	/**
	 * Hands the bitmap to WPUtil's resizeBitmapByPhone and returns its result.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput)
	{
		WPUtil wputil=new WPUtil(this);  
		return wputil.resizeBitmapByPhone(bmInput);        
	}
}
