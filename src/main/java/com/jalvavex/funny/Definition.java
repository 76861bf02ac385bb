/*
 * Holds shared static state: the screen size and a button height derived from it, both set by
 * setDisplay, plus directory names. It also has helpers for the storage root and for turning byte
 * counts and millisecond times into text. The size fields read zero until setDisplay has run.
 */
package com.jalvavex.funny;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
    public static int iDisplayWidth = 0;
    public static int iDisplayHeight = 0;
    public static int iButtonHeight = 0;
	public static final String	ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String	CONTACT_DIRECTORY = "Contact/";
	public static final String	RINGTONE_DIRECTORY = "Ringtone/";
	public static final String	ALARM_DIRECTORY = "Alarm/";
	public static final String	NOTIFICATION_DIRECTORY = "Notification/";

	public static String getRoot() {
		String storageState = Environment.getExternalStorageState();
		String root;
		// Falls back to the internal data directory when external storage is not mounted.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			root = Environment.getDataDirectory().getAbsolutePath();
		}
		return root;
	}
	
    public static String FormatFileSize(long fileSizeInByte) {
    	
        long iSize = fileSizeInByte;
        double fSpeed;
        String s;
        DecimalFormat formatter = new DecimalFormat("0.00");
        if ( iSize < 1024 ) {
            s = iSize + "B";
        } else if ( iSize < 1024 * 1024 ) {
            // Integer division truncates KB values: 1536 bytes gives "1KB". The MB and GB branches
            // keep two decimals, e.g. 1572864 gives "1.50MB".
            fSpeed = iSize/1024;
            s = iSize/1024 + "KB";
        } else if ( iSize < 1024 * 1024 * 1024 ) {
            fSpeed = iSize/1048576.0;
            s = formatter.format(fSpeed) +"MB";
        } else {
            fSpeed = iSize/1073741824.0;
            s = formatter.format(fSpeed) +"GB";
        }
        
        return s;
    }
	
    /**
     * Formats milliseconds as mm:ss with hours dropped by the modulo: 3,725,000 ms (1 h 2 min 5 s)
     * shows "02:05".
     */
    public static String FormatTime(int time) {
        long seconds = time / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds %= 60;
        minutes %= 60;

        return String.format("%02d:%02d", minutes, seconds);
    }
    
    public static void setDisplay(int iWidth, int iHeight) {
        
    	iDisplayWidth = iWidth;
        iDisplayHeight = iHeight;
        final int MIN_DISPLAY_320 = 320;
        final int MIN_DISPLAY_240 = 240;
        final int MIN_DISPLAY_1280 = 1280;
        final int MIN_DISPLAY_480 = 480;
        
        // Only an exact match on the shorter side picks a height. 480x800 gives 70, while 720x1280
        // (shorter side 720) falls to the default 50.
        int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
        
        switch (iMinDisplay) {
            case MIN_DISPLAY_240:
                iButtonHeight = 20;
                break;
            case MIN_DISPLAY_320:
                iButtonHeight = 45;
                break;
            case MIN_DISPLAY_480:
                iButtonHeight = 70;
                break;
            case MIN_DISPLAY_1280:
                iButtonHeight = 70;
                break;
            default:
                iButtonHeight = 50;
                break;
        }
    }
}
