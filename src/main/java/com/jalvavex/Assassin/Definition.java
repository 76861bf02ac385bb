/*
 * Holds shared constants and static helpers: directory names, the display size with a button
 * height chosen from it, and formatters that turn byte counts and millisecond durations into short
 * text.
 */
package com.jalvavex.Assassin;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String CONTACT_DIRECTORY = "Contact/";

	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;

	/**
	 * The height follows the smaller side, so 480x800 gives 70 and 600x1024 falls to the default
	 * 50; it stays 0 until this runs.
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
		case 1280:
			iButtonHeight = 70;
			break;
		default:
			iButtonHeight = 50;
		}
	}

	public static String FormatFileSize(long iSize) {
		String size = "";
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024)
			size = iSize + "B";
		else if (iSize < 1048576) {
			// Integer division truncates, so 1536 bytes shows as "1KB", while MB and GB keep two
			// decimals.
			iSize /= 1024;
			size = iSize + "KB";
		} else if (iSize < 1073741824) {
			double fSize = (double) iSize / 1048576;
			size = formatter.format(fSize) + "MB";

		} else {
			double fSize = (double) iSize / 1073741824;
			size = formatter.format(fSize) + "GB";
		}
		return size;
	}

	public static String FormatTime(int iSize) {
		String size = "";
		// Milliseconds become mm:ss with minutes wrapped at 60, so 3,725,000 ms gives 3725 s and
		// "02:05".
		iSize /= 1000;
		int hour = iSize / 3600;
		int min = iSize / 60;
		int sec = iSize % 60;

		min = min % 60;
		size = String.format("%02d:%02d", min, sec);
		return size;
	}

	public static String getRoot() {
		String root = Environment.getDataDirectory().getAbsolutePath();
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return root;
	}
}
