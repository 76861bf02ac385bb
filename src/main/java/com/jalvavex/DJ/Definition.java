/*
 * Holds static display values and formatting helpers shared across activities. setDisplay stores
 * the screen size and derives a button height. FormatFileSize and FormatTime turn raw numbers into
 * labels, and getRoot plus the directory constants give a storage base path. The static fields
 * stay zero until setDisplay is first called.
 */
package com.jalvavex.DJ;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public static int iDisplayWidth = 0;
	public static int iDisplayHeight = 0;
	public static int iButtonHeight = 0;

	public static void setDisplay(int iWidth, int iHeight) {
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		// Only exact matches pick a height, e.g. 480 gives 70; any unlisted value such as 720
		// falls to the default of 50.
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
			iButtonHeight =50;
			break;
		}

		
	}
	 public static String FormatFileSize(long fileSizeInByte) 
	 {
         long iSize=fileSizeInByte;
         DecimalFormat formatter = new DecimalFormat("0.00");           
         String s;
         if (iSize < 1024) 
             s=iSize+"B";
         else if (iSize < 1048576)
         {
       	  // Integer division truncates, so 1500 bytes shows as 1KB. The larger units keep two
       	  // decimals, e.g. 3145728 bytes gives 3.00MB.
       	  iSize=iSize/1024;
         	s=iSize+"KB";
    
         }
         else if (iSize < 1073741824){
     		double fSpeed = (double)iSize / 1048576;
     		 s=formatter.format(fSpeed) + "MB";
    		
         }
         else{
         	double fSpeed = (double)iSize / 1073741824;
         	 s=formatter.format(fSpeed) + "GB";
         	
         }
         return s;            
    }
	 
		public static String FormatTime(int time) 
		{
	      int totalSeconds=time/1000;
	      int minute =totalSeconds / 60;
	      int hour =minute / 60;
	      minute=minute% 60;
	      // Milliseconds become mm:ss with minutes wrapped at 60. For example, 125000 gives 02:05,
	      // and 3725000 also gives 02:05 because hours are not printed.
	      return String.format("%02d:%02d",minute,totalSeconds%60);
		}
		public static final String ROOT_DIRECTORY = "WallpaperAndRing/";
		public static final String RINGTONE_DIRECTORY = "Ringtone/";
		public static final String NOTIFICATION_DIRECTORY = "Notification/";
		public static final String ALARM_DIRECTORY = "Alarm/";
		public static final String CONTACT_DIRECTORY = "Contact/";
		/**
		 * @return The external storage path when mounted, otherwise the data directory path.
		 */
		public static String getRoot() {
			String root;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				root = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				root = Environment.getDataDirectory().getAbsolutePath();
			}
			return root;
		}

}
