/*
 * Holds app-wide display values and formatting helpers, all static. setDisplay stores the screen
 * size and derives a button height from the shorter side. FormatFileSize and FormatTime turn byte
 * counts and millisecond times into display strings. getRoot picks a storage root path, preferring
 * external storage when it is mounted.
 */
package com.jalvavex.bird;

import java.text.DecimalFormat;

public class Definition {
	/**
	 * These stay 0 until setDisplay runs, so anything that reads them earlier gets 0.
	 */
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	
	public static int iButtonHeight = 0;
	
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";

	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		// Keyed on the shorter side, so orientation makes no difference. Both 480x800 and 800x480
		// give 70, while an unlisted size such as 540x960 falls to the default of 50.
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		
		switch(iMinDisplay)
		{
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
	 * 格式化文件大小
	 * @param fileSizeInByte
	 * @return
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		final int BYTE = 1024;
		final int FMB = 1024 * 1024;
		final int FGB = 1024 * 1024 * 1024;
		
		long iSize = fileSizeInByte;
		String result = "0";
		DecimalFormat formatter = new DecimalFormat("0.00");
		
		// Kilobytes use integer division and so truncate: 1536 bytes gives "1KB". Megabytes and
		// gigabytes keep two decimals, so 5,242,880 bytes gives "5.00MB".
		if(iSize < BYTE)
		{
			result = iSize + "B";
		}
		else if(iSize < FMB)
		{
			iSize = iSize /BYTE;
			result = iSize + "KB";
		}
		else if(iSize < FGB)
		{
			double fSpeed = (double)iSize / (double)FMB;
			result = formatter.format(fSpeed) + "MB";
		}
		else
		{
			double fSpeed = (double)iSize / (double)FGB;
			result = formatter.format(fSpeed) + "GB";
		}
		
		return result;
	}
	
	
	/**格式化时间
	 * @param time
	 * @return
	 */
	public static String FormatTime(int time)
	{
		// time is in milliseconds, and only minutes within the hour and seconds are printed. For
		// example, 3,725,000 ms is 3725 s, giving minute 62 % 60 = 2 and second 5, so the result
		// is "02:05"; hours do not appear in the string.
		int totalSeconds = time / 1000;
		int minute = totalSeconds / 60;
		int hour = minute/60;
		
		int second = totalSeconds % 60;
		minute = minute % 60;
		
		return String.format("%02d:%02d", minute, second); 
	}
	
	
	
	public static String getRoot() {
		String root = null;
		// External storage is used only when its state is exactly MEDIA_MOUNTED, so a read-only
		// mount does not count. Otherwise the data directory is used.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			root = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			root = android.os.Environment.getDataDirectory().getAbsolutePath();
		}
		return root;
	}
}
