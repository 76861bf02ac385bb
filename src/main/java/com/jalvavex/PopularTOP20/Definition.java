/*
 * Holds app-wide constants and state: storage subdirectory names, plus the display size and a
 * derived button height kept in static fields. It also has helpers that format byte counts and
 * millisecond durations and that pick the storage root.
 */
package com.jalvavex.PopularTOP20;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	/**
	 * Called at startup with the screen size. iButtonHeight is picked by matching the switch
	 * value: 320 gives 45, 480 or 1280 gives 70, and any unlisted value such as 720 gives 50.
	 */
	public static void setDisplay(int iWidth,int iHeight){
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
		case 1280:
			iButtonHeight = 70;
			break;
		case 480:
			iButtonHeight = 70;
			break;
		default:
			iButtonHeight = 50;
			break;
		}
		
	}
	
	public static String FormatFileSize(long fileSizeInByte) {
		DecimalFormat formatter = new DecimalFormat("0.00");
		String str = "0B";
		// KB values are truncated by integer division, so 1536 B prints as 1KB, while MB and GB
		// keep two decimals, so 1572864 B prints as 1.50MB.
		if (fileSizeInByte < 1024) {
			str = fileSizeInByte + "B";
		} else if (fileSizeInByte < 1024 * 1024) {
			long fileSizeInKB = fileSizeInByte / 1024;
			str = fileSizeInKB + "KB";
		} else if (fileSizeInByte < 1024 * 1024 * 1024) {
			double fileSizeInMB = (double) fileSizeInByte / (1024 * 1024);
			str = formatter.format(fileSizeInMB) + "MB";
		} else {
			double fileSizeInGB = (double) fileSizeInByte
					/ (1024 * 1024 * 1024);
			str = formatter.format(fileSizeInGB) + "GB";
		}
		return str;
	}
	
	public static String FormatTime(int time){
		// Input is milliseconds: 125000 ms gives minute 2 and second 5 and prints as 02:05.
		int second = time/1000%60;
		int minute = time/1000/60%60;
		int hour = time/1000/60/60%24;
		return String.format("%02d:%02d", minute, second);
		
	}
	
	public static String getRoot() {
		String state = Environment.getExternalStorageState();
		// Falls back to the internal data directory when external storage is not mounted.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
			
		} else {
			return Environment.getDataDirectory().getAbsolutePath();
		}
	}

}
