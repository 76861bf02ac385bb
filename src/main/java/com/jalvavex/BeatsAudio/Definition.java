/*
 * Holds shared constants and static helpers: directory names, the screen size recorded at startup,
 * a text offset chosen from that size, and formatters for file sizes and playback times. The
 * static display fields start at 0 and only hold real values after setDisplay has run, so any code
 * reading them must run after that call.
 */
package com.jalvavex.BeatsAudio;

import android.os.Environment;

import java.text.DecimalFormat;

//Defines 
public class Definition {
	
	//目录结构
	public static final String ROOT_DIRECTORY = "WallpaperAndRing/";//根目录
	public static final String RINGTONE_DIRECTORY = "Ringtone/";		//铃声路径，根目录下面的音乐目录
	public static final String ALARM_DIRECTORY = "Alarm/";			//闹铃路径，根目录铃声
	public static final String NOTIFICATION_DIRECTORY = "Notification/";//提示音路径，根目录铃声
	public static final String CONTACT_DIRECTORY = "Contact/"; //联系人路径，根目录联系人
	//共用变量
	public static int iDisplayWidth = 0;		//手机屏幕的宽度
	public static int iDisplayHeight = 0; 		//屏幕的高度
	
	public static int iButtonHeight = 0; 	//启动窗口的文字信息位置到屏幕下方的距离
	
	/**
	 * Stores the size, then picks iButtonHeight from iMinDisplay: 240 gives 20, 320 gives 45, 480
	 * and 1280 give 70, and any other value gives 50.
	 */
	public static void setDisplay(int iWidth, int iHeight){
		iDisplayWidth = iWidth;
		iDisplayHeight = iHeight;
		int iMinDisplay = Math.min(iDisplayWidth, iDisplayHeight);
		switch(iMinDisplay){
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
	//文件大小格式化
	public static String FormatFileSize(long fileSizeInByte)
	  {
	        String strFileSize = "";
	        long iSize = fileSizeInByte;
	        DecimalFormat formatter = new DecimalFormat("0.00");
	        // Units step by 1024. Under 1024 bytes the raw count is printed, e.g. 500 gives
	        // "500B". The KB branch truncates by integer division, so 1536 gives "1KB". MB and GB
	        // keep two decimals, e.g. 1572864 gives "1.50MB".
	        if (iSize < 1024)
	        {
	            strFileSize = iSize + "B";
	        }
	        else if (iSize < 1048576)
	        {
	            iSize = iSize / 1024;
	            strFileSize = iSize + "KB";
	        }
	        else if (iSize < 1073741824)
	        {
	            double fSpeed = iSize / (1024.0 * 1024.0);
	            strFileSize = formatter.format(fSpeed) + "MB";
	        }
	        else
	        {
	            double fSpeed = iSize / (1024.0 * (1024.0 * 1024.0));
	            strFileSize = formatter.format(fSpeed) + "GB";
	        }
	        return strFileSize;
	    }
	   //时间信息格式化方法
	  public static String FormatTime(int time){
		  // Milliseconds are truncated to whole seconds and printed as mm:ss, e.g. 125000 becomes
		  // 125 s and then "02:05".
		  String strTime = "";
		  int iTemp = time/1000;
		  int iSecond = iTemp%60;
		  int iMinute = iTemp/60;
		  int iHour = iMinute/60;
		  iMinute = iMinute%60;
		  
		  strTime = String.format("%02d:%02d",iMinute,iSecond);
		  
		  return strTime;
	  }
	  //获取安装目录
	  public static String getRoot(){
		  String sRoot = null;
		  // Uses external storage when it is mounted and otherwise the device data directory,
		  // returning an absolute path.
		  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			  sRoot = Environment.getExternalStorageDirectory().getAbsolutePath();//SDCARD目录
		  }else{
			  sRoot = Environment.getDataDirectory().getAbsolutePath();		//安装目录
		  }
		return sRoot;
	  }
}
