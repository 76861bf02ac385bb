/*
 * Holds shared storage folder names, plus the display size and a derived button height that are
 * set once at startup. It also has helpers that format byte counts and millisecond durations and
 * that pick the storage root.
 */
package com.jalvavex.Graffititheme;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	
	public static final String ROOT_DIRECTORY		= "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY	= "Ringtone/";
	public static final String CONTACT_DIRECTORY	= "Contact/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY		= "Alarm/";
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	
	public static int iButtonHeight = 0;
	
	public static void setDisplay(int iWidth,int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		// The shorter side picks the height by exact match: 480x800 gives 70, while an unlisted
		// size such as 540x960 falls to the default of 50.
		switch (iMinDisplay) {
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
			break;
		}
	}
	
	/**
	 * Kilobytes use integer division, so 1536 bytes gives 1KB; megabytes and gigabytes keep two
	 * decimals, so 1572864 bytes gives 1.50MB.
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String strBuf = "";
		DecimalFormat formatter = new DecimalFormat ("0.00");  
	    if (iSize < 1024) 
	    {
	    	strBuf = iSize +  "B";
	    }
	    else 
	    	if (iSize < 1024 * 1024) 
	    	{
		    	iSize = iSize / 1024;
		    	strBuf = iSize +  "KB";
	    	}
	    	else 
	    		if (iSize < 1024*1024*1024) 
	    		{
	    	    	double fSpeed = iSize/(1024.0*1024.0);
	    	    	strBuf = formatter.format(fSpeed) +  "MB";
	        	} 
	    		else 
	    		{
	    	    	double fSpeed = iSize/(1024.0*1024.0*1024.0);
	    	    	strBuf = formatter.format(fSpeed) + "GB";
	    		}
	   
	    return strBuf;
	}

	/**
	 * Prints the minutes and seconds of a millisecond count, with minutes taken modulo 60; 125000
	 * gives 02:05.
	 */
	public static String FormatTime(int time)
	{
		int timeInSecond =  time / 1000;
		int minute = timeInSecond / 60;
		int hours = minute / 60;
		int second = timeInSecond % 60;
		minute %= 60;
		String strFormat = "%02d:%02d";
		String strTime = String.format(strFormat, minute, second);
		return strTime;		        	
	}

	public static String getRoot()
	{
		String strRoot = "";
        // Falls back to the internal data directory when external storage is not mounted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else
        {
        	strRoot = Environment.getDataDirectory().getAbsolutePath();
        }
        
        return strRoot;
	}	
}
