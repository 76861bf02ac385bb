/*
 * Holds app-wide display values and small formatting helpers. SplashActivity stores the screen
 * size here through setDisplay, which also derives a button height. The remaining members format
 * file sizes and playback times and find the storage root.
 */
package com.jalvavex.android;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String CONTACT_DIRECTORY = "Contact/";

	public static void setDisplay(int iWidth,int iHeight)
	{
		Definition.iDisplayWidth = iWidth;
		Definition.iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(Definition.iDisplayWidth, Definition.iDisplayHeight);
		// Keyed on the shorter side, so 480x800 and 800x480 both give 70, while unlisted sizes
		// such as 720x1280 fall to 50.
		switch (iMinDisplay) 
		{
		case 240:
			Definition.iButtonHeight = 20;
			break;
		case 320:
			Definition.iButtonHeight = 45;
			break;
		case 480:
			Definition.iButtonHeight = 70;
			break;
		case 1280:
			Definition.iButtonHeight = 70;
			break;
		default:
			Definition.iButtonHeight = 50;
			break;
		}

	}
	public static String FormatFileSize(long fileSizeInByte )
	{ 
		long iSize = fileSizeInByte;
		DecimalFormat   formatter=new DecimalFormat("0.00");  
		String szSize; 
		// KB uses integer division, so 1536 bytes shows as "1KB"; MB and GB keep two decimals, so
		// 1572864 bytes is "1.50MB".
		if (iSize < 1024)  
			szSize = iSize + "B";
		else if(iSize < 1048576)
		{  
			iSize /= 1024;  
			szSize =iSize + "KB";  
		}  
		else if (iSize < 1073741824)
		{  
			double fSpeed = iSize/1048576.0;  
			szSize = formatter.format(fSpeed) + "MB"; 
		}  
		else  
		{  
			double fSpeed = iSize/1073741824.0;  
			szSize = formatter.format(fSpeed) + "GB";  
		}  
		return szSize; 
	}
	/**
	 * Converts milliseconds to mm:ss and drops hours, so 3725000 ms (62 min 5 s) prints "02:05".
	 */
	public static String FormatTime(int time ) 
	{  
		int seconds = time / 1000;  
		int minute = seconds / 60;  
		int hour = minute / 60;  
		seconds = seconds % 60;  
		minute %= 60;  
		return String.format("%02d:%02d", minute, seconds);
	}
	public static String getRoot() {   
		String root;

		// Falls back to the internal data directory whenever external storage is not mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (sdCardExist) {   
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {   
			root = Environment.getDataDirectory().getAbsolutePath();
		} 

		return root; 
	}

}
