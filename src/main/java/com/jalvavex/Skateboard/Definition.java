/*
 * Holds process-wide display sizes and storage folder names, and formats byte counts, millisecond
 * durations and the storage root path as text. iButtonHeight stays 0 until setDisplay has run.
 */
package com.jalvavex.Skateboard;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static int iDisplayWidth = 0,iDisplayHeight = 0, iButtonHeight = 0;
	
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public final static String RINGTONE_DIRECTORY = "Ringtone/";
	public final static String ALARM_DIRECTORY = "Alarm/";
	public final static String CONTACT_DIRECTORY = "Contact/";
	public final static String NOTIFICATION_DIRECTORY = "Notification/";
	
	public static void setDisplay(int iWidth,int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		// Keyed on the shorter side: 480x800 gives 70, while 720x1280 falls to the default of 50.
		switch(Math.min(iDisplayWidth, iDisplayHeight)){
		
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
		DecimalFormat formatter = new DecimalFormat("0.00");
		String s = "";
		if (iSize < 1024) {
			s = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			// Integer division truncates, so 1536 bytes prints as 1KB, whereas 1572864 bytes takes
			// the branch below and prints as 1.50MB.
			iSize /= 1024;
			s = iSize + "KB";
		} else if (iSize < (1024 * 1024 * 1024)) {
			double fSpeed = iSize / (1024.0 * 1024.0);

			s = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / (1024.0 * 1024.0 * 1024.0);
			s = formatter.format(fSpeed) + "GB";
		}

		return s;
	}
	
	public static String FormatTime(int time){
		// Input is in milliseconds, and minutes wrap at 60, so 3725000 ms prints as 02:05.
		int totalseconds = time / 1000;
		int seconds = totalseconds % 60;
		int totalminutes = totalseconds / 60;
		int minutes = totalminutes % 60;
		int hours = totalminutes / 60;

		return String.format("%02d:%02d", minutes, seconds);
	}
	
	public static String getRoot(){
		String strRoot ;
   		// Falls back to the internal data directory when external storage is not mounted.
   		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {   
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }   
        else
        {
			strRoot = Environment.getDataDirectory().getAbsolutePath();
         }
   		return strRoot;
	}
	
}
