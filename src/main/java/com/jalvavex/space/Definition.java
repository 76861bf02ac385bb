/*
 * Holds display values shared across screens and static helpers that format byte sizes and
 * millisecond times and locate a storage root. setDisplay must run before iButtonHeight is read,
 * because the field starts at 0.
 */
package com.jalvavex.space;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class Definition {
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;

	public static int iButtonHeight = 0;
	final public static String ROOT_DIRECTORY = "WallpaperAndRing/";
	final public static String RINGTONE_DIRECTORY = "Ringtone/";
	final public static String NOTIFICATION_DIRECTORY = "Notification/";
	final public static String ALARM_DIRECTORY = "Alarm/";
	final public static String CONTACT_DIRECTORY = "Contact/";

	/**
	 * 设置分辨率和按钮高度
	 */
	public static void setDisplay(int iWidth, int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		// The button height is keyed on the shorter side, and only exact matches count. For
		// example, 480x800 gives 70, while 720x1280 has a minimum of 720 and falls to the default
		// 50.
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
	 * 格式化文件长度
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		long iSize = fileSizeInByte;
		double fSpeed;
		String s = "";
		DecimalFormat formatter = new DecimalFormat("0.00");
		
		// byte
		if (iSize < 1024)
		{
			s = iSize + "B";
		}
				
		// Kb
		else if (iSize < 1024 * 1024)
		{
			// Integer division truncates here, so 1536 bytes gives "1KB". The MB and GB branches
			// keep two decimals, so 1572864 bytes gives "1.50MB".
			iSize = iSize / 1024;
			s = iSize + "KB";
		}
		
		// Mb
		else if (iSize < 1024 * 1024 * 1024)
		{
			fSpeed = iSize / (1024.0 * 1024);
			s = formatter.format(fSpeed) + "MB";
		}
		
		// G
		else
		{
			fSpeed = iSize / (1024.0 * 1024 *1024);
			s = formatter.format(fSpeed) + "GB";
		}		
		
		return s;
	}
	
	/**
	 * 格式化时间
	 */
	public static String FormatTime(int time)
	{
		// The input is in milliseconds and only minutes and seconds are printed, with minutes
		// wrapping at 60. For example, 3725000 gives totalSeconds 3725 and totalMinutes 62, which
		// prints "02:05".
		int totalSeconds = time / 1000;
		int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        int second = totalSeconds % 60;
        int minute = totalMinutes % 60;
        
		 return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 获取根目录
	 */
	public static String getRoot() {

		// Find the directory for the SD Card using the API
		// *Don't* hard-code "/sdcard"
		String sdDir = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including read-only media, falls back to the
		// internal data directory.
		String strRoot;
		// 表示有SD卡
		if(sdDir.equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File sdcardDir = Environment.getExternalStorageDirectory();
			strRoot = sdcardDir.getAbsolutePath();
		}
		// 没有SD卡
		else
		{		
			File rootDir = Environment.getDataDirectory();
			strRoot = rootDir.getAbsolutePath();
		}
		
		return strRoot;
	}
	
}
