/*
 * Holds process-wide static display values, plus helpers for the storage root and for
 * human-readable sizes and times. setDisplay must run before the display fields or iButtonHeight
 * mean anything, since they start at 0.
 */
package com.jalvavex.xjMoto;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
    public static int iDisplayWidth = 0;
    public static int iDisplayHeight = 0;
    public static int iButtonHeight = 0;
     

    public static void setDisplay(int iWidth, int iHeight) {
    	iDisplayWidth = iWidth;
    	iDisplayHeight = iHeight;
    	
    	// Only exact smaller-side values match a case: 480x800 gives 70, while 720x1280 has
    	// smaller side 720 and falls to the default of 50.
    	int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
    			
    	switch(iMinDisplay) {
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

	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";

	public static String getRoot() {
		String root;
		// Falls back to the internal data directory whenever external storage is not in the
		// mounted state.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // SD卡存在
			root = Environment.getExternalStorageDirectory().getAbsolutePath(); // SD卡的根目录
		} else {
			root = Environment.getDataDirectory().getAbsolutePath(); // 内部存储的数据目录
		}
		return root;
	}

	// 将long类型的文件大小转换成B,KB,MB,GB
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String s;
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024) {
			s = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			// Integer division truncates, so 1536 bytes shows as 1KB, whereas the MB branch keeps
			// two decimals, e.g. 1572864 gives 1.50MB.
			iSize /= 1024;
			s = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / ((double) (1024 * 1024));
			s = formatter.format(fSpeed) + "MB";

		} else {
			double fSpeed = (double) iSize / ((double) (1024 * 1024 * 1024));
			s = formatter.format(fSpeed) + "GB";
		}
		return s;
	}

	// 将时间转换成分钟和秒
	public static String FormatTime(int time) {
		int second = time / 1000;
		int minute = second / 60;
		int hour = minute / 60;
		// Only the minutes within the hour and the seconds are printed: 3725000 ms is 3725 s, or
		// 62 minutes, which shows as 02:05.
		second = second % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}
}
