/*
 * Holds shared storage folder names and the static display size with a button height derived from
 * it. It also has helpers that format byte counts and millisecond times and pick the storage root.
 */
package com.jalvavex.xjNeverStop;

import android.os.Environment;

import java.text.DecimalFormat;

public class Definition {
	public  static final String ROOT_DIRECTORY="WallpaperAndRing/";	
	public  static final String RINGTONE_DIRECTORY="Ringtone/";
	public static final String NOTIFICATION_DIRECTORY="Notification/";
	public static final String ALARM_DIRECTORY="Alarm/";
  public  static  int iDisplayWidth = 0;
  public static int iDisplayHeight = 0;
  public  static int iButtonHeight = 0;
  public static final String CONTACT_DIRECTORY="Contact/";

  public static void setDisplay(int iWidth, int iHeight)
  {
    iDisplayWidth = iWidth;
    iDisplayHeight = iHeight;
	int iMinDisplay=Math.min(iDisplayWidth, iDisplayHeight);
	// Button height keys on the shorter side: 480x800 gives 70, and 720x1280 falls to the default
	// 50.
	switch(iMinDisplay){
	case 240: iButtonHeight=20;break;
	case 320: iButtonHeight=45;break;
	case 480: iButtonHeight=70;break;
	case 1280: iButtonHeight=70;break;
	default:iButtonHeight=50;
	}

  }

  public static String FormatFileSize(long fileSizeInByte) {
    long iSize = fileSizeInByte;
    String s;
    DecimalFormat formatter = new DecimalFormat("0.00");
    if (iSize < 1024L)
      s = iSize + "B";
    else if (iSize < 1048576L)
    {
      // Integer division truncates, so 1536 bytes shows as 1KB.
      iSize /= 1024L;
      s = iSize + "KB";
    }
    else if (iSize < 1073741824L)
    {
      // Megabytes and gigabytes keep two decimals: 1572864 bytes gives 1.50MB.
      double fSpeed = iSize / 1048576.0D;
      s = formatter.format(fSpeed) + "MB";
    } else {
      double fSpeed = iSize / 1073741824.0D;
      s = formatter.format(fSpeed) + "GB";
    }

    return s;
  }

  public static String FormatTime(int time) {
    time /= 1000;
    int minute = time / 60;
    int hour = minute / 60;
    int second = time % 60;
    // Hours are left out of the result: 3725000 ms is 62 min 5 s and prints 02:05.
    minute %= 60;
    return String.format("%02d:%02d", new Object[] { Integer.valueOf(minute), Integer.valueOf(second) });
  }


  public static String getRoot()
  {
    String root_directory = "/";
    // Uses external storage when its state is mounted, otherwise the data directory.
    if (Environment.getExternalStorageState().equals("mounted"))
      root_directory = Environment.getExternalStorageDirectory().getAbsolutePath();
    else {
      root_directory = Environment.getDataDirectory().getAbsolutePath();
    }
    return root_directory;
  }
}
