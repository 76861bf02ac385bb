/*
 * Holds app-wide static state and helpers. setDisplay stores the screen size and derives a button
 * height, the static formatters turn byte counts and millisecond durations into display strings,
 * and getRoot picks the storage root.
 */
package com.jalvavex.Racingcar;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String CONTACT_DIRECTORY = "Contact/";	
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	/**
	 * Called from SplashActivity before the main screen opens. iMinDisplay selects the button
	 * height: 240 gives 20, 320 gives 45, 480 or 1280 give 70, and any unlisted size gives 50.
	 */
	public static void setDisplay(int iWidth,int iHeight)
	{
		iDisplayWidth = iWidth;
	    iDisplayHeight = iHeight;
	     
	    int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
	    
	    switch(iMinDisplay)
	    {
	    case 240:
	    	iButtonHeight = 20;break;
	    case 320:
	    	iButtonHeight = 45;break;
	    case 480:
	    	iButtonHeight = 70;break;
	    case 1280:
	    	iButtonHeight = 70;break;
	    default:
	    	iButtonHeight = 50;break;
	    }
	    	
	    	
	}
	
	/**
	 * Bytes below 1024 print as they are, kilobytes are truncated by integer division, and larger
	 * sizes get two decimals: 1536 gives 1KB and 1572864 gives 1.50MB.
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		final long iSize = fileSizeInByte;
		String FileSize = "";
		DecimalFormat formatter = new DecimalFormat( "0.00" );
		
		if (iSize < 1024){
			FileSize = iSize + "B";
		}else if (iSize < 1024*1024){
			long iFileSize = iSize/1024;
			FileSize = iFileSize + "KB";
		}else if (iSize < 1024*1024*1024){
			double fSpeed = iSize/(1024.0*1024.0);
			FileSize = formatter.format(fSpeed) + "MB";
		}else{
			double fSpeed = iSize/(1024.0*1024.0*1024.0);
			FileSize = formatter.format(fSpeed) + "GB";
		}
		

		return FileSize;
	}
	/**
	 * Takes milliseconds and prints minutes and seconds only, dropping whole hours: 3725000 ms is
	 * 62 minutes 5 seconds and prints 02:05.
	 */
	public static String FormatTime(int time) {
	    
		int seconds = time / 1000;
		int minute = seconds / 60;
		int hours = minute / 60;
		
		int second = seconds % 60;
		minute = minute % 60;
		return String.format("%02d:%02d", minute, second);
	}
	
	/**
	 * Falls back to the internal data directory when external storage is not mounted.
	 */
	public static String getRoot()
	{
		String strRoot;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			strRoot = Environment.getDataDirectory().getAbsolutePath();
		}
		
		return strRoot;
	}

}
