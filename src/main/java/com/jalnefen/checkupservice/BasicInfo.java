/*
 * Process-wide holder of request codes, preference keys, storage paths, the server URL and mutable
 * session state, plus date-formatting and calendar helpers. The fields are static and writable, so
 * any screen can read or replace them. The storage paths are built once from the external storage
 * directory when the class loads. The convert methods share static SimpleDateFormat instances,
 * which are not thread-safe, so calls should stay on one thread.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BasicInfo {
	
	public static final int REQ_CODE_LOGIN = 1001;
	public static final int REQ_CODE_MEMBERJOIN = 1002;
	public static final int REQ_CODE_RESULTCONFIRMACTIVITY = 1002;
	
	public static final int REQ_CODE_WARNING = 1003;
	public static final int REQ_CODE_GUIDEDETAILACTIVITY = 1001;
	
	public static final int PROGRESS_DIALOG = 107;
	
	static final String PREFID = "PHONEBOOK_LOGIN";
	static final String SAVEUSERID = "SAVEUSERID";
	static final String CHANGEPASSWD ="CHANGEPASSWD"; 
	static final String CHANGEPASSWDEDIT ="CHANGEPASSWDEDIT";
	static final String KEYID ="KEYID";
	static final String KEY_WARNING ="KEY_WARNING";
	
	
	
	public static String mobileNumber;
	
	/**
	 * Evaluated at class load, so a later change of the external storage directory is not
	 * reflected here.
	 */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +"com.jalnefen.checkupservice/.img/";
	public static String IMAGE_DESTINATION = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +"com.jalnefen.checkupservice/.img/img.zip";
	public static String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +"com.jalnefen.checkupservice/CHECKUPSERVICE.db";
	public static String DATABASE_PATH2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +"com.jalnefen.checkupservice/GUIDEDATABASE.db";
	
	
	/**
	 * Taken from the checkupservice.url system property when it is set, otherwise from the
	 * built-in default.
	 */
	public static String url = System.getProperty("checkupservice.url", "http://203.0.113.14:40001/");
	public static String CID ="1";
	public static boolean hideDisplayCheck =false;
	public static int curBottomMenuIdx = -1;
	
	public static int centerBottomMenuIdx =0;
	public static int GuideSubButton =0;
	
	public static UserInfo User;
	public static Point screenResolution;
	public static Date curDate;
	
	public static boolean isWideScreen =false;
	public static  boolean isLogin =false;
	
	
	// 날짜 관련
	public static  SimpleDateFormat dateDayNameFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
	public static  SimpleDateFormat timeFormat = new SimpleDateFormat("HH시 mm분");// 시 분
	public static  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//년 월 일(스트링)
	public static  SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy년 MM월 dd일");//년 월 일
	public static  SimpleDateFormat dateNameFormat = new SimpleDateFormat("yyyy년 MM월 dd일 HH시 mm분");//년월 일 시 분
	public static  SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//년 월 일 시 분
	public static  SimpleDateFormat dateDayFormat2 = new SimpleDateFormat("yyyyMMdd");
	
	public static  SimpleDateFormat dateTightFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	public static  SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	
	/**
	 * Parses with dateFormat and formats again with the same pattern, which normalises the text:
	 * lenient parsing accepts one-digit months and days, and they come back zero-padded.
	 * Unparseable input is logged and yields an empty string rather than null.
	 */
	public static String convertDate(String sdate)
	{
		Date temp = null;
		try 
		{
			temp = dateFormat.parse(sdate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		String szTime = "";
		if(temp != null)
		{
			szTime = dateFormat.format(temp);
		}
		return szTime;
	}
	
	/**
	 * Same round trip as convertDate but with dateFormat2, so the input must contain the same
	 * literal labels as the pattern.
	 */
	public static String convertDate2(String sdate)
	{
		Date temp = null;
		try 
		{
			temp = dateFormat2.parse(sdate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		String szTime = "";
		if(temp != null)
		{
			szTime = dateFormat2.format(temp);
		}
		return szTime;
	}
	
	/**
	 * Same round trip using the compact eight-digit day pattern.
	 */
	public static String convertDayDate(String sdate)
	{
		Date temp = null;
		try 
		{
			temp = dateDayFormat2.parse(sdate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		String szTime = "";
		if(temp != null)
		{
			szTime = dateDayFormat2.format(temp);
		}
		return szTime;
	}
	
	/**
	 * Unlike the others, this reads the dateTimeFormat pattern and writes the labelled
	 * dateNameFormat pattern, so it converts the text rather than only normalising it.
	 */
	public static String convertDateStringDay(String sdate)
	{
		Date temp = null;
		try 
		{
			temp = dateTimeFormat.parse(sdate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		String szTime = "";
		if(temp != null)
		{
			szTime = dateNameFormat.format(temp);
		}
		return szTime;
	}
	
	/**
	 * Round trip on the date-time pattern, normalising the text in the same way as convertDate.
	 */
	public static String convertDateString(String sdate)
	{
		Date temp = null;
		try 
		{
			temp = dateTimeFormat.parse(sdate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		String szTime = "";
		if(temp != null)
		{
			szTime = dateTimeFormat.format(temp);
		}
		return szTime;
	}
	

	/**
	 * month is 1-based and is shifted to GregorianCalendar's 0-based month; the result is a
	 * one-character weekday name. Out-of-range day or month values roll over under the calendar's
	 * lenient default.
	 */
	public static String DayofWeek(int year, int month, int day) {
		String dayofweek = "";
		int dat_of_week;
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1,day);
		dat_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dat_of_week) {
		case Calendar.SUNDAY:
			dayofweek = "일";
			break;
		case Calendar.MONDAY:
			dayofweek = "월";
			break;
		case Calendar.TUESDAY:
			dayofweek = "화";
			break;
		case Calendar.WEDNESDAY:
			dayofweek = "수";
			break;
		case Calendar.THURSDAY:
			dayofweek = "목";
			break;
		case Calendar.FRIDAY:
			dayofweek = "금";
			break;
		case Calendar.SATURDAY:
			dayofweek = "토";
			break;
		}
		return dayofweek;
	}

	/**
	 * month is 1-based, and subtracting 1 matches the 0-based Calendar month constants. February
	 * and any month outside 1 to 12 fall through to the leap-year rule: 2000 is divisible by 400
	 * and gives 29, while 1900 is divisible by 100 but not by 400 and gives 28.
	 */
	public static int getMonthLastDay(int year, int month) {
		switch (month - 1) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		case Calendar.FEBRUARY:
		default:
			return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) ? 29
					: 28;
		}
	}
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, 1000).show();
	}
	
}
