/*
 * Checks whether a string, after trimming, is an unsigned decimal number.
 */
package com.evlato.weiqstore.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对数字字符串处理的工具类
 */
public class NumberUtils {
	/********************* 参数验证部分 begin*************************/
	/**
	 * 判断是否为数字
	 */
	public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        str = str.trim();
        if (str.length() <= 0) {
            return false;
        }

        // Digits with an optional single fractional part: " 12.5 " passes, while "-3", "5." and
        // ".5" fail.
        Pattern pattern = Pattern.compile("\\d+(?:\\.\\d+)?");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
		Log.d("MathTools", "该值为数字");
        return true;
    }

}
