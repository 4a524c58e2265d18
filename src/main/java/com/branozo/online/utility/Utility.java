/*
 * Static helpers shared across the app: network and storage checks, dp-to-pixel conversion,
 * conversions between date strings, Calendars, Dates and second-based timestamps, and lookups that
 * turn numeric or string codes into Chinese display labels. The methods keep no state between
 * calls, except that addDate changes the Calendar it is given. The date helpers mostly use the
 * "yyyy-MM-dd" form, which getDate and changeDateFormat build from a Calendar. getSDCardPathDir
 * supplies the base directory that UniversalImageLoader puts its image cache under. Date parse
 * failures are printed and replaced with fallback values rather than thrown.
 */
package com.branozo.online.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.Character.UnicodeBlock;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
	static boolean DEBUG = false;
	private static String json_fileName = "json";

	public static DisplayMetrics dm;

	/**
	 * net_type is a ConnectivityManager network type; the result is false both when the device
	 * reports no info for that type and when the network exists but is not connected.
	 */
	public static boolean isNetConnected(Context context, int net_type) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(net_type);
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean IsValidString(String userName) {
		Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5\\w\\s]*$");
		Matcher mc = pattern.matcher(userName);
		return mc.matches();
	}

	/**
	 * An empty string returns true because the loop never runs; the first character outside the
	 * accepted blocks returns false at once.
	 */
	public static boolean isChinese(String strName) {
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (!isChinese(c)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The accepted blocks include CJK punctuation, general punctuation and full-width forms, so a
	 * string made only of such symbols also counts.
	 */
	private static boolean isChinese(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dp * scale);
	}

	/**
	 * Returns null when external storage is not mounted; UniversalImageLoader checks for that null
	 * to choose its fallback configuration.
	 */
	public static String getSDCardPathDir() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		String dirPath = null;
		if (sdCardExist) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();
			dirPath = sdDir.toString() + "/BranozoOnline";
		}

		return dirPath;
	}
	
	public static String getCurrentTime() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * Returns 1 when totalItems is not a multiple of 10 and 0 otherwise: 25 gives remainder 5,
	 * then 1; 30 gives 0.
	 */
	public static int calculatePageNumbers(int totalItems) {
		int pageNumbers = totalItems % 10;
		if (pageNumbers > 0) {
			pageNumbers = 1;
		}

		return pageNumbers;
	}

	/**
	 * Changes and returns the very Calendar the caller passed in; a negative days value moves it
	 * back.
	 */
	public static Calendar addDate(Calendar currentDate, int days) {
		Log.e("current Date", "" + currentDate.getTime());
		currentDate.add(Calendar.DAY_OF_MONTH, days);
		Log.e("current Date", "" + currentDate.getTime());
		return currentDate;
	}

	public static Calendar StringToDate(String dateString) {
		// If parsing fails, c still holds the current moment from getInstance, so callers get
		// "now" rather than null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
	    Date date;
	    Calendar c = Calendar.getInstance();
		try {
			date = sdf.parse(dateString);
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return c;
	}
	
	/**
	 * Unlike StringToDate, this returns null when the string does not parse.
	 */
	public static Date StringToDateNoCalendar(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;		
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
	   
		return date;
	}

	/**
	 * Any code outside the listed ones gets the same label as code 0.
	 */
	public static String HotelOrderStatus(int hotelOrderStatus) {
		String detail = "待处理";
		if (hotelOrderStatus == 0) {
			detail = "待处理";
		} else if (hotelOrderStatus == 1) {
			detail = "待确认";
		} else if (hotelOrderStatus == 2) {
			detail = "已确认";
		} else if (hotelOrderStatus == 10) {
			detail = "待取消";
		} else if (hotelOrderStatus == 11) {
			detail = "已取消";
		} else if (hotelOrderStatus == 20) {
			detail = "已离店";
		} else if (hotelOrderStatus == 21) {
			detail = "已完成";
		} else if (hotelOrderStatus == 22) {
			detail = "已关闭";
		} 

		return detail;
	}

	/**
	 * Ids 1 to 14 each have a label; any other id gives an empty string.
	 */
	public static String getHoteFeather(int featherId) {
		if (featherId == 1) {
			return "免费Wifi";
		} else if (featherId == 2) {
			return "收费Wifi";
		} else if (featherId == 3) {
			return "免费宽带";
		} else if (featherId == 4) {
			return "收费宽带";
		} else if (featherId == 5) {
			return "免费停车场";
		} else if (featherId == 6) {
			return "收费停车场";
		} else if (featherId == 7) {
			return "免费接机服务";
		} else if (featherId == 8) {
			return "收费接机服务";
		} else if (featherId == 9) {
			return "室内游泳池";
		} else if (featherId == 10) {
			return "室外游泳池";
		} else if (featherId == 11) {
			return "健身房";
		} else if (featherId == 12) {
			return "商务中心";
		} else if (featherId == 13) {
			return "会议室";
		} else if (featherId == 14) {
			return "酒店餐厅";
		} else {
			return "";
		}
	}

	/**
	 * Zero-pads single-digit values so date fields keep two digits: 5 becomes "05", 12 stays "12".
	 */
	public static String changeDateFormat(int day) {
		if (day < 10) {
			return "0" + day;
		}
		return day + "";
	}

	public static int changeTimeStringToNumber(String time) {
		// "09:30" becomes "0930" and then 930, so times can be compared as numbers; any non-digit
		// other than the colon throws NumberFormatException.
		return Integer.parseInt(time.replace(":", ""));
	}

	public static String checkPayment(int payment) {
		return payment == 1 ? "到店支付"
				: "预付";
	}

	/**
	 * Both strings need the full date-and-time form. Integer division truncates, so times 36 hours
	 * apart give 1, and a parse failure gives 0.
	 */
	public static long getDiffDays(String date1, String date2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long diff;
		long days = 0;
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			diff = d2.getTime() - d1.getTime();
			days = diff / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
		Bitmap image = null;
		// The name is lowercased before lookup, whatever case the caller used.
		fileName = fileName.toLowerCase();
		AssetManager am = context.getAssets();
		// Returns null if the asset cannot be opened; decodeStream can also return null for data
		// it cannot decode.
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}
	public static String getDate(Calendar c){
		// Calendar.MONTH counts from zero, hence the +1: month index 0 is written as "01".
		String date =  c.get(Calendar.YEAR) +"-"+changeDateFormat(c.get(Calendar.MONTH) + 1) + "-"+changeDateFormat(c.get(Calendar.DAY_OF_MONTH));
		return date;
	}
	
	/**
	 * Each comparison runs on its own, so a code that matches no constant leaves the empty string;
	 * a null cerType throws NullPointerException.
	 */
	public static String getCertType(String cerType){
		String type = "";
		if(cerType.equals(Constants.CertType_ID)){
			type = "身份证";
		}
		if(cerType.equals(Constants.CertType_Taiwan)){
			type = "台胞证";
		}
		if(cerType.equals(Constants.CertType_Officer)){
			type = "军官证";
		}
		if(cerType.equals(Constants.CertType_Soldier)){
			type = "士兵证";
		}
		if(cerType.equals(Constants.CertType_Passport)){
			type = "护照";
		}
		if(cerType.equals(Constants.CertType_Other)){
			type ="其他";
		}
		return type;
	}
	
	public static long getTimeStamp(String time) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date;		
		long l =0;
		try {		
			date = df.parse(time);
		
			Calendar calendar=Calendar.getInstance();
			 
	        calendar.setTime(date);
	         
	         
	        // Dividing the milliseconds by 1000 gives seconds at local midnight of that day; 0 is
	        // returned when parsing fails.
	        l=calendar.getTimeInMillis()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
			
		}
		return l;
	}
	
	
	
	 
    public static String timeStampToDate(long lt) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // lt is in seconds, hence the *1000; characters 0–10 of the formatted "yyyy-MM-dd HH:mm"
        // text are the date part.
        String sd = sdf.format(new Date(lt*1000)).substring(0, 10);
        
        return sd;
    }
    
    public static String timeStampToHour(long lt) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Characters 11–16 of the formatted "yyyy-MM-dd HH:mm" text are the HH:mm part.
        String sd = sdf.format(new Date(lt*1000)).substring(11, 16);
        
        return sd;
    }
    
    public static String TripOrderStatus(String orderStatus){
    	// Codes "2" to "5" each pick a status; any other code keeps the Trip_Order_Status_NoPay
    	// default, and a null string throws NullPointerException.
    	String status = Constants.Trip_Order_Status_NoPay;
    	if(orderStatus.equals("2")){status = Constants.Trip_Order_Status_YesPay;}
    	if(orderStatus.equals("3")){status = Constants.Trip_Order_Status_Success;}
    	if(orderStatus.equals("4")){status = Constants.Trip_Order_Status_Confirm;}
    	if(orderStatus.equals("5")){status = Constants.Trip_Order_Status_Cancel;}
    	return status;
    }
    public static boolean isChild(String birthday, String endDay) {
		boolean flag = false;
		// Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number, so a
		// difference of 20000 means two years apart on the same month and day.
		long birthdayNumber = Integer.parseInt(birthday.replace("-", ""));
		long endDayNumber = Integer.parseInt(endDay.replace("-", ""));
		// Dates compared as yyyyMMdd numbers: at least 2 and under 12 years apart
		if (endDayNumber - birthdayNumber >= 20000 && endDayNumber - birthdayNumber < 120000) {
			flag = true;
		}
		return flag;
	}
    
    public static String GetBirthdayFromIDNum(String IDNum) {
		// Characters 6 to 13 of the ID number are read as yyyyMMdd and rewritten with dashes; a
		// string shorter than 14 characters throws StringIndexOutOfBoundsException.
		String value = IDNum.substring(6, 14);
		value = value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8);
		return value;
	}
}
