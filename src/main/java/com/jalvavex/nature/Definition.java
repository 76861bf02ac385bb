/*
 * Holds shared constants and static helpers: directory names, the display size and a button height
 * derived from it, readable file-size and time strings, and the storage root. The display fields
 * stay 0 until setDisplay runs, which the splash screen calls before opening the main screen.
 */
package com.jalvavex.nature;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;

	/*
	 * Interface To Set Current Display Width And Height And The Other Display
	 * Realated Parameters.
	 * 
	 * @Param
	 * iWidth-->Current Display Width
	 * iHeight-->Current Display Height
	 */
	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;

		// The button height comes from a lookup on the shorter side: 240 gives 20, 320 gives 45,
		// 480 and 1280 give 70, and any other size gives 50.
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

	public static String FormatFileSize(long fileSizeInByte) {
		String result;
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		// Below 1 KB the raw byte count is shown. The KB branch uses integer division, so 1536
		// bytes gives "1KB". Larger sizes keep two decimals, so 1572864 bytes gives "1.50MB".
		if (iSize < 1024) {
			result = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			result = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) { // 1024*1024*1024=1073741824
			double fSpeed = (double) iSize / (double) (1024 * 1024);
			result = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (double) (1024 * 1024 * 1024);
			result = formatter.format(fSpeed) + "GB";
		}
		return result;
	}

	/**
	 * Takes milliseconds and prints only minutes and seconds, with hours reduced away, so 3723000
	 * ms gives "02:03".
	 */
	public static String FormatTime(int time) {
		int minute, second, hour;
		time /= 1000;
		minute = time / 60;
		hour = minute / 60;
		second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	public static String getRoot() {
		// Uses external storage when it is mounted, and otherwise the device data directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return Environment.getDataDirectory().getAbsolutePath();
		}
	}
}
