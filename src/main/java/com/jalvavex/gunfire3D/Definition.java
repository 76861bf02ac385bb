/*
 * Holds shared constants and static helpers: directory names for saved files, the screen size with
 * a button height derived from it, and text formatters for byte counts and millisecond times.
 * setDisplay writes the static size fields, so anything that reads them before it runs sees zeros.
 */
package com.jalvavex.gunfire3D;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static final String ROOT_DIRECTORY  = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	
	/**
	 * The button height is chosen from the shorter screen side, so a 480x800 display gives a
	 * minimum of 480 and a height of 70.
	 */
	public static void setDisplay(int iWidth,int iHeight){
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		// Shorter sides not listed, such as 720, fall to the default height of 50.
		switch(iMinDisplay){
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
	 * Sizes under 1024 print as whole bytes and kilobytes as truncated integers, so 1536 gives
	 * "1KB". Megabytes and gigabytes get two decimals, so 1572864 gives "1.50MB".
	 */
	static public String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String str;
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024) {
			str = iSize + "B";
		} else if (iSize < 1048576) {
			iSize = iSize / 1024;
			str = iSize + "KB";
		} else if (iSize < 1073741824) // 1024*1024*1024
		{
			double fSpeed = (double) iSize / (double) 1048576;
			str = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (double) 1073741824; // 1073741824=1024*1024*1024
			str = formatter.format(fSpeed) + "GB";
		}

		return str;
	}

	/**
	 * Converts milliseconds to "mm:ss", dropping partial seconds and wrapping whole hours out of
	 * the minutes. For example, 3725000 ms becomes 3725 s, which is 62 minutes and 5 seconds, and
	 * prints as "02:05".
	 */
	public static String FormatTime(int time) {
		int second, minute, hour;

		time = time / 1000;
		minute = time / 60;
		hour = minute / 60;
		second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}
	
	/**
	 * Uses the external storage root only while it is mounted; otherwise it returns the internal
	 * data directory path.
	 */
	public static String getRoot(){	
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED))
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		return Environment.getDataDirectory().getAbsolutePath();
	}
}
