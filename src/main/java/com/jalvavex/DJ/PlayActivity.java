/*
 * Plays a numbered series of bundled audio clips, each paired with a drawable of the same number
 * that becomes the window background. The user can step through the clips, seek, copy the current
 * clip out as a ringtone, notification, alarm or contact tone, or set its image as the wallpaper.
 * The index from the launching intent picks resources named "r" plus index+1. Prev and next keep
 * that index inside [0, total) and rebuild the player. Player changes reach the play/pause buttons
 * and the seek bar through Handler messages, and a Timer posts a progress update once a second
 * while a clip plays.
 */
package com.jalvavex.DJ;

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
    /**
     * Message what codes handled by the handler in onCreate; they only need to differ from one
     * another.
     */
    public static final int SEEK_PROGRESS = 1004;
    public static final int SHOW_PLAY = 1201;
    public static final int SHOW_PAUSE = 1202;
    public static final int UPDATE_PROGRESS = 1203;
    /**
     * The one player in use, or null when none exists; each path that replaces it releases the old
     * one first.
     */
    private MediaPlayer player;
    private Resources resources;
    private Button btn_SetRingtone;
    private Button btn_SetWallpaper;
    private ImageButton btnPlay;
    private ImageButton btnPause;
    private ImageButton btnPrev;
    private ImageButton btnNext;
    private SeekBar seekBar;
    /**
     * Set only by the pause button; it makes the play button resume the existing player instead of
     * building a new one, and is cleared wherever the player is released or replaced.
     */
    private boolean bPause = false;
    /**
     * Zero-based index, so resource names use iCurPos+1 (index 0 maps to "r1"); it is -1 when the
     * intent carries no "cur_pos".
     */
    private int iCurPos;
    /**
     * Number of items; the valid indices are 0 to iTotals-1, and the default is 0 when the extra
     * is missing.
     */
    private int iTotals;
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayout adLayout;
    private AdView adView;
    private Bitmap bmpWall;
    /**
     * Shown on the UI thread and dismissed from the wallpaper worker thread.
     */
    private ProgressDialog progressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        
        Debug.startMethodTracing("trace");
        resources = getResources();
        Intent intent = getIntent();
        // Left at -1, no background image is set and the play button only shows a tip.
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        if(iCurPos != -1)
            setBackImg(iCurPos);
        
        // Created in onCreate on the main thread, so every message, including those posted by the
        // timer thread, touches views only on the UI thread.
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
                            // Duration can be zero or negative before it is known; the guard keeps
                            // the division below from dividing by zero.
                            if (totalLen > 0)
                            {
                                String s = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
                                // Turns the position into a percentage that matches the seek bar
                                // max of 100, e.g. 30000 ms of 120000 ms gives 3000000/120000 =
                                // 25.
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
                        // Boxed progress value posted by onProgressChanged.
                        Integer progress = (Integer) msg.obj;
                        seekBar.setProgress(progress);
                        if (player != null)
                        {
                            // Maps the percentage back to milliseconds, e.g. a 200000 ms clip at
                            // progress 40 seeks to 200000*40/100 = 80000 ms.
                            int iSecond = player.getDuration() * progress / seekBar.getMax();
                            player.seekTo(iSecond);
                        }
                        break;
                }
            }
        };
        initView();
        // Runs on the Timer thread and only posts a message. isPlaying throws
        // IllegalStateException on a player in an invalid state, and the catch keeps that from
        // ending the timer thread.
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if(player != null)
                {
                	try
                	{
                		if(player.isPlaying())
                			handler.sendEmptyMessage(UPDATE_PROGRESS);
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                    
                }
            }
        };
        timer = new Timer();
        // First run at once, then every 1000 ms, until onDestroy cancels it.
        timer.schedule(timerTask, 0, 1000);
    }
    
    /**
     * Must run after setContentView, and after iCurPos and iTotals are read, because showButton
     * depends on both.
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
        // A max of 100 makes progress a percentage, which both the UPDATE_PROGRESS and
        // SEEK_PROGRESS arithmetic assume.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            
            }
            
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            
            }
            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags during playback lead to a seek. The handler's own setProgress
                // calls arrive with fromUser false, so progress updates never loop back into
                // seeks, and drags while paused are ignored.
                if (fromUser && player != null && player.isPlaying())
                {
                    Message msg = new Message();
                    msg.what = SEEK_PROGRESS;
                    msg.obj = progress;
                    handler.sendMessage(msg);
                }
            }
        });
        // The banner is added to the layout here and destroyed in onDestroy.
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adLayout.addView(adView);
        adView.loadAd(new AdRequest());
    }
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
        	case R.id.btn_set_wallpaper:
        		onSetWallpaper();
        		break;
            case R.id.btn_set_ringtone:
            	// Stops playback before the dialog opens; clearing bPause makes the next play
            	// press build a fresh player.
            	releasePlayer();
                bPause = false;
                onSetRingtone();
                break;
            case R.id.btn_play:
                // Paused: resume the same player from its current position.
                if (bPause)
                { // paused: resume
                    if (player != null)
                    {
                        player.start();
                        handler.sendEmptyMessage(SHOW_PAUSE);
                    }
                }
                else
                { // stopped: start a new player
                	// Covers the -1 index from a missing extra, and any index when total is 0.
                	if(iCurPos < 0 || iCurPos >= iTotals ){
                		Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
                		break;
                	}
                    if (player != null)
                    {
                    	releasePlayer();
                    }
                    try
                    {
                        // getIdentifier returns 0 when no such raw resource exists;
                        // MediaPlayer.create then returns null, which the next check handles.
                        int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
                        player = MediaPlayer.create(this, iRaw);
                        if (player == null)
                        {
                            handler.sendEmptyMessage(SHOW_PLAY);
                            break;
                        }
                        // Releasing on completion sets player to null, so the next play press
                        // builds a new player from the start of the clip.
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
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(SHOW_PLAY);
                    }
                    catch (IllegalStateException e)
                    {
                        //MediaPlayer发生状态错误时调用
                        e.printStackTrace();
                        handler.sendEmptyMessage(SHOW_PLAY);
                    }
                }
                // Both branches leave the flag false, so only a later pause press sets it again.
                bPause = false;
                break;
            case R.id.btn_pause:
                // The button swap is posted even when no player exists, so the UI always ends on
                // the play button.
                handler.sendEmptyMessage(SHOW_PLAY);
                bPause = true;
                if (player != null && player.isPlaying())
                    player.pause();
                break;
            case R.id.btn_prev:
                iCurPos--;
                // Clamps at the first item; pressing prev at index 0 restarts the first clip.
                iCurPos = iCurPos < 0 ? 0 : iCurPos;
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
                    // Same "r"+(index+1) naming as the play branch, for the index just moved to.
                    int iRaw = resources.getIdentifier("r"+ (iCurPos+1), "raw", this.getPackageName());
                    player = MediaPlayer.create(this, iRaw);
                    // Unlike the play branch, completion resets the player without releasing it.
                    // The object stays non-null, and since bPause is false the next play press
                    // takes the new-player branch, which releases it.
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
                }
                catch (IllegalStateException e)
                {
                    //MediaPlayer发生状态错误时调用
                    handler.sendEmptyMessage(SHOW_PLAY);
                    e.printStackTrace();
                }
                break;
            case R.id.btn_next:
                // Clamps at the last item, e.g. with 5 items index 4 becomes 5 and is put back to
                // 4.
                iCurPos++;
                if (iCurPos == iTotals)
                    iCurPos--;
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
                    
                    int iRaw = resources.getIdentifier("r"+ (iCurPos+1), "raw", this.getPackageName());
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
                }
                catch (IllegalStateException e)
                {
                    //MediaPlayer发生状态错误时调用
                    handler.sendEmptyMessage(SHOW_PLAY);
                    e.printStackTrace();
                }
                break;
        }
    }
    
    /**
     * Stops only a playing player and posts SHOW_PLAY in that case, then releases it and sets the
     * field to null so every later null check treats it as gone.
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
     * Sets prev/next visibility from the index, e.g. with 5 items: index 0 hides prev and shows
     * next, 2 shows both, 4 hides next and shows prev. One item or none hides both, and an index
     * of -1 with several items matches no branch and leaves the layout's visibility as it is.
     */
    private void showButton()
    {
        if (iTotals <= 1)
        { // -
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
        else
        {// +
            if (iCurPos == 0)
            { // begin
                btnPrev.setVisibility(View.GONE);
                if (iCurPos < (iTotals - 1))
                    btnNext.setVisibility(View.VISIBLE);
            }
            if (iCurPos > 0 && iCurPos < (iTotals - 1))
            { // center
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }
            if (iCurPos == (iTotals - 1))
            {// end
                btnNext.setVisibility(View.GONE);
                if (iCurPos > 0)
                    btnPrev.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Fits the drawable for pos inside the screen, keeping its aspect ratio, centers it on a black
     * full-screen bitmap and uses that as the window background; out-of-range positions leave the
     * background unchanged.
     */
    private void setBackImg(int pos)
    {
        if (pos >= 0 && pos < iTotals)
        {
        	int iBackground = resources.getIdentifier("r"+ (pos+1), "drawable", this.getPackageName());
        	if(iBackground != 0){
        		BitmapFactory.Options options = new BitmapFactory.Options();
        		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        		options.inJustDecodeBounds = true;
        		BitmapFactory.decodeResource(getResources(), iBackground, options);
        		int imgWidth = options.outWidth;
        		int imgHeight = options.outHeight;
        		Display display = getWindowManager().getDefaultDisplay();
        		int screenWidth = display.getWidth();
        		int screenHeight = display.getHeight();
        		float fRatioI = (float)imgHeight/(float)imgWidth;
        		float fRatioS = (float)screenHeight/(float)screenWidth;
        		int iDestW, iDestH;
        		// The image is relatively wider than the screen, so width fills the screen. E.g.
        		// an 800x600 image (0.75) on a 480x800 screen (1.67) gives 480x360, centered with
        		// an offset of (800-360)/2 = 220.
        		if( fRatioI < fRatioS ){//宽度的缩放率大，以图片的宽度为准
        			iDestW = screenWidth;
        			iDestH = imgHeight * screenWidth / imgWidth;
        		}else{//高度的缩放率大，以图片的高度为准
        			iDestH = screenHeight;
        			iDestW = imgWidth * screenHeight / imgHeight;
        		}       		
        		// The black fill shows through as bars wherever the scaled image does not cover
        		// the screen.
        		Bitmap bmBackGround = Bitmap.createBitmap(screenWidth, screenHeight,  Bitmap.Config.RGB_565);
        		Canvas canvas = new Canvas(bmBackGround);
        		canvas.drawColor(Color.BLACK);
        		// Turns full decoding back on, reusing the same options for the real decode.
        		options.inJustDecodeBounds = false;
        		Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
        		Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
        		// createScaledBitmap can return its input when the size already matches, so the
        		// original is recycled only when it is a separate bitmap.
        		if(bmp != null && bmp != bmScale && !bmp.isRecycled())
        			bmp.recycle();
        		int iOffsetX = 0, iOffsetY = 0;
        		if((screenWidth-iDestW)>0)
        			iOffsetX = (screenWidth-iDestW)/2;
        		if((screenHeight-iDestH)>0)
        			iOffsetY = (screenHeight-iDestH)/2;
        		canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
        		canvas.save(Canvas.ALL_SAVE_FLAG);
        		canvas.restore();
        		BitmapDrawable bd = new BitmapDrawable(bmBackGround);
        		getWindow().setBackgroundDrawable(bd);
        		// The pixels were already drawn into bmBackGround, so the scaled copy is no longer
        		// needed.
        		if(bmScale != null && !bmScale.isRecycled())
        			bmScale.recycle();
        	}else
        		getWindow().setBackgroundDrawable(null);
        }
    }
    
    @Override
    protected void onPause()
    {
        // Leaving the foreground fully releases the player, so coming back needs a play press,
        // which builds a new player.
        bPause = false;
        releasePlayer();
        seekBar.setThumbOffset(0);
        Debug.stopMethodTracing();
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancelling the Timer ends its background thread; the task is cancelled as well.
        timerTask.cancel();
        timer.cancel();
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    /**
     * Returns true only when the media store insert gives a URI, which then becomes the default
     * sound of the given type.
     */
    private boolean addAndSetRingtone(String strFile, int settype)
    {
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
     * Registers strFile in the media store, with flags set for the given type; a type other than
     * the three shown sets no flags. Any row with the same path is deleted first, so setting the
     * same file again does not leave a duplicate. Returns the insert result, which can be null.
     */
    private Uri addRingtone(String strFile, int settype){
    	ContentValues cvs = new ContentValues();
        cvs.put("_data", strFile);
        File file = new File(strFile);
        cvs.put("title", file.getName());
        cvs.put("_size", Long.valueOf(file.length()));
        cvs.put("mime_type", "audio/mp3");
        if(settype == RingtoneManager.TYPE_RINGTONE)
        {
        	Log.i(TAG, "input type=" + settype + ", file=" + strFile+", ringtone");
            cvs.put("is_ringtone", Boolean.valueOf(true));
    	    cvs.put("is_notification", Boolean.valueOf(false));
    	    cvs.put("is_alarm", Boolean.valueOf(false));
    	    cvs.put("is_music", Boolean.valueOf(false));
        }else if(settype == RingtoneManager.TYPE_NOTIFICATION)
        {
        	Log.i(TAG, "input type=" + settype + ", file=" + strFile+", notification");
            cvs.put("is_ringtone", Boolean.valueOf(false));
    	    cvs.put("is_notification", Boolean.valueOf(true));
    	    cvs.put("is_alarm", Boolean.valueOf(false));
    	    cvs.put("is_music", Boolean.valueOf(false));
        }else if(settype == RingtoneManager.TYPE_ALARM){
        	Log.i(TAG, "input type=" + settype + ", file=" + strFile+", alarm");
            cvs.put("is_ringtone", Boolean.valueOf(false));
    	    cvs.put("is_notification", Boolean.valueOf(false));
    	    cvs.put("is_alarm", Boolean.valueOf(true));
    	    cvs.put("is_music", Boolean.valueOf(false));
        }
        Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
        getContentResolver().delete(localUri, "_data=\"" + strFile + "\"", null);
        return getContentResolver().insert(localUri, cvs);
    }
    
    /**
     * Registers the file as a ringtone and opens ChooseContactActivity in this package with an
     * EDIT intent on its URI. Returns true once that activity starts; a null URI or any exception
     * falls through to the failure toast and false.
     */
    private boolean chooseContactForRingtone(String strFile)
    {
        boolean bRet = true;
        Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
        if (localUri != null)
        {
            try
            {
                Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
                String packname = this.getPackageName();
                String strClass = packname+".ChooseContactActivity";
                localIntent.setClassName(packname, strClass);
                // The request code TYPE_NOTIFICATION is what onActivityResult receives for this
                // request.
                startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
                return bRet;
            }
            catch (Exception localException)
            {
            }
        }
        Toast.makeText(this, this.getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
        
        return false;
    }
    
    /**
     * The request code picks which default sound is set to the URI in EXTRA_RINGTONE_PICKED_URI,
     * so a result from chooseContactForRingtone lands in the TYPE_NOTIFICATION case. Non-OK
     * results are ignored, and super is called only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
    {
        if (resultCode == RESULT_OK)
        {
            Uri localUri = (Uri) paramIntent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (localUri != null)
            {
                switch (requestCode)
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
                }
            }
            super.onActivityResult(requestCode, resultCode, paramIntent);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // A touch release that no child view consumes opens the enlarged image view at the
            // current index, passing the index as "curPos" and the count as "total".
            case MotionEvent.ACTION_UP:
                    Intent intent = new Intent(this, ImgViewLarge.class);
                    intent.putExtra("curPos", this.iCurPos);
                    intent.putExtra("total", this.iTotals);
                    startActivity(intent);

                break;
        }

        return super.onTouchEvent(event);
    }
 
    /**
     * Shows a list dialog whose item index picks the target: 0 ringtone, 1 notification, 2 alarm,
     * and anything else the contact folder. The clip is copied under
     * root/WallpaperAndRing/<folder>/<index+1>.mp3, e.g. root "/sdcard", item 2 and index 2 give
     * "/sdcard/WallpaperAndRing/Alarm/3.mp3".
     */
    private void onSetRingtone() {   
        AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);   
        builder.setTitle(R.string.title_set);   
        builder.setItems(R.array.set_ring_option, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.i(TAG, "onSetRingtone: item="+item);
                StringBuilder sb = new StringBuilder();
                
                String strRoot = Definition.getRoot();
    			// Adds a separator only when the root lacks one, so the path never gets a doubled
    			// or missing slash.
    			if( strRoot.endsWith(File.separator) )
    				sb.append(strRoot);
    			else{
    				sb.append(strRoot);
    				sb.append(File.separator);
    			}
    			sb.append("WallpaperAndRing/");
                int type;
                
                if(item==0){
                	type = RingtoneManager.TYPE_RINGTONE;
                	sb.append("Ringtone/");
                }else if(item==1){
                	type = RingtoneManager.TYPE_NOTIFICATION;
                	sb.append("Notification/");
                }else if(item==2){
                	type = RingtoneManager.TYPE_ALARM;
                	sb.append("Alarm/");
                }else {
                	type = RingtoneManager.TYPE_RINGTONE;
                	sb.append("Contact/");
                }
                sb.append(iCurPos+1).append(".mp3");
                int iRaw = resources.getIdentifier("r"+(iCurPos+1), "raw", getPackageName());
    			// The copy is redone on every selection and overwrites any earlier file at that
    			// path.
    			releaseRaw(iRaw, sb.toString());
    			// releaseRaw deletes the output when copying fails, so a missing file signals that
    			// the copy failed.
    			if( !new File(sb.toString()).exists() ){
    				Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
                Log.i(TAG, "file="+sb.toString()+" type="+type);
                
                if(item==0 || item==1 || item==2){
                	if( addAndSetRingtone(sb.toString(), type) )
                		Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
                	else
                		Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
                	
                }else if(item == 3){
                	chooseContactForRingtone(sb.toString());
                }
                
            }
        });    
        AlertDialog dialog = builder.create();    
         dialog.show();  
    }
    
    /**
     * Copies raw resource iRaw to strOut in 2 KB chunks, creating missing parent directories
     * first. On any failure the partial file is deleted, and both streams are closed in finally
     * whichever path is taken.
     */
    private void releaseRaw(int iRaw, String strOut)
	{
		int iRead;
		InputStream input = null;
		FileOutputStream output = null;
		File fout = new File(strOut);
		if( !fout.getParentFile().exists() )
			fout.getParentFile().mkdirs();
		try
		{
			input = resources.openRawResource(iRaw);
			output = new FileOutputStream(strOut);
			byte[] buffer = new byte[2*1024];
			while( (iRead=input.read(buffer)) != -1 ){
				output.write(buffer, 0, iRead);
			}
			output.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fout.delete();
		}
		finally{
			if(input != null){
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if(output != null){
				try
				{
					output.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Shows an indeterminate progress dialog and decodes and applies the wallpaper on a worker
	 * thread. The dialog is dismissed when the drawable is missing and after the attempt,
	 * including after an IOException.
	 */
	public void onSetWallpaper() {
		progressDialog = ProgressDialog.show(this, resources.getString(R.string.file_view_setWallpaper_title), 
												resources.getString(R.string.file_view_setWallpaper_going), true);
		// Decoding a full image on the UI thread would freeze the interface, so the work goes to a
		// separate thread.
		new Thread(new Runnable() {    //加载数据是一个耗时的过程,如果放在主线里执行会中断UI,所以,分成两个线程 
			@Override
			public void run() {
				try {
					// Uses the same "r"+(index+1) naming as the background image, so the wallpaper
					// matches what is on screen.
					int iRaw = resources.getIdentifier("r"+ (iCurPos+1), "drawable", getPackageName());
					if( iRaw == 0 )
					{
						progressDialog.dismiss();
						return;
					}
					Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw); 

					
					Bitmap bm = resizeBitMap(pngBM);
					// Context.setWallpaper throws IOException, which the catch below handles.
					setWallpaper(bm);
					if( !pngBM.isRecycled() )
					{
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

	/**
	 * Delegates to WPUtil built on this activity; onSetWallpaper passes the result straight to
	 * setWallpaper.
	 */
	public Bitmap resizeBitMap(Bitmap bmInput) {
        WPUtil wputil = new WPUtil(this);
        return wputil.resizeBitmapByPhone(bmInput);
    }
}
