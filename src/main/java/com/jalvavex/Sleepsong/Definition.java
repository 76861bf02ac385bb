/*
 * Keeps the display size and a button height derived from it as static state shared between
 * screens, plus directory name constants. It also offers helpers that format a byte count, format
 * a millisecond duration and choose a storage root. setDisplay has to run before iButtonHeight or
 * the display fields are read, otherwise they are still 0.
 */
package com.jalvavex.Sleepsong;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;

	public final static String ROOT_DIRECTORY = "WallpaperAndRing/";
	public final static String RINGTONE_DIRECTORY = "Ringtone/";
	public final static String NOTIFICATION_DIRECTORY = "Notification/";
	public final static String ALARM_DIRECTORY = "Alarm/";
	public final static String CONTACT_DIRECTORY = "Contact/";

	public static void setDisplay(int iWidth, int iHeight) {

		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;

		// The shorter side picks the height: 480x800 gives 70, while 720x1280 falls to the default
		// of 50 because 720 is not a listed case.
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

	

	public static String FormatFileSize(long fileSizeInByte) {

		long iSize = fileSizeInByte;
		String s;

		DecimalFormat formatter = new DecimalFormat("0.00");

		if (iSize < 1024) {
			s = iSize + "B";
		}

		else if (iSize < 1024 * 1024) {
			// Integer division truncates, so 1536 bytes shows as "1KB".
			iSize = iSize / 1024;
			s = iSize + "KB";
		}

		else if (iSize < 1024 * 1024 * 1024) {
			// Megabytes keep two decimals: 1572864 bytes gives "1.50MB".
			double fSpeed = (double) iSize / (double) (1024 * 1024);
			s = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (double) (1024 * 1024 * 1024);
			s = formatter.format(fSpeed) + "GB";
		}

		return s;
	}
	
	public static String FormatTime(int time){
		
		// Hours are computed but never printed, so 3725000 ms (62 minutes 5 seconds) formats as
		// "02:05".
		int s = time / 1000;
		
		int min = s /60;
		int hours = min /60;
		
		int ss = s %60;
		int mm = min%60;
		
		return String.format("%02d:%02d",mm,ss);
	}

	public static String getRoot() {
		// Uses external storage when it is mounted and falls back to the data directory otherwise.
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return exist ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : Environment.getDataDirectory()
				.getAbsolutePath();

	}

}
