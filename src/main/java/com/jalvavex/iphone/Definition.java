/*
 * Holds shared storage folder names, display-derived sizes and helpers that format byte counts and
 * millisecond durations. setDisplay must run before iButtonHeight is read, or the value stays 0.
 */
package com.jalvavex.iphone;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
    public static final String ALARM_DIRECTORY = "Alarm/";
    public static final String CONTACT_DIRECTORY = "Contact/";
    public static final String NOTIFICATION_DIRECTORY = "Notification/";
    public static final String RINGTONE_DIRECTORY = "Ringtone/";
    public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
    public static int iDisplayWidth = 0;
    public static int iDisplayHeight = 0;
    public static int iButtonHeight = 0;

    /**
     * The button height follows the shorter side: 240 gives 20, 320 gives 45, 480 or 1280 give 70,
     * anything else gives 50; a 480x800 screen has 480 as its shorter side, so it gets 70.
     */
    public static void setDisplay(int iWidth, int iHeight) {
        iDisplayWidth = iWidth;
        iDisplayHeight = iHeight;
        int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
        switch (iMinDisplay) {
            case 240:
                iButtonHeight = 20;
                return;
            case 320:
                iButtonHeight = 45;
                return;
            case 480:
            case 1280:
                iButtonHeight = 70;
                return;
            default:
                iButtonHeight = 50;
                return;
        }
    }

    /**
     * Counts below 1024 print as raw bytes; the KB band truncates by integer division (1536 gives
     * "1KB"); MB and GB use two decimals (1572864 gives "1.50MB").
     */
    public static String FormatFileSize(long fileSizeInByte) {
        long iSize = fileSizeInByte;
        DecimalFormat formatter = new DecimalFormat("0.00");
        if (iSize < 1024) {
            return String.valueOf(iSize) + "B";
        }
        if (iSize < 1048576) {
            long iSizeKB = iSize / 1024;
            return String.valueOf(iSizeKB) + "KB";
        } else if (iSize < 1073741824) {
            double fSpeed = iSize / 1048576.0d;
            return String.valueOf(formatter.format(fSpeed)) + "MB";
        } else {
            double fSpeed = iSize / 1.073741824E9d;
            return String.valueOf(formatter.format(fSpeed)) + "GB";
        }
    }

    /**
     * Turns milliseconds into mm:ss with minutes taken modulo 60, so hours drop out: 3725000 ms is
     * 62 minutes and 5 seconds, shown as "02:05".
     */
    public static String FormatTime(int time) {
        int min = (time / 1000) / 60;
        int hour = min / 60;
        int second = (time / 1000) % 60;
        int minute = min % 60;
        return String.format("%02d:%02d", Integer.valueOf(minute), Integer.valueOf(second));
    }

    /**
     * Uses the external storage directory when its state is "mounted", otherwise the data
     * directory.
     */
    public static String getRoot() {
        return Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
    }

    public Definition() {
    }
}
