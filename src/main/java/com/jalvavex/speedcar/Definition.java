/*
 * Holds process-wide screen metrics and storage folder names, plus helpers that format byte sizes
 * and play times and pick the storage root. iButtonHeight starts at 0 and only gets a real value
 * once setDisplay has run.
 */
package com.jalvavex.speedcar;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class Definition {

	// 手机屏幕尺寸
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;

	// Button高度
	public static int iButtonHeight = 0;
	
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";	
	public static final String RINGTONE_DIRECTORY = "Ringtone/";
	public static final String NOTIFICATION_DIRECTORY = "Notification/";
	public static final String CONTACT_DIRECTORY = "Contact/";
	public static final String ALARM_DIRECTORY = "Alarm/";
	
	
	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		// The shorter side picks the button height, so orientation does not matter. For example,
		// 480x800 gives 70, 240x320 gives 20, and an unlisted size such as 720 gets 50.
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

    public static String FormatFileSize(long iSize)
    {
        DecimalFormat formatter = new DecimalFormat("0.00");
    	String strReturn;
        if(iSize < 1024)
            strReturn = iSize + "B";
        else
        	if(iSize < 1048576)
            {
                // Integer division truncates, so 1536 bytes shows as "1KB". The MB and GB branches
                // keep two decimals, e.g. 1572864 gives "1.50MB", with the decimal separator taken
                // from the default locale.
                iSize = iSize / 1024;
                strReturn = iSize + "KB";
            }else
            	if(iSize < 1073741824)
                {
                    double fSpeed = (double)iSize / (double)1048576;
                    strReturn = formatter.format(fSpeed) + "MB";
                }else
                {
                    double fSpeed = (double)iSize / (double)1073741824;
                    strReturn = formatter.format(fSpeed) + "GB";
                }

        return strReturn;
    }

	public static String FormatTime(int time) {

		// Takes milliseconds and shows only minutes and seconds, with minutes wrapping at 60. For
		// example, 3,723,000 ms is 3723 s, shown as "02:03".
		int totalSeconds = time / 1000;
		int second = totalSeconds % 60;
		int minute = (totalSeconds / 60) % 60;
		int hour = (totalSeconds / 60 / 60);
		return String.format("%02d:%02d", minute, second);
		 
	}
	
	public static String getRoot() {
		String storageState = Environment.getExternalStorageState();
		File storageDirectory;
		// Uses the internal data directory whenever external storage is not mounted.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			storageDirectory = Environment.getExternalStorageDirectory();
		} else {
			storageDirectory = Environment.getDataDirectory();
		}
		return storageDirectory.getAbsolutePath();
	}
	

}
