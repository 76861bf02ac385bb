/*
 * Holds app-wide display values written by the splash screen, plus static helpers that format byte
 * counts and millisecond durations and find the storage root for the app's folders. The display
 * fields read as zero until setDisplay has run.
 */
package com.jalvavex.terrorist;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {

	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;
	
	// Stores the display size and picks a button height for it
	public static void setDisplay(int iWidth, int iHeight)
	{
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		int iMinDisplay =  Math.min(iDisplayWidth, iDisplayHeight);
		// Only exact pixel matches choose a size; for example 320 gives 45, while 720 falls
		// through to the default of 50.
		switch(iMinDisplay)
		{
		case 240:
			iButtonHeight = 20;
			break;
		case 320:
			iButtonHeight = 45;
			break;
		case 480:
			iButtonHeight = 70;
			break;
		case 1280://{1280,768},{1280,800}
			iButtonHeight = 70;
			break;
		default:
			iButtonHeight = 50; 
			break;
		}
	}
	

	public static String FormatFileSize(long fileSizeInByte)
	{
		long iSize = fileSizeInByte;
		 DecimalFormat formatter = new DecimalFormat("0.00"); 
		String s = "";
		double fSpeed = 0;
		if(iSize < 1024)
		{
			s = iSize + "B";
		}
		else if(iSize < 1048576)
		{
			// Kilobytes are truncated by integer division, so 1536 bytes gives "1KB"; megabytes
			// and gigabytes keep two decimals, so 1572864 gives "1.50MB".
			iSize = iSize/1024;
			s = iSize + "KB";
		}
		else if(iSize < 1073741824)
		{
			fSpeed = iSize/1048576.0000;
			s = formatter.format(fSpeed) + "MB";
		}
		else
		{
			fSpeed = iSize/1073741824.0000;
			s = formatter.format(fSpeed) + "GB";
		}
		
		return s;
	}

	// Formats milliseconds as mm:ss
    public static String FormatTime(int time) {
        int totalSeconds = time / 1000;
        int minute = totalSeconds / 60;
        int hour = minute / 60;
        int second = totalSeconds % 60;
        // Hours are dropped from the text: 3725000 ms is 62 minutes 5 seconds and prints as
        // "02:05".
        minute %= 60;
        return String.format("%02d:%02d", new Object[] { Integer.valueOf(minute), Integer.valueOf(second) });
    }
    
    public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
    public static final String RINGTONE_DIRECTORY = "Ringtone/";
    public static final String ALARM_DIRECTORY = "Alarm/";
    public static final String NOTIFICATION_DIRECTORY = "Notification/";
    public static final String CONTACT_DIRECTORY = "Contact/";

    // External storage when mounted, else the data directory
    public static String getRoot()
    {
        // The returned path has no trailing separator, while the directory constants each end with
        // one.
        String root = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else
        {
            root = Environment.getDataDirectory().getAbsolutePath();
        }
        return root;
    }


}
