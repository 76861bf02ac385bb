/*
 * Holds app-wide directory names, the display size with a button height derived from it, and
 * helpers that format byte counts, millisecond durations and the storage root path. The display
 * fields all start at zero until setDisplay is called.
 */
package com.jalvavex.olympic;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public final static String ROOT_DIRECTORY = "WallpaperAndRing/";
	public final static String NOTIFICATION_DIRECTORY = "Notification/";
	public final static String RINGTONE_DIRECTORY = "Ringtone/";
	public final static String ALARM_DIRECTORY = "Alarm/";
	public final static String CONTACT_DIRECTORY = "Contact/";
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	public static void setDisplay(int iWidth, int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		// Button height follows the shorter side, so orientation doesn't matter: 480x800 gives 70,
		// 320x480 gives 45, and 720x1280 falls to the default 50.
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		switch (iMinDisplay) {
			case 480:
				iButtonHeight = 70;
				break;
			case 320:
				iButtonHeight = 45;
				break;
			case 240:
				iButtonHeight = 20;
				break;		
			case 1280:
				iButtonHeight = 70;
				break;
			default:
				iButtonHeight = 50;
				break;
		}
	}
	
	public static String FormatFileSize(long fileSizeInByte)
	{
		String currentSize = "";
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		if(iSize < 1024)
		{
			currentSize = iSize + "B";
		}
		else if(iSize < 1024 * 1024)
		{
			// KB values are truncated by integer division, e.g. 1536 bytes gives 1KB, while MB and
			// GB keep two decimals, e.g. 1572864 gives 1.50MB in the default locale's number
			// format.
			iSize /= 1024;
			currentSize = iSize + "KB";
		}
		else if(iSize < 1024 * 1024 * 1024)
		{
			double fSpeed = (double)iSize / (1024 * 1024);
			currentSize = formatter.format(fSpeed) + "MB";
		} 
		else 
		{
			double fSpeed = (double)iSize/(1024 * 1024 * 1024);
			currentSize = formatter.format(fSpeed) + "GB";
		}
		return currentSize;
	}
	//format from msec to min:sec
	public static String FormatTime(int time){
		// Hours are dropped by the modulo on minutes: 3725000 ms is 62 minutes 5 seconds and
		// prints as 02:05.
		int iTime = time/1000;
		int iMin = iTime/60;
		int iHour = iMin/60;
		int iSec = iTime%60;
		iMin = iMin%60;
		
		return String.format("%02d:%02d", iMin, iSec);
	}
	
	public static String getRoot()
	{
		String strRoot = "";
		// Falls back to the internal data directory whenever external storage isn't fully mounted,
		// including when it is mounted read-only.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else
        {
        	strRoot= Environment.getDataDirectory().getAbsolutePath();
        }
		
		return strRoot;
	}
	
}
