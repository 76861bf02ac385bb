/*
 * Holds shared display and button-size state, which the splash screen sets once through
 * setDisplay. Alongside it are helpers that format byte counts and millisecond durations and pick
 * a storage root.
 */
package com.jalvavex.HipHop;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition
{
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;


	/**
	 * Chooses iButtonHeight by exact match on the shorter side: 480 or 1280 gives 70, 320 gives
	 * 45, 240 gives 20, and anything else gives 50, so 720x1280 gives 50. Until this is called,
	 * all three fields stay 0.
	 */
	public static void setDisplay(int iWidth, int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);

		switch(iMinDisplay)
		{
			case 1280:
				iButtonHeight = 70;
				break;
			case 480:
				iButtonHeight = 70;
				break;
			case 320:
				iButtonHeight = 45;
				break;
			case 240:
				iButtonHeight = 20;
				break;
			default:
				iButtonHeight = 50;
				break;
		}
	}

	/**
	 * Values under 1024 print as raw bytes. KB uses integer division, so 1536 gives "1KB"; MB and
	 * GB keep two decimals, so 1572864 gives "1.50MB".
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		double fSpeed = 0.00;
		String s = "";
		if(iSize < 1024)
			s = iSize + "B";
		else if(iSize < 1048576)
		{
			iSize = iSize / 1024;
			s = iSize + "KB";
		}
		else if(iSize < 1073741824)
		{
			fSpeed = iSize / (1024 * 1024.0);
			s = formatter.format(fSpeed) + "MB";
		}
		else
		{
			fSpeed = iSize / (1024 * 1024 * 1024.0);
			s = formatter.format(fSpeed) + "GB";
		}
		return s;
	}

	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";

	public static final String RINGTONE_DIRECTORY = "Ringtone/";

	public static final String NOTIFICATION_DIRECTORY = "Notification/";

	public static final String CONTACT_DIRECTORY = "Contact/";

	public static final String ALARM_DIRECTORY = "Alarm/";

	/**
	 * Takes milliseconds and prints minutes:seconds. Whole hours are dropped, so 3725000 ms gives
	 * "02:05".
	 */
	public static String FormatTime(int time)
	{
		int totalSeconds = time / 1000;

		int minute = totalSeconds / 60;

		int hour = minute / 60;

		int second = totalSeconds % 60;

		minute %= 60;

		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Prefers the external storage path when it is mounted, and otherwise uses the data directory.
	 */
	public static String getRoot()
	{
		String sRoot = Environment.getDataDirectory().getAbsolutePath();

		String state = Environment.getExternalStorageState();

		if(state.equals(Environment.MEDIA_MOUNTED))
		{
			sRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return sRoot;

	}
}
