/*
 * Holds app-wide static state and helpers: the display size and a button height derived from it,
 * folder name constants, and formatters for byte sizes and millisecond times. setDisplay must run
 * before iButtonHeight is read, since the fields start at 0.
 */
package com.jalvavex.funnyAnimal;

import android.os.Environment;

import java.text.DecimalFormat;

/***
 * @description:该文件用于提供所有全局变量引用
 */

public class Definition 
{
	/**
	 * Raw pixel size as passed to setDisplay; 0 until it is called.
	 */
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	
	/**
	 * the text view's size should be set when the layout is created
	 */
	public static int iButtonHeight = 0;
	/**
	 * default root directory of application
	 * 
	 */
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	
	public static void setDisplay(int iWidth,int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
        // The button height depends only on the shorter side, so 480x800 and 800x480 both give 70,
        // while 720x1280 has a shorter side of 720 and falls to the default 50.
        int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
        switch(iMinDisplay)
        {
        case 240:
        	iButtonHeight = 20;
        	break;
        case 320:
        	iButtonHeight = 45;
        	break;
        case 480:
        	iButtonHeight = 70;
        	break;
        case 1280:
        	iButtonHeight = 70;
        	break;
        default:
        	iButtonHeight = 50;
        }	
	}
	public static String FormatFileSize(long fileSizeInByte)
	{
		String	strResult = "0";
		final int SIZE_KB	= 1024;
        final int SIZE_MB	= SIZE_KB * SIZE_KB;
        final int SIZE_GB	= SIZE_MB * SIZE_KB;
        DecimalFormat	formatter = new DecimalFormat("0.00");
        long iSize = fileSizeInByte;
		double	fSpeed = 0;
		if(iSize < SIZE_KB)
		{
			strResult = iSize + "B";
		}
		else if(iSize < SIZE_MB)
		{
			// Integer division truncates: 1536 bytes gives 1KB, not 1.5KB.
			iSize /= SIZE_KB;
			strResult = iSize + "KB";
		}		
		else if(iSize < SIZE_GB)
		{
			// From one megabyte up the value keeps two decimals: 1572864 bytes gives 1.50MB.
			fSpeed = (double)iSize / SIZE_MB;
			strResult = formatter.format(fSpeed) + "MB";
		}
		else
		{
			fSpeed = (double)iSize / SIZE_GB;
			strResult = formatter.format(fSpeed) + "GB";				
		}		
		return strResult;		
	}
    /***
     * Format the time for the music
     * @param time Time to be formated
     */
    public static String FormatTime( int time )
    {
        // Input is milliseconds; 3725000 gives t=3725 and h=1, leaving 125 seconds, so m=2 and
        // s=5, and the result is 02:05 with the hour not shown.
        int t = time / 1000;
        int h = t / 60 / 60;
        t = t - h * 3600;
        int m = t / 60;
        t = t - m * 60;
        int s = t;
        return String.format("%02d:%02d", new Object[] {m, s});
    }
    
    /**
     * Get the absolute path of wallpaper and ring_bell
     * @return
     */
	public static String getRoot()
	{
		String strRoot = "";
		
		// Uses external storage when it is mounted, otherwise the device data directory.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			strRoot =  Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			strRoot = Environment.getDataDirectory().getAbsolutePath();
		}
		
		return strRoot;
	    	
	}
	
}
