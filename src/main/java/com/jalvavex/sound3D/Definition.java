/*
 * Holds shared constants and helpers: directory names, the display size and derived button height
 * recorded once at startup, and formatting of byte counts, millisecond durations and the storage
 * root.
 */
package com.jalvavex.sound3D;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {		
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	
	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		// The button height is chosen from the shorter side: 240 gives 20, 320 gives 45, 480 and
		// 1280 give 70, anything else 50.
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
	
	/*transfer byte into String*/
	public static String FormatFileSize(long fileSizeInByte){
		String s = "";
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		// Below 1 KB raw bytes are shown; below 1 MB whole kilobytes truncated by integer
		// division, so 1536 gives 1KB; larger sizes get two decimals, so 1572864 gives 1.50MB.
		if (iSize < 1024) {
			//byte
	        s = iSize + "B";
		}
		else if (iSize < 1024 * 1024) {
			//kb
			iSize /= 1024;
	        s = iSize + "KB";
		}
		else if (iSize < 1024 * 1024 * 1024) {
			//mb
			double fSpeed = iSize / (1024.0 * 1024.0);
	        s = formatter.format(fSpeed) + "MB";
        }
        else {
        	double fSpeed = iSize / (1024.0 * 1024.0 * 1024.0);
	        s = formatter.format(fSpeed) + "GB";
        }
		return s;
	}
	static public String FormatTime(int time) {
		int totalSec = time / 1000;
		int hour = 0;
		int min = 0;
		int sec = 0;
		sec = totalSec % 60;
		
		int totalMin = totalSec / 60;
		min = totalMin % 60;
		
		int totalHour = totalMin / 60;
		hour = totalHour;
		
		// Only minutes and seconds are printed, so hours wrap: 3725000 ms, which is 1 h 2 min 5 s,
		// prints 02:05.
		return String.format("%02d:%02d", min,sec);
	}
	
	public static String getRoot(){
		// Uses external storage when it is mounted, otherwise the internal data directory.
		boolean bIsSDCard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		String strPath = "";
		if (bIsSDCard){
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else{
			strPath = Environment.getDataDirectory().getAbsolutePath();
		}
		return strPath;
	}
}
