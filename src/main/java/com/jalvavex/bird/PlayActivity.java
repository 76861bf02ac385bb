/*
 * Plays one clip from a numbered set of raw audio resources and shows the matching drawable,
 * scaled to fit the screen, as the window background. The position and the set size come from the
 * launching intent. The prev and next buttons move the position and restart playback. A one-second
 * timer posts progress updates to a main-thread Handler, which also swaps the play and pause
 * buttons and performs seeks. The same position chooses which clip is copied to external storage
 * and registered as a ringtone, notification or alarm sound, or handed to a contact-picking
 * activity, and which drawable becomes the wallpaper on a worker thread. Resources are found by
 * the name "r" plus the one-based position, so position 0 maps to "r1".
 */
package com.jalvavex.bird;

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
     * Message codes for the handler. SEEK_PROGRESS carries an Integer percent in obj; the other
     * three codes are sent as empty messages.
     */
    public static final int SEEK_PROGRESS = 1004;
    public static final int SHOW_PLAY = 1201;
    public static final int SHOW_PAUSE = 1202;
    public static final int UPDATE_PROGRESS = 1203;
    
    /**
     * iCurPos is a zero-based index, or -1 when the intent had no "cur_pos" extra. Every resource
     * lookup uses iCurPos + 1.
     */
    private int iTotals, iCurPos;
    private Resources resources;
    
    private Button btn_SetWallpaper, btn_SetRingtone;
    private ImageButton btnPlay, btnPause, btnPrev, btnNext;
    private SeekBar seekBar;
    
    /**
     * The timer runs on its own thread and only posts messages, so all view and player updates
     * happen on the main thread.
     */
    private Timer timer;
    private TimerTask timerTask;
    
    /**
     * Null whenever no clip is loaded; releasePlayer sets it back to null, and every use checks
     * for null first.
     */
    private MediaPlayer player;
    
    private ProgressDialog progressDialog;
    private Bitmap bmpWall;
    
    /**
     * True only after pause is pressed. It tells the play button to resume the existing player
     * instead of reloading the clip. Every path that releases or replaces the player clears it.
     */
    private boolean bPause = false;
    
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread for messages
     * from the timer and from the listeners.
     */
    private Handler handler;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        //开始跟踪
        Debug.startMethodTracing("trace"); 

        resources = getResources();
        Intent intent = getIntent();
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);
        // A -1 position skips the background. setBackImg also ignores any position outside
        // 0..iTotals-1.
        if (iCurPos != -1)
            setBackImg(iCurPos);
        
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case SEEK_PROGRESS:
                        // Progress is a percent of the seek bar max of 100. Example: with a
                        // duration of 200000 ms and progress 25, the player seeks to 200000 * 25 /
                        // 100 = 50000 ms.
                        Integer progress = (Integer) msg.obj;
                        seekBar.setProgress(progress);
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
                        
                    case UPDATE_PROGRESS:
                        if (player != null)
                        {
                            // Example: 30000 ms played of 120000 ms gives 30000 * 100 / 120000 =
                            // 25. The totalLen > 0 guard avoids dividing by zero while the
                            // duration is unknown.
                            int curLen = player.getCurrentPosition();
                            int totalLen = player.getDuration();
                            if (totalLen > 0)
                            {
                                String s = Definition.FormatTime(curLen) + "/" + Definition.FormatTime(totalLen);
                                int percent = (curLen * 100 / totalLen);
                                seekBar.setProgress(percent);
                            }
                        }
                        break;
                        
                    default:
                        break;
                }
            }
        };
        
        // Views are looked up before the timer starts, so the handler never reaches seekBar or the
        // buttons before they are set.
        initView();
        
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer thread. isPlaying can throw when the player is in a released
                // or error state, and the catch keeps the timer thread alive.
                if (player != null)
                {
                    try
                    {
                        if (player.isPlaying())
                            handler.sendEmptyMessage(UPDATE_PROGRESS);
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
        btn_SetRingtone = (Button) findViewById(R.id.btn_set_ringtone);
        btn_SetWallpaper = (Button) findViewById(R.id.btn_set_wallpaper);
        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        // Play and pause share one slot. SHOW_PLAY and SHOW_PAUSE always swap the pair, so only
        // one of them is visible at a time.
        btnPlay.setVisibility(View.VISIBLE);
        btnPause = (ImageButton) findViewById(R.id.btn_pause);
        btnPause.setVisibility(View.GONE);
        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        
        adLayout = (LinearLayout)findViewById(R.id.adlayout);
        
        // Relies on iCurPos and iTotals, which onCreate has already read from the intent.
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
        // A max of 100 makes progress a percent, the unit that SEEK_PROGRESS and UPDATE_PROGRESS
        // both assume.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags made while a clip is playing cause a seek. The handler's own
                // setProgress calls arrive with fromUser false, so they don't feed back into this
                // listener. A drag while paused moves the bar but doesn't seek.
                if (fromUser)
                {
                    if (player != null)
                    {
                        if (player.isPlaying())
                        {
                            // The seek goes through the handler, which sets the bar again and
                            // converts the percent to milliseconds.
                            Message msg = new Message();
                            msg.what = SEEK_PROGRESS;
                            msg.obj = progress;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        
     // 创建AdView
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // The banner view is added to the layout before the ad request is made.
        adLayout.addView(adView);
        // 发起广告请求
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
                // Playback stops before the ringtone dialog opens. Clearing bPause makes the next
                // play press reload the clip rather than resume.
                releasePlayer();
                bPause = false;
                onSetRingtone();
                break;
                
            case R.id.btn_play:
                if (bPause)
                {
                    // Resume path: the paused player keeps its position and is simply restarted.
                    if (player != null)
                    {
                        player.start();
                        handler.sendEmptyMessage(SHOW_PAUSE);                        
                    }
                }
                else
                {
                    // Fresh start: only a valid index loads a clip; any other index shows a toast.
                    if (iCurPos >= 0 && iCurPos < iTotals)
                    {
                        if (player != null)
                        {
                            releasePlayer();
                        }
                        try
                        {
                            int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                            // MediaPlayer.create returns null when the clip can't be prepared.
                            // That case only restores the play button.
                            player = MediaPlayer.create(this, iRaw);
                            if (player == null)
                            {
                                handler.sendEmptyMessage(SHOW_PLAY);
                                // Leaves the switch early. bPause is already false on this branch.
                                break;
                            }
                            // On completion the player is released and set to null, so the next
                            // play press creates a new one.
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
                            e.printStackTrace();
                            handler.sendEmptyMessage(SHOW_PLAY);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
                    }
                }
                // Any play press ends the paused state.
                bPause = false;
                break;
                
            case R.id.btn_pause:
                // The button swap and the flag happen even when nothing is playing. The player is
                // kept so that play can resume it.
                handler.sendEmptyMessage(SHOW_PLAY);
                bPause = true;
                if (player != null)
                {
                    if (player.isPlaying())
                        player.pause();
                }
                break;
                
            case R.id.btn_prev:
                // Clamped at the first item. Example: 0 becomes -1 and then 0 again, so prev on
                // the first item restarts the same clip.
                iCurPos--;
                if (iCurPos < 0)
                    iCurPos = 0;
                // Updates the arrows for the new index and redraws the background before the new
                // clip is loaded.
                showButton();
                setBackImg(iCurPos);
                seekBar.setThumbOffset(0);
                try
                {
                    bPause = false;
                    if (player != null)
                        releasePlayer();
                    int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                    player = MediaPlayer.create(this, iRaw);
                    // Here completion calls reset instead of release. The field stays non-null in
                    // the idle state, and the next play press (bPause is false) releases it before
                    // creating a new player.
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
                    handler.sendEmptyMessage(SHOW_PLAY);
                    e.printStackTrace();
                }
                break;
                
            case R.id.btn_next:
                // Clamped at the last item. Example: with iTotals 5, 4 becomes 5 and then 4 again.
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
                    int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                    player = MediaPlayer.create(this.getApplicationContext(), iRaw);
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
                    handler.sendEmptyMessage(SHOW_PLAY);
                    e.printStackTrace();
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Does nothing when no player exists. Otherwise it stops a playing clip (and shows the play
     * button), frees the native player and clears the field. It is used before any new clip loads,
     * on completion, before the ringtone dialog and in onPause.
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

    private void showButton()
    {
        // With 0 or 1 items both arrows are hidden. With iTotals 3: index 0 shows next only, 1
        // shows both, 2 shows prev only. An index of -1 matches no branch and leaves the layout's
        // visibility unchanged.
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
                if (iCurPos < iTotals - 1)
                    btnNext.setVisibility(View.VISIBLE);
            }
            if (iCurPos > 0 && iCurPos < iTotals - 1)
            {
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }
            if (iCurPos == iTotals - 1)
            {
                btnNext.setVisibility(View.GONE);
                if (iCurPos > 0)
                    btnPrev.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 利用位图作为背景（图片按比例缩放到屏幕内，居中显示于黑色背景上）
     */
    private void setBackImg(int pos)
    {
        // Positions out of range are ignored silently and leave the current background in place.
        if (pos >= 0 && pos < iTotals)
        {
            int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable", getPackageName());
            if (iBackground != 0)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the image size without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), iBackground, options);
                int imgWidth = options.outWidth;
                int imgHeight = options.outHeight;
                Display display = getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                int iDestW, iDestH;
                // Compares height-to-width ratios. An image relatively wider than the screen is
                // fitted to the width, otherwise to the height. Example: an 800x600 image (0.75)
                // on a 480x800 screen (1.67) becomes 480x360, offset vertically by (800 - 360) / 2
                // = 220.
                float fRatioI = (float)imgHeight / imgWidth;
                float fRatioS = (float)screenHeight / screenWidth;
                if (fRatioI < fRatioS)
                {
                    iDestW = screenWidth;
                    iDestH = imgHeight * screenWidth / imgWidth;
                }
                else
                {
                    iDestH = screenHeight;
                    iDestW = imgWidth * screenHeight / imgHeight;
                }
                // A full-screen RGB_565 bitmap filled with black, so any margin around the scaled
                // image stays black.
                Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);//创建一个指定位宽高的位图
                Canvas canvas = new Canvas(bm);
                canvas.drawColor(Color.BLACK);
                
                options.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), iBackground, options);
                // The check skips recycling when the scaled result is the same object as the
                // decoded source.
                Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);
                if (bmp != null && bmp != bmScale && !bmp.isRecycled())
                {
                    bmp.recycle();
                }
                
                int iOffsetX = 0, iOffsetY = 0;
                // An offset is applied only on an axis where the image is smaller than the screen,
                // which centers it.
                if (screenWidth - iDestW > 0)
                    iOffsetX = (screenWidth - iDestW) / 2;
                if (screenHeight - iDestH > 0)
                    iOffsetY = (screenHeight - iDestH) / 2;
                canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);//保存
                canvas.restore();
                
                // The window background keeps using bm. The scaled copy has already been drawn
                // into bm, so it can be recycled afterwards.
                BitmapDrawable drawable = new BitmapDrawable(bm);
                getWindow().setBackgroundDrawable(drawable);

                if (bmScale != null && !bmScale.isRecycled())
                {
                    bmScale.recycle();
                }
            }
            else
            {
                // No drawable with that name, so the window background is cleared.
                getWindow().setBackgroundDrawable(null);
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        // Playback is dropped whenever the activity leaves the foreground, so the user must press
        // play again afterwards. Stopping the trace pairs with the start in onCreate.
        bPause = false;
        releasePlayer();
        seekBar.setThumbOffset(0);
        
        Debug.stopMethodTracing(); 
        
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancelling the task and the timer stops further UPDATE_PROGRESS messages after the
        // activity is gone.
        timerTask.cancel();
        timer.cancel();
        if (adView != null)
        {
            adView.destroy();
        }
        
        super.onDestroy();
    }
    
    /**
     * Registers the file with the media store and makes it the default sound for settype. Returns
     * false when the insert gave no Uri.
     */
    private boolean addAndSetRingtone(String strFile, int settype)
    {
        Uri localUri = addRingtone(strFile, settype);
        boolean bRet = false;
        Log.i(TAG, "url=" + localUri);
        if (localUri != null)
        {
            RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
            bRet = true;
        }
        return bRet;
    }
    
    private Uri addRingtone(String strFile, int settype)
    {
        // The row holds the path, the file name as title, the file size and an mp3 mime type. Each
        // of the three known types sets exactly one of the four flags. Any other type leaves the
        // flags unset.
        ContentValues cvs = new ContentValues();
        cvs.put(MediaStore.MediaColumns.DATA, strFile);
        File localFile = new File(strFile);
        String strTitle = localFile.getName();
        cvs.put(MediaStore.MediaColumns.TITLE, strTitle);
        cvs.put(MediaStore.MediaColumns.SIZE, Long.valueOf(localFile.length()));
        cvs.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        if (settype == RingtoneManager.TYPE_RINGTONE)
        {
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(true));
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
            cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
        }
        else if (settype == RingtoneManager.TYPE_NOTIFICATION)
        {
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(true));
            cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
        }
        else if (settype == RingtoneManager.TYPE_ALARM)
        {
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
            cvs.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(true));
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
        }
        // An existing row for the same path is deleted first, so setting the same file again
        // doesn't add a duplicate. insert returns the new row's Uri, or null on failure.
        Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
        getContentResolver().delete(localUri, "_data=?", new String[] { strFile });
        return getContentResolver().insert(localUri, cvs);
    }
    
    private boolean chooseContactForRingtone(String strFile)
    {
        // Registers the file as a ringtone, then opens this package's ChooseContactActivity with
        // the EDIT action on the new Uri. The request code is TYPE_NOTIFICATION, so
        // onActivityResult routes the result to that case. Any failure to start falls through to
        // the failure toast.
        Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
        if (localUri != null)
        {
            try
            {
                Intent localIntent = new Intent("android.intent.action.EDIT", localUri);
                String packname = getPackageName();
                String strClass = packname + ".ChooseContactActivity";
                localIntent.setClassName(packname, strClass);
                startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);
                return true;
            }
            catch (Exception e)
            {
            }
        }
        Toast.makeText(this, 
                getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
    {
        // Only OK results that carry a picked Uri change anything. The request code selects which
        // default is set.
        if (resultCode == Activity.RESULT_OK)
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
                        
                    default:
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
            // Each finger-up that reaches the activity opens the large image view for the same
            // position. It passes the index under "curPos".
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_set);
        // Items 0, 1 and 2 choose ringtone, notification or alarm; any other index goes to the
        // Contact folder. Example: root "/sdcard", item 1 and iCurPos 2 give
        // "/sdcard/WallpaperAndRing/Notification/3.mp3".
        builder.setItems(R.array.set_ring_option, 
                new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            Log.i(TAG, "onSetRingtone: item="+item);
                            StringBuilder sb = new StringBuilder();
                            String strRoot = Definition.getRoot();
                            // Adds a separator only when the root lacks one, so the path never has
                            // a doubled slash.
                            if (strRoot.endsWith(File.separator))
                                sb.append(strRoot);
                            else
                            {
                                sb.append(strRoot);
                                sb.append(File.separator);
                            }
                            sb.append("WallpaperAndRing/");
                            // The contact case keeps TYPE_RINGTONE here. For that case the value
                            // is only logged.
                            int type = RingtoneManager.TYPE_RINGTONE;
                            if (item == 0)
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
                                sb.append("Contact/");
                            }
                            sb.append(iCurPos + 1).append(".mp3");
                            int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                            // The clip is copied out on every selection, overwriting any earlier
                            // copy. A failed copy deletes the file, so the exists check below
                            // catches it.
                            releaseRaw(iRaw, sb.toString());
                            Log.i(TAG, "file="+sb.toString() + " type="+type);
                            if (!new File(sb.toString()).exists())
                            {
                                Toast.makeText(PlayActivity.this, R.string.tip_set_fail, 
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if ((item == 0) || (item == 1) || (item == 2))
                            {
                                if (addAndSetRingtone(sb.toString(), type))
                                {
                                    Toast.makeText(PlayActivity.this, R.string.tip_set_success, 
                                            Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Toast.makeText(PlayActivity.this, R.string.tip_set_fail, 
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            else if (item == 3)
                            {
                                // Item 3 uses the contact chooser. Any higher index copies the
                                // file and does nothing more.
                                chooseContactForRingtone(sb.toString());
                            }
                        }
                    });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    private void releaseRaw(int iRaw, String strOut)
    {
        // Creates the parent folders, then streams the raw resource to strOut in 2048-byte chunks.
        // Nothing is returned, so callers check whether the file exists.
        File fout = new File(strOut);
        File fpath = fout.getParentFile();
        if (!fpath.exists())
            fpath.mkdirs();
        // 将Raw文件写入到这个路径下
        InputStream isr = null;
        FileOutputStream fos = null;
        try
        {
            isr = resources.openRawResource(iRaw);
            fos = new FileOutputStream(strOut);
            byte[] buffer = new byte[2048];
            int iRead;
            while ((iRead = isr.read(buffer)) != -1)
            {
                fos.write(buffer, 0, iRead);
            }
            fos.flush();
        }
        catch (Exception e)
        {
            // a failed copy leaves no file behind; the streams are closed below
            e.printStackTrace();
            fout.delete();
        }
        finally
        {
            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void onSetWallpaper()
    {
        // A modal, indeterminate progress dialog is shown on the UI thread while a worker thread
        // decodes, resizes and applies the wallpaper.
        progressDialog = ProgressDialog.show(PlayActivity.this, 
                resources.getString(R.string.file_view_setWallpaper_title),
                resources.getString(R.string.file_view_setWallpaper_going), true);
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Uses the same "r" + (iCurPos + 1) name as the audio, but looks it up
                        // among the drawables.
                        int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());
                        Bitmap pngBM = BitmapFactory.decodeResource(resources, iRaw);
                        // When decoding yields no bitmap, the wallpaper is left unchanged.
                        if (pngBM != null)
                        {
                            Bitmap bm = resizeBitMap(pngBM);
                            setWallpaper(bm);
                            if (!pngBM.isRecycled())
                                pngBM.recycle();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // Runs after the try, so the dialog closes after success, after a missing
                    // drawable and after an IOException alike.
                    progressDialog.dismiss();
                }
            }).start();
        
        // Logged right away, before the worker thread finishes.
        Log.v(TAG, "setWallpaperFun ");
    }
    
    /**
     * Set in initView. adView is destroyed in onDestroy.
     */
    private LinearLayout adLayout = null;
    private AdView adView;

    /** 
     * 修改为手机分辨率大小 
     */ 
    public Bitmap resizeBitMap(final Bitmap bmInput) 
    { 
        // Sizing is delegated to a WPUtil built on this activity. The result is what the wallpaper
        // thread passes to setWallpaper.
        WPUtil wputil = new WPUtil(this);
        return wputil.resizeBitmapByPhone(bmInput); 
    }
}
