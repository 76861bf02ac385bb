package com.jalvavex.theGun;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;

	/**
	 * Button height matches only exact shorter-side values: 240 gives 20, 320 gives 45, 480 gives
	 * 70 and 1280 gives 70. Any other size, e.g. 720x1280 (shorter side 720), gives 50.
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

	// Root directory
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String CONTACT_DIRECTORY = "Contact/";

	// 格式化文件大小
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		String s;
		// KB values are truncated integers, e.g. 1536 bytes gives "1KB". MB and GB keep two
		// decimals, e.g. 1572864 bytes gives "1.50MB".
		if (iSize < 1024) {
			s = iSize + "B";
		} else if (iSize < 1048576) {
			s = iSize / 1024 + "KB";
		} else if (iSize < 1073741824) {
			double fSpeed = iSize / 1048576D;
			s = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / 1073741824D;
			s = formatter.format(fSpeed) + "GB";
		}
		return s;
	}

	// format the time in milliseconds as the format XX:YY
	public static String FormatTime(int time) {
		int hour = 0;
		int minute = 0;
		int second = 0;

		second = time / 1000;
		minute = second / 60;
		hour = minute / 60;
		second = second % 60;
		minute = minute % 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Get the absolute root directory.
	 * 
	 * @return the external storage path if mounted, else the data directory path
	 */
	public static String getRoot() {
		// Falls back to the data directory whenever external storage is not mounted read-write,
		// including when it is mounted read-only.
		String strSDCardPath = null;

		// If external storage is available, we will use.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			strSDCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		else
			// else we use the internal data storage.
			strSDCardPath = Environment.getDataDirectory().getAbsolutePath();

		return strSDCardPath;
	}
}
