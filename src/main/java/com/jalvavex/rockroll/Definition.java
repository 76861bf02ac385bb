/*
 * Holds shared directory names, the display size with an iButtonHeight derived from it, and
 * helpers that format byte counts and millisecond times and pick a storage root. iButtonHeight
 * stays 0 until setDisplay is called, which SplashActivity does at startup.
 */
package com.jalvavex.rockroll;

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
	
	public static void setDisplay(int iWidth, int iHeight) {
			iDisplayWidth = iWidth;
			iDisplayHeight = iHeight;
			
			int iMinDisplay = iDisplayWidth < iDisplayHeight ? iDisplayWidth
					: iDisplayHeight;

			// Matched exactly on the shorter side: 480x800 gives 70, while 720x1280 matches no
			// case and gets 50.
			switch (iMinDisplay) {
			case 240: {
				iButtonHeight = 20;
			}
				break;
			case 320: {
				iButtonHeight = 45;
			}
				break;
			case 480: {
				iButtonHeight = 70;
			}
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
		String unit = "";
		long iSize = fileSizeInByte;

		DecimalFormat formatter = new DecimalFormat("0.00");

		if (iSize < 1024) {
			unit = iSize + "B";
		} else if (iSize < 1024 * 1024) {  
			// Integer division truncates, so 1536 bytes prints as 1KB. Megabytes and gigabytes
			// keep two decimals, so 1572864 gives 1.50MB.
			iSize /= 1024;  
			unit = iSize + "KB";  
	    } else if (iSize < 1024 * 1024 * 1024) {  
	    	double fSpeed = (double)iSize / (1024 * 1024);
			unit = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double)iSize / (1024 * 1024 * 1024);
			unit = formatter.format(fSpeed) + "GB";
		}

		return unit;
	}
	
	public static String FormatTime(int time) {
		int totalSeconds = time / 1000;

	    int second = totalSeconds % 60;
	    int minute = (totalSeconds / 60) % 60;
	    int hour = totalSeconds / 3600;

	    // Only minutes and seconds are printed, with minutes wrapping at 60: 3725000 ms gives 3725
	    // s and "02:05".
	    return String.format("%02d:%02d", minute, second);
	}
	
	public static String getRoot() {
		String root = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// 获取sdcard跟目录
		if (sdCardExist) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath(); // 获取跟目录
		} else {
			// Falls back to the internal data directory when external storage is not mounted.
			root = Environment.getDataDirectory().getAbsolutePath();
		}

		return root;
	}
}
