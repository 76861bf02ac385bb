/*
 * Holds app-wide static state and helpers: folder name constants, the display size and a button
 * height derived from it, and formatters for file sizes and play times. The storage root is the
 * external storage path when it is mounted, else the data directory. iButtonHeight stays 0 until
 * setDisplay is called.
 */
package com.jalvavex.coolsummer;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static final String ROOT_DIRECTORY 			= "WallpaperAndRing/";
	public static final String CONTACT_DIRECTORY 		= "Contact/";
	public static final String NOTIFICATION_DIRECTORY 	= "Notification/";
	public static final String RINGTONE_DIRECTORY 		= "Ringtone/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	
	/**
	 * Chooses the button height from the shorter side. 480x800 gives 70. 720x1280 falls to the
	 * default of 50. The 1280 case matches only when both sides are at least 1280.
	 */
	public static void setDisplay(int iWidth, int iHeight){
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
		}
	}
	
	/**
	 * Negative sizes land in the byte branch.
	 */
	public static String FormatFileSize(long fileSizeInByte){
		long iSize = fileSizeInByte;
		String s;
		DecimalFormat formatter = new DecimalFormat("0.00");

		if (iSize < 1024) {
			s = iSize + "B";
		} else if (iSize < 1048576) {
			// KB uses integer division, so 1536 bytes gives "1KB".
			iSize = iSize / 1024;
			s = iSize + "KB";
		} else if (iSize < 1073741824) {
			double fSpeed = iSize / 1048576.0d;

			// Example: 1572864 bytes is 1.5, giving "1.50MB". DecimalFormat uses the default
			// locale, so the decimal mark may be a comma.
			s = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / 1073741824.0d;
			s = formatter.format(fSpeed) + "GB";
		}
		return s;
	}
	
	/**
	 * Turns milliseconds into mm:ss, taking minutes modulo 60 and leaving out hours. 3725000 ms is
	 * 3725 s, giving "02:05".
	 */
	public static String FormatTime(int time) {
		int totalSeconds = time / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return String.format("%02d:%02d", minutes, seconds);
	}
	
	public static String getRoot() {
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED))
				return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		else 
			return android.os.Environment.getDataDirectory().getAbsolutePath();
	}
}
