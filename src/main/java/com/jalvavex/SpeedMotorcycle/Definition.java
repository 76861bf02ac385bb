/*
 * Holds app-wide static display values and small formatting helpers. setDisplay must run with the
 * screen size before iButtonHeight is read, since both start at zero. The other methods are pure
 * conversions, apart from getRoot, which asks Environment for the storage root.
 */
package com.jalvavex.SpeedMotorcycle;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static int iDisplayWidth		= 0;			
	public static int iDisplayHeight	= 0;
	
	public static int iButtonHeight		= 0;
	
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";														// 保存文件的根目录
	public static final String RINGTONE_DIRECTORY = "Ringtone/";															// 保存铃声的子目录
	public static final String ALARM_DIRECTORY = "Alarm/";																	// 保存闹钟的子目录
	public static final String NOTIFICATION_DIRECTORY = "Notification/";													// 保存通知的子目录
	public static final String CONTACT_DIRECTORY = "Contact/";																// 保存联系人的子目录
	
	/**
	 * Button height depends only on the smaller side: 480x800 gives 70, 240x320 gives 20, and an
	 * unlisted size such as 720x1280 (min 720) falls to 50.
	 */
	public static void setDisplay(int iWidth,int iHeight){
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		switch(iMinDisplay){
			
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
		default :
			iButtonHeight = 50;
			break;
		}
	}
	
	// 把文件大小转成可读的字符串形式
	// 输入单位是字节
	public static String FormatFileSize(long fileS) {
		long iSize = fileS;
		DecimalFormat df = new DecimalFormat("#");
		String fileSizeString = "";
		// Kilobytes use integer division, so 1536 bytes shows as 1KB; megabytes and gigabytes keep
		// two decimals, e.g. 1572864 bytes is 1.50MB. Negative sizes land in the byte branch.
		if (iSize < 1024) {
			fileSizeString = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize/1024;
			fileSizeString = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double)iSize/(1024d * 1024d) ;
			df = new DecimalFormat("0.00");
			fileSizeString = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double)iSize/(1024d * 1024d * 1024d) ;
			df = new DecimalFormat("0.00");
			fileSizeString = df.format(fSpeed) + "GB";
		}
		return fileSizeString;
	}
	
	/*
	 * 取得时间字符串
	 * MM:SS
	 */
	public static String FormatTime(int time)
	{
		String TimeStr;
		int second,minute,minutes,hours;
		// Input is milliseconds and whole hours are dropped, so 3725000 ms (62 min 5 s) formats as
		// 02:05.
		int temp=time/1000;
		minutes=temp/60;
		hours=minutes/60;
		second=temp%60;
		minute=minutes%60;
        TimeStr=String.format("%02d",minute)+":"+String.format("%02d",second);		        
    	return TimeStr; 		
	}

	/*
	 * 取得外部的存储空间的路径
	 */
	public static String getRoot() {
		String state = Environment.getExternalStorageState();
		// Any state other than mounted, read-only included, falls back to the internal data
		// directory.
		if (state.equals(Environment.MEDIA_MOUNTED))
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			return Environment.getDataDirectory().getAbsolutePath();
	}
}
