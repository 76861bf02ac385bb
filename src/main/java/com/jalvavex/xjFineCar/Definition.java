/*
 * Keeps the display size and a button height in static fields, and defines fixed storage folder
 * names. It also provides helpers that format byte counts and millisecond positions and that
 * choose a storage root. The size fields read as 0 until setDisplay runs.
 */
package com.jalvavex.xjFineCar;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public  static int iDisplayWidth	= 0;
	public  static int iDisplayHeight	= 0;
	public  static int iButtonHeight	= 0;

	// SD根路径
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";

	// 铃声存储目录
	public static final String RINGTONE_DIRECTORY = "Ringtone/";

	// 通知声音存储目录
	public static final String NOTIFICATION_DIRECTORY = "Notification/";

	// 闹钟声音存储目录
	public static final String ALARM_DIRECTORY = "Alarm/";

	// 联系人照片目录
	public static final String CONTACT_DIRECTORY = "Contact/";

	
	public static void setDisplay(int iWidth, int iHeight){
		iDisplayWidth	= iWidth;
		iDisplayHeight	= iHeight;
		
		// The button height depends on the shorter screen side. 320×480 gives 45, 480×800 gives
		// 70, and any unlisted size, such as 720, gets 50.
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		switch (iMinDisplay) {
		case 240:
			iButtonHeight	= 20;
			break;
		case 320:
			iButtonHeight	= 45;
			break;
		case 480:
			iButtonHeight	= 70;
			break;
		case 1280:
			iButtonHeight	= 70;
			break;
		default:
			iButtonHeight	= 50;
			break;
		}
	}
	
	public static String FormatFileSize(long iSize) {
		DecimalFormat df = new DecimalFormat("0.00");
		String strFileSize;
		// Below 1 MB, integer division truncates, so 1536 shows as 1KB. From 1 MB upward two
		// decimals are kept, so 1572864 shows as 1.50MB.
		if (iSize < 1024){
			strFileSize = iSize + "B";
		}else if (iSize < 1048576) {
			iSize /= 1024;	
			strFileSize = iSize + "KB";
		} else if (iSize < 1073741824){
			double fSpeed = (double)iSize / 1048576.00;
			strFileSize = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double)iSize / 1073741824.00;
			strFileSize = df.format(fSpeed) + "GB";
		}
	
		return strFileSize;
	}
	
	public static String FormatTime(int iPosition){
		// The result is mm:ss with minutes taken modulo 60. For example, 75000 ms gives 01:15.
		int iSec = iPosition/1000;
		int iMin = iSec/60;
		int iHour= iMin/60;
		iSec = iSec % 60;
		iMin = iMin % 60;
		return String.format("%02d:%02d", iMin, iSec);
	}

	public static String getRoot() {
		String sdStatus = Environment.getExternalStorageState();
		// If external storage is not mounted, the method falls back to the data directory path.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return Environment.getDataDirectory().getAbsolutePath();
		}
	}
}
