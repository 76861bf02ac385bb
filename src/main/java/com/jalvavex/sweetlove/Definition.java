/*
 * Holds process-wide display sizes and storage folder names, plus helpers that format byte counts
 * and millisecond durations and choose the storage root. setDisplay must run before the size
 * fields are read; until then they stay 0.
 */
package com.jalvavex.sweetlove;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;

	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String ALARM_DIRECTORY = "Alarm/";

	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		// The shorter screen side picks the button height; for example, 480x800 gives 70, and
		// 720x1280 falls to the default 50.
		switch (Math.min(iDisplayWidth, iDisplayHeight)) {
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

	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String s = null;
		DecimalFormat formatter = new DecimalFormat("0.00");
		// Kilobytes use integer division, so 1536 bytes prints 1KB, while megabytes and gigabytes
		// keep two decimals, so 1572864 bytes becomes 1.50MB.
		if (iSize < 1024)
			s = iSize + "B";
		else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			s = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / (double) (1024 * 1024);
			s = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (double) (1024 * 1024 * 1024);
			s = formatter.format(fSpeed) + "GB";
		}
		return s;
	}

	public static String FormatTime(int time) {
		int i = time;
		int iSecond = i / 1000;
		int iMinute = iSecond / 60;
		int iHour = iMinute / 60;
		iSecond = iSecond % 60;
		iMinute = iMinute % 60;
		// Hours are not printed, and minutes wrap at 60: 125000 ms gives 02:05, and so does
		// 3725000 ms.
		return String.format("%02d:%02d", iMinute, iSecond);
	}

	public static String getRoot() {
		String strRoot;
		boolean isSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Uses the internal data directory when external storage is not mounted.
		if (isSD)
			strRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		else
			strRoot = Environment.getDataDirectory().getAbsolutePath();

		return strRoot;
	}
}
