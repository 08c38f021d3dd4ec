/*
 * Static date helpers on the device's default time zone. They give a yyyyMMddHHmmss stamp of now,
 * the current epoch milliseconds and the current minute as two digits. A zero-padding helper is
 * shared by both string forms.
 */
package com.evlato.weiqstore.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 关于日期时间转换的工具类 
 */
public class DateUtils {
	/********************* 日期处理 *************************/
	/**
	 * 当前时间转换成字符串
	 */
	public static String formatNow() {
		Date date = new Date();
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTime(date);
		//格式：yyyyMMddHHmmss
		return greCal.get(Calendar.YEAR) + 
				padTwoDigits(greCal.get(Calendar.MONTH) + 1) + //月份从0开始
				padTwoDigits(greCal.get(Calendar.DAY_OF_MONTH)) +  
				padTwoDigits(greCal.get(Calendar.HOUR_OF_DAY)) +  
				padTwoDigits(greCal.get(Calendar.MINUTE)) + 
				padTwoDigits(greCal.get(Calendar.SECOND));
	}
	
	public static long currentTimeMillis(){
		return new Date().getTime();
	}

	public static String currentMinuteString(){
		Date date = new Date();
		GregorianCalendar greCal = new GregorianCalendar();
		greCal.setTime(date);
		return padTwoDigits(greCal.get(Calendar.MINUTE));
	}
	/**
	 * 不足两位时在前面补0
	 */
	public static String padTwoDigits(Integer value){
		// Pads only values below 10: 7 gives "07" and 12 gives "12"; the year in formatNow passes
		// through unpadded.
		if(value < 10) return "0" + value;
		return value + "";
	}


}
