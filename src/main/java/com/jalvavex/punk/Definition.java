/*
 * Holds shared values and helpers: folder names, the screen size with a button height derived from
 * it, and formatters for file sizes and play times. setDisplay must run before iButtonHeight is
 * read, or it stays 0.
 */
package com.jalvavex.punk;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	
	
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";

	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;  
	
	/**
	 * Button height follows the shorter side. 480x800 gives a minimum of 480 and so 70, and any
	 * size not listed gets 50.
	 */
	public static void setDisplay(int iWidth, int iHeight) {
		  	
	    iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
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
	 * Kilobytes use integer division, so 1536 bytes shows "1KB". Larger sizes get two decimals, so
	 * 1572864 bytes becomes "1.50MB". The decimal mark follows the default locale.
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		   
		    long iSize = fileSizeInByte;
		    String s="";
			DecimalFormat formatter = new DecimalFormat("0.00");
			if (iSize < 1024) {
				s = iSize + "B";
			} else if (iSize < 1024 * 1024) {  
				iSize /= 1024;
				s = iSize + "KB";

			} else if (iSize < 1024 * 1024 * 1024) {
				double fSpeed = iSize / (1024.0 * 1024);
				s = formatter.format(fSpeed) + "MB";

			} else {
				double fSpeed = iSize / (1024.0 * 1024 * 1024);
				s = formatter.format(fSpeed) + "GB";
			}

		    return s;
		  }
	
	/**
	 * Converts milliseconds to mm:ss and drops hours. 3725000 ms is 62 minutes 5 seconds, which is
	 * shown as "02:05".
	 */
	public static String FormatTime(int time) {
		int totalSeconds = time / 1000;
		int minute = totalSeconds / 60;
		int hour = minute / 60;
		int second = totalSeconds % 60;
		minute = minute % 60;
		return String.format("%02d:%02d", minute, second);
	}
	 
	public static String getRoot()
	{
		 return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?  Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
	}

}
