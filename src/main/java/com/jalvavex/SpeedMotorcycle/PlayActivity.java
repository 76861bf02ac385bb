/*
 * Shows one numbered item at a time, made of a picture and an audio clip, and lets the user play
 * the clip, step between items, and install the clip as a ringtone, notification or alarm sound or
 * the picture as wallpaper. Item position p maps to resources named "r" + (p+1) in both the raw
 * and drawable folders, looked up through getIdentifier. View changes go through a Handler built
 * on the main thread: a once-per-second Timer posts progress updates while audio plays, and
 * seek-bar drags post seek requests through the same Handler. The player field holds a single
 * MediaPlayer, and releasePlayer runs before a new one is built and when the activity pauses.
 * Ringtone setup copies the raw clip to a file, registers it in MediaStore, then either sets it as
 * the default or passes its URI to a contact chooser.
 */
package com.jalvavex.SpeedMotorcycle;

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
 * Player screen for the item chosen by the "cur_pos" and "total" intent extras; it also handles
 * clicks for all six of its buttons.
 */
public class PlayActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PlayActivity";
    /**
     * Handler message codes; each code in this group selects one branch of handleMessage.
     */
    public static final int UPDATE_PROGRESS = 1203;
    public static final int SHOW_PLAY = 1201;
    public static final int SHOW_PAUSE = 1202;
    public static final int SEEK_PROGRESS = 1004;

    private MediaPlayer player;
    private ImageButton btnPlay;
    private ImageButton btnPause;
    private ImageButton btnPrev;
    private ImageButton btnNext;
    private Button btn_SetRingtone;
    private Button btn_SetWallpaper;

    private LinearLayout adLayout;
    private AdView adView;

    /**
     * Zero-based index of the shown item, or -1 when the launching intent carried no "cur_pos"
     * extra; the play and set-background paths accept it only in the range 0 to iTotals-1.
     */
    private int iCurPos;
    private int iTotals;
    /**
     * True only after the pause button was pressed, telling the play button to resume the existing
     * player instead of building a new one; every other play, navigation, ringtone and
     * pause-of-activity path resets it to false.
     */
    private boolean bPause = false;
    private Bitmap bmpWall;
    private Resources resources;

    private Handler handler;

	private Timer timer;
	private TimerTask timerTask;

    private SeekBar seekBar;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);

		// Starts writing a method trace under the name "trace"; onPause stops it.
		android.os.Debug.startMethodTracing("trace");

        resources = getResources();
        Intent intent = getIntent();
        iCurPos = intent.getIntExtra("cur_pos", -1);
        iTotals = intent.getIntExtra("total", 0);

        // With no position extra there is no item to draw, so the window background is left
        // unchanged.
        if(iCurPos != -1){
            setBackImg(iCurPos);
        }

        // A Handler created here is bound to the main thread, so the timer thread and the seek-bar
        // listener change views only by sending it messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        if(player != null){
                            int iCur = player.getCurrentPosition();
                            int iTotal = player.getDuration();
                            // Guards the division below against a zero duration; for example 30000
                            // ms played of 120000 ms gives 30000*100/120000 = 25 on the 0-100 bar.
                            if(iTotal > 0){
                                String strTime = Definition.FormatTime(iCur) + "/" + Definition.FormatTime(iTotal);

                                seekBar.setProgress(iCur * 100 / iTotal);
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
                    
                    // msg.obj carries the bar value from the listener; the bar value is scaled to
                    // milliseconds, for example 25 of max 100 on a 200000 ms clip seeks to
                    // 200000*25/100 = 50000 ms.
                    case SEEK_PROGRESS:
                        Integer progress = (Integer)msg.obj;
                        seekBar.setProgress(progress.intValue());

                        if(player != null){
                            int iSecond = player.getDuration() * progress.intValue()
                                / seekBar.getMax();
                            player.seekTo(iSecond);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        initView();


        // Runs on the Timer's own thread, so it only posts UPDATE_PROGRESS and returns early once
        // releasePlayer has set player to null.
        timerTask = new TimerTask(){
            public void run(){
                if(player == null)
                    return;

                try {
                    if(player.isPlaying()){
                        handler.sendEmptyMessage(UPDATE_PROGRESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        timer = new Timer();

        // First run is immediate, then every 1000 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 0, 1000);
    }

    private void initView(){
        btn_SetRingtone = (Button)findViewById(R.id.btn_set_ringtone);
        btn_SetWallpaper = (Button)findViewById(R.id.btn_set_wallpaper);
        btnPlay = (ImageButton)findViewById(R.id.btn_play);
        // The play button starts out shown and pause hidden; the SHOW_PLAY and SHOW_PAUSE messages
        // swap the two afterwards.
        btnPlay.setVisibility(View.VISIBLE);
        btnPause = (ImageButton)findViewById(R.id.btn_pause);
        btnPause.setVisibility(View.GONE);

        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        btnNext = (ImageButton) findViewById(R.id.btn_next);

        seekBar = (SeekBar)findViewById(R.id.seekbar);
        adLayout = (LinearLayout)findViewById(R.id.adlayout);

        // Sets the prev and next buttons for the starting position before any click can move it.
        showButton();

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
        // A max of 100 makes the bar a percentage, which the UPDATE_PROGRESS and SEEK_PROGRESS
        // branches both assume.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onProgressChanged(SeekBar seekBar, int progress,
                   boolean fromUser) {
                   // Only user drags during playback are forwarded; programmatic setProgress calls
                   // from the progress timer come with fromUser false, so they do not seek again.
                   if(fromUser == true){
                       if((player != null) && (player.isPlaying() == true)){
                            Message msg = new Message();
                            msg.what = SEEK_PROGRESS;
                            msg.obj = progress;
                            handler.sendMessage(msg);
                       }
                   }
           }
        });

        // Create an ad
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        // Add the ad to the layout, which causes it to be displayed
        adLayout.addView(adView);

        // Kick off a request for the ad
        adView.loadAd(new AdRequest());
    }

    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_set_wallpaper:
                onSetWallpaper();
                break;
            case R.id.btn_set_ringtone:
                // Playback is stopped and the player released before the clip is copied and
                // registered; clearing bPause makes the next play press build a fresh player.
                releasePlayer();
                bPause = false;

                onSetRingtone();
                break;
            case R.id.btn_play:
                // Resume path: the paused player continues from where pause left it.
                if(bPause == true){
                    if(player != null){
                        player.start();

                        handler.sendEmptyMessage(SHOW_PAUSE);
                    }
                }
                else if(iCurPos >= 0 && iCurPos < iTotals){
                    if(player != null){
                        releasePlayer();
                    }
                    try {
                        // Position 2, for example, resolves the raw resource named "r3".
                        int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                        player = MediaPlayer.create(this, iRaw);
                        // MediaPlayer.create returns null when it cannot prepare the clip, so the
                        // play button is restored and the switch is left.
                        if(player == null){
                            handler.sendEmptyMessage(SHOW_PLAY);
                            break;
                        }
                        // On completion this player is released, so the next play press takes the
                        // create path again, and the bar is reset to 0.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer media) {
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
                    Toast.makeText(getApplicationContext(), R.string.tip_no_play, Toast.LENGTH_SHORT).show();
                }
                // Set on every branch of the play case, including the resume path, so only a new
                // pause press can make play resume again.
                bPause = false;

                break;
            case R.id.btn_pause:
                handler.sendEmptyMessage(SHOW_PLAY);

                // The flag is set even when nothing is playing, so a later play press takes the
                // resume path whenever a player still exists.
                bPause = true;
                if(player != null){
                    if(player.isPlaying()){
                        player.pause();
                    }
                }

                break;
            case R.id.btn_prev:
                // Clamped at 0, so pressing prev on the first item replays that item.
                iCurPos--;
                if(iCurPos < 0){
                    iCurPos = 0;
                }
                
                // Button visibility, background and player are all refreshed for the new position
                // in that order.
                showButton();
                
                setBackImg(iCurPos);
                seekBar.setThumbOffset(0);
                try {
                    bPause = false;
                    if(player != null){
                        releasePlayer();
                    }

                    int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                    player = MediaPlayer.create(this, iRaw);
                    // Unlike the play case, completion here resets the player rather than
                    // releasing it, so the field stays non-null after the clip ends.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer media) {
                            player.reset();
                            handler.sendEmptyMessage(SHOW_PLAY);
                            seekBar.setProgress(0);
                        }
                    });
                    player.start();

                    handler.sendEmptyMessage(SHOW_PAUSE);
                } 
                catch (IllegalStateException e) {
                    handler.sendEmptyMessage(SHOW_PLAY);
                    e.printStackTrace();
                }

                break;
            case R.id.btn_next:
                // Reaching iTotals is undone, so pressing next on the last item replays that item.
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

                    int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "raw", getPackageName());
                    player = MediaPlayer.create(getApplicationContext(), iRaw);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer media) {
                            player.reset();
                            handler.sendEmptyMessage(SHOW_PLAY);
                            seekBar.setProgress(0);
                        }
                    });
                    player.start();

                    handler.sendEmptyMessage(SHOW_PAUSE);
                } 
                catch (IllegalStateException e) {
                    handler.sendEmptyMessage(SHOW_PLAY);
                    e.printStackTrace();				
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stops only a playing player, and only then posts SHOW_PLAY; the player is always released
     * and the field nulled, which the null checks in the timer, handler and click cases depend on.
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
     * 播放按钮
     */
    private void showButton() {
        // With zero or one item there is nowhere to step, so both arrows are hidden.
        if(iTotals <= 1){
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
        else{
            // For iTotals = 3: position 0 hides prev and shows next, position 1 shows both,
            // position 2 hides next and shows prev.
            if(iCurPos == 0){// first
                btnPrev.setVisibility(View.GONE);
                if(iCurPos < (iTotals - 1)){
                    btnNext.setVisibility(View.VISIBLE);
                }
            }

            if(iCurPos > 0 && iCurPos < (iTotals - 1)){// middle
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }

            if(iCurPos == (iTotals - 1)){// last
                btnNext.setVisibility(View.GONE);
                if(iCurPos > 0){
                    btnPrev.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 背景图片(绘制填充scale)
     */
    private void setBackImg(int pos) {
        // Out-of-range positions, including the -1 default, leave the current background
        // untouched.
        if(pos < 0 || pos >= iTotals)
            return;

        int iBackground = resources.getIdentifier("r" + (pos + 1), "drawable",
                getPackageName());

        if (iBackground != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The first decode only fills outWidth and outHeight without allocating pixels, so the
            // image size is known before the full decode.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(getResources(), iBackground, options);

            int imgWidth = options.outWidth;
            int imgHeight = options.outHeight;

            Display display = getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            float fRatioI = (float)imgHeight/(float)imgWidth; 
            float fRatioS = (float)screenHeight/screenWidth; 

            int iDestW;
            int iDestH;

            // Fits the whole image on screen keeping its aspect: a 800x600 image (ratio 0.75) on a
            // 480x800 screen (ratio about 1.67) scales by width to 480x360.
            if(fRatioI < fRatioS){//scale by width
                iDestW = screenWidth;
                iDestH = (imgHeight * screenWidth) / imgWidth;
            }
            else{//scale by height
                // A taller image, for example 400x1000 (ratio 2.5) on 480x800, scales by height to
                // 320x800.
                iDestH = screenHeight;
                iDestW = (imgWidth * screenHeight) / imgHeight;
            }

            android.graphics.Bitmap.Config type = Bitmap.Config.RGB_565;
            // The screen-sized canvas is cleared to black, so any area the scaled image does not
            // cover shows as black bars.
            Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, type);

            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.BLACK);

            // Reuses the same options for the real decode; the flag must be cleared or no bitmap
            // would be returned.
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    iBackground, options);
            Bitmap bmScale = Bitmap.createScaledBitmap(bmp, iDestW, iDestH, false);

            // createScaledBitmap can return its input unchanged when the size already matches, so
            // the source is recycled only if it is a separate object.
            if(bmp != null && bmp != bmScale && !bmp.isRecycled()){
                bmp.recycle();
            }

            int iOffsetX = 0;
            int iOffsetY = 0;

            // Centres the image along the short axis; in the 480x360 example the vertical offset
            // is (800-360)/2 = 220.
            if((screenWidth - iDestW) > 0){
                iOffsetX = (screenWidth - iDestW)/2;
            }


            if((screenHeight - iDestH) > 0){
                iOffsetY = (screenHeight - iDestH)/2;
            }

            canvas.drawBitmap(bmScale, iOffsetX, iOffsetY, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            BitmapDrawable drawable = new BitmapDrawable(bm);

            getWindow().setBackgroundDrawable(drawable);

            // The scaled bitmap has been drawn into bm, so it is freed here; bm itself stays alive
            // as the window background.
            if(bmScale != null && !bmScale.isRecycled()){
                bmScale.recycle();
            }
        } else {
            // no image for this position, clear the window background
            getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen always stops playback and clears the resume state, so returning
        // starts the clip again from the beginning.
        bPause = false;

        releasePlayer();
        seekBar.setThumbOffset(0);
		android.os.Debug.stopMethodTracing();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both the task and the Timer are cancelled so the timer thread stops posting to the
        // handler after destruction.
        timerTask.cancel();
        timer.cancel(); 
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when MediaStore accepted the new row; the returned URI then becomes the
     * system default for settype.
     */
    private boolean addAndSetRingtone(String strFile, int settype) {
        Uri localUri = addRingtone(strFile, settype);
        Log.i(TAG, "url=" + localUri);
        boolean bFlag = true;
        if (localUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, settype, localUri);
        } else {
            bFlag = false;
        }

        return bFlag;
    }

    private Uri addRingtone(String strFile, int settype) {
        ContentValues cvs = new ContentValues();
        // The row points at the copied file by its path; TITLE is the file name and SIZE its
        // current length in bytes.
        cvs.put(MediaStore.Audio.Media.DATA, strFile);

        File file = new File(strFile);
        cvs.put(MediaStore.Audio.Media.TITLE, file.getName());
        cvs.put(MediaStore.Audio.Media.SIZE, file.length());
        cvs.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
        // Exactly one of the ringtone, notification and alarm flags is set for the three known
        // types; for any other settype none of the IS_ flags are written.
        if (settype == RingtoneManager.TYPE_RINGTONE) { // ring
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", ringtone");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
        } else if (settype == RingtoneManager.TYPE_NOTIFICATION) { // notification
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", notification");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            cvs.put(MediaStore.Audio.Media.IS_ALARM, false);
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
        } else if (settype == RingtoneManager.TYPE_ALARM) {
            Log.i(TAG, "input type=" + settype + ", file=" + strFile + ", alarm");
            cvs.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            cvs.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            cvs.put(MediaStore.Audio.Media.IS_ALARM, true);
            cvs.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }
        // The content URI is chosen from the file path, and any earlier row with the same DATA
        // path is deleted first, so repeating the setup for the same file does not leave duplicate
        // rows.
        Uri localUri = MediaStore.Audio.Media.getContentUriForPath(strFile);
        getContentResolver().delete(localUri,
                MediaStore.Audio.Media.DATA + "=?", new String[] { strFile });
        return getContentResolver().insert(localUri, cvs);
    }

    private boolean chooseContactForRingtone(String strFile) {
        boolean iFlag = true;
        Uri localUri = addRingtone(strFile, RingtoneManager.TYPE_RINGTONE);
        if (localUri != null) {
            try {
                // Opens the chooser activity in this package with the new ringtone URI as its
                // data; the request code is TYPE_NOTIFICATION, so a RESULT_OK carrying a picked
                // URI is handled by the notification branch of onActivityResult.
                Intent localIntent = new Intent(Intent.ACTION_EDIT, localUri);
                String packname = this.getPackageName();
                String strClass = packname + ".ChooseContactActivity";
                localIntent.setClassName(packname, strClass);
                startActivityForResult(localIntent, RingtoneManager.TYPE_NOTIFICATION);

                return iFlag;
            } catch (Exception e) {

            }
        }

        // Reached when the MediaStore insert returned null or starting the chooser threw.
        Toast.makeText(this, getString(R.string.tip_set_fail), Toast.LENGTH_SHORT).show();
        iFlag = false;
        return iFlag;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        if (resultCode == Activity.RESULT_OK) {
            // The picked sound comes back under the ringtone-picker URI extra; requestCode selects
            // which default it replaces.
            Uri localUri = (Uri) paramIntent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
            if (localUri != null) {
                switch (requestCode) {
                    case RingtoneManager.TYPE_RINGTONE://ring
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, localUri);
                        break;
                    case RingtoneManager.TYPE_NOTIFICATION://notification
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, localUri);
                        break;
                    case RingtoneManager.TYPE_ALARM://alarm
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, localUri);
                    default:
                        break;
                }
            }
            // The superclass is called only for RESULT_OK results.
            super.onActivityResult(requestCode, resultCode, paramIntent);
        }
    }

    public boolean onTouchEvent(MotionEvent event){
        switch(event.getAction()){
            // Each finger lift on the activity's own area opens the large image view with the
            // current position and total; the extras use the key "curPos", not "cur_pos".
            case MotionEvent.ACTION_UP:
                Intent intent = new Intent(PlayActivity.this, ImgViewLarge.class);
                intent.putExtra("curPos", iCurPos);
                intent.putExtra("total", iTotals);
                startActivity(intent);
                break;
        }

        return super.onTouchEvent(event);
    }

    private void onSetRingtone(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_set);
        builder.setItems(R.array.set_ring_option,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Log.i(TAG, "onSetRingtone: item="+item);
                        StringBuilder sb = new StringBuilder();
                        String strRoot = Definition.getRoot();
                        // The separator is added only when the root lacks one, so a root of
                        // "/sdcard" and position 2 with item 0 yields
                        // "/sdcard/WallpaperAndRing/Ringtone/3.mp3".
                        if (strRoot.endsWith(File.separator)) {
                            sb.append(strRoot);
                        } else {
                            sb.append(strRoot);
                            sb.append(File.separator);
                        }
                        sb.append("WallpaperAndRing/");
                        int type;
                        // Dialog items 0, 1 and 2 select ringtone, notification and alarm; any
                        // other index uses the ringtone type with the Contact folder.
                        if (item == 0) {
                            type = RingtoneManager.TYPE_RINGTONE;
                            sb.append("Ringtone/");
                        } else if (item == 1) {
                            type = RingtoneManager.TYPE_NOTIFICATION;
                            sb.append("Notification/");
                        } else if (item == 2) {
                            type = RingtoneManager.TYPE_ALARM;
                            sb.append("Alarm/");
                        } else{
                            type = RingtoneManager.TYPE_RINGTONE;
                            sb.append("Contact/");
                        }
                        sb.append((iCurPos+1)+".mp3");
                        int iRaw = resources.getIdentifier("r"+(iCurPos+1),"raw", getPackageName());

                        releaseRaw(iRaw, sb.toString());
                        // releaseRaw deletes the file when copying fails, so a missing file here
                        // means the copy did not succeed.
                        if (!new File(sb.toString()).exists()) {
                            Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Log.i(TAG, "file="+sb.toString()+" type="+type);

                        // Items 0 to 2 set a system default directly; item 3 goes through the
                        // contact chooser instead.
                        if (item == 0||item==1||item==2) {
                            if (addAndSetRingtone(sb.toString(), type)) {
                                Toast.makeText(PlayActivity.this, R.string.tip_set_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PlayActivity.this, R.string.tip_set_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (item == 3) {
                            chooseContactForRingtone(sb.toString());
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Copies a raw resource to strOut in 2048-byte chunks, creating missing parent folders first.
     * If the copy fails, the partial file is deleted, so the caller can detect the failure by the
     * file being absent.
     */
    private void releaseRaw(int iRaw, String strOut){
        File fout = new File(strOut);
        if(fout.getParentFile().exists() == false){
            fout.getParentFile().mkdirs();
        }

        InputStream isr = null;
        FileOutputStream fos = null;
        try{
            isr = resources.openRawResource(iRaw);
            fos = new FileOutputStream(strOut);

            byte[] buffer = new byte[2048];
            int iRead;
            while((iRead=isr.read(buffer)) != -1){
                fos.write(buffer, 0, iRead);
            }
            // Both streams are closed in separate try blocks below, so an error while closing one
            // does not skip closing the other.
            fos.flush();
        }catch(Exception e){
            e.printStackTrace();
            fout.delete();
        } finally {
            if (null != isr) {
                try {
                    isr.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    public void onSetWallpaper(){
        // The indeterminate progress dialog stays up while the worker thread decodes the picture
        // and sets the wallpaper.
        progressDialog = ProgressDialog.show(this,
                resources.getString(R.string.file_view_setWallpaper_title),
                resources.getString(R.string.file_view_setWallpaper_going), true);
        Thread thread = new Thread(new Runnable(){
                @Override
                public void run(){
                    try {
                        // The position is read when the thread runs and maps to drawable "r" +
                        // (iCurPos+1).
                        int iRaw = resources.getIdentifier("r" + (iCurPos + 1), "drawable", getPackageName());                
                        Bitmap pngBM = BitmapFactory.decodeResource(PlayActivity.this.resources, iRaw);
                        if(pngBM != null){
                            Bitmap bm = resizeBitMap(pngBM);
                            setWallpaper(bm);

                            // Only the decoded original is recycled here; the bitmap returned by
                            // resizeBitMap is the one passed to setWallpaper.
                            if(pngBM.isRecycled() == false){
                                pngBM.recycle();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after both success and an IOException, and also when decoding
                    // returned null.
                    progressDialog.dismiss();
                }
                });
        thread.start();

        Log.v(TAG, "setWallpaperFun ");
    }

    public Bitmap resizeBitMap(Bitmap bmInput){
        WPUtil wputil = new WPUtil(this);

        // The resizing is done entirely by WPUtil, built with this activity as its context.
        return wputil.resizeBitmapByPhone(bmInput);
    }
}
