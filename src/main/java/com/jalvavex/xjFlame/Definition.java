/*
 * Holds shared storage folder names, the screen size recorded at startup along with a button
 * height derived from it, and helpers that format byte counts and millisecond times and choose a
 * storage root. setDisplay is called from the splash screen; until then the static size fields
 * keep their zero defaults.
 */
package com.jalvavex.xjFlame;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/"; 
	public static final String CONTACT_DIRECTORY = "Contact/"; 
	
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	
	public static void setDisplay(int iWidth, int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		// The button height is keyed on the shorter side, so rotation does not change it: 320
		// gives 45, 240 gives 20, 480 and 1280 give 70, and any other size gives 50. For example,
		// 480x800 gives 70.
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		switch(iMinDisplay)
		{
		case 320:
			iButtonHeight = 45;
			break;
		case 240:
			iButtonHeight = 20;
			break;
		case 1280:
			iButtonHeight = 70;
			break;
		case 480:
			iButtonHeight = 70;
			break;
		default:
			iButtonHeight = 50;
			break;
		}
	}
	
    /**
     * Below 1024 the raw byte count is shown. Below 1 MiB the count is integer-divided, so 1536
     * shows "1KB". Larger sizes get two decimals, so 1572864 shows "1.50MB". Negative input falls
     * into the bytes branch.
     */
    public static String FormatFileSize(long fileSizeInByte)
    {
		long iSize = fileSizeInByte;	               	
    	String strShow = "";
    	DecimalFormat formatter=new DecimalFormat("0.00");
    	if(iSize < 1024)
    	{
    		strShow = iSize+"B";
    	} else if ((iSize < 1048576)) // < 1M
    	{
    		iSize = iSize/1024;
    		strShow = iSize+"KB";
    	} else if ((iSize < 1073741824)) //< 1G
    	{
    		double fSpeed = iSize/(1024.0*1024.0);    	
    		strShow = formatter.format(fSpeed)+"MB";
    	}else
    	{
    		double fSpeed = iSize/(1024.0*1024.0*1024.0);    	
    		strShow = formatter.format(fSpeed)+"GB";
    	}
    	
    	return strShow;
    }
    
    /**
     * Converts milliseconds to mm:ss and drops whole hours, so 3723000 becomes "02:03".
     */
    public static String FormatTime(int time) {

        return String.format( "%02d:%02d",
        		(time / 1000 / 60) % 60,
        		(time / 1000) % 60);    	
    }
    /**
     * Try to use external storage first, otherwise internal storage is used.
     */
    public static String getRoot() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
        	mExternalStorageAvailable = true;
        } else {
            // Not mounted for reading and writing
        	mExternalStorageAvailable = false;
        }
        
        String strRootFile = "";
        if(mExternalStorageAvailable)
        {
        	strRootFile = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else
        {
        	strRootFile = Environment.getDataDirectory().getAbsolutePath();
        }
        
        return strRootFile;
    }
}
