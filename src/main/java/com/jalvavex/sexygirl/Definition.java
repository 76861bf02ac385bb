/*
 * Holds shared directory names, screen-derived sizes and static helpers that format file sizes and
 * play times. setDisplay must run before iButtonHeight is read, since the display fields stay zero
 * until then; the splash screen calls it before opening the main screen.
 */
package com.jalvavex.sexygirl;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	
	
	public static int iDisplayWidth = 0; 
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	//当前屏幕宽带
	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		// The button height keys on the shorter side. For example, 480 by 800 gives 70, 240 by 320
		// gives 20, and an unlisted size such as 720 falls to 50.
		switch (iMinDisplay) {
		
		case 240:
			iButtonHeight =20;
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
			break;
		}
	}
	
	//格式化文件大小
	public static String FormatFileSize(long fileSizeInByte) {
		
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat( "0.00");
		String s = "";
		if (iSize < 1024) {
			s = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			// Integer division truncates, so 1536 bytes shows as "1KB". From one megabyte up, two
			// decimals are kept, so 1572864 gives "1.50MB", using the default locale's decimal
			// mark.
			iSize = iSize / 1024;
			s = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = iSize / (1024.0 * 1024.0);
			s = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / (1024.0 * 1024.0 * 1024.0);
			s = formatter.format(fSpeed) + "GB";
		}
		return s; 
	} 
	//把时间精确到秒
	public static String FormatTime(int time) {
		String minute,second;
		// The input is in milliseconds and hours are dropped. For example, 3725000 is 62 minutes 5
		// seconds and prints "02:05".
		int iTime=time/1000;
		int iMin=iTime/60;
		int iHour=iMin/60;
		second=iTime%60+"";
		minute=iMin%60+"";
		return String.format( "%02d:%02d" , Integer.valueOf(minute),Integer.valueOf(second));
      } 
	/**
	 * 获取根路径
	 */
	public static String getRoot() {
		String str = "";
		// Falls back to the data directory whenever external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			str = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			str = Environment.getDataDirectory().getAbsolutePath();
		}
		return str;
	}
}
