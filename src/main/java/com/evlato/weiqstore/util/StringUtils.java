/*
 * String helpers for blank checks, wrapping text in an HTML font tag, masking a range of
 * characters, and left zero-padding.
 */
package com.evlato.weiqstore.util;

import android.util.Log;

/**
 * 对字符串处理的工具类
 */
public class StringUtils {
	
	/********************* 参数验证部分 begin*************************/
	/**
	 * 检查字符串是否为空(去除空格判断)
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().equals("");
	}

	/********************* 文本格式化部分 new *************************/
	/**
	 * 对文本包裹上html的font标签，并使用指定的颜色
	 */
	public static String wrapColor(String text, String color){
		return "<font color=\"" +color +"\">" +text +"</font>";
	}
	
	/**
	 * 将指定字符串中from到to范围内的每个字符替换为delta
	 */
	public static String replaceRange(String s, String delta, int from, int to){
		// Ranges past the end return s unchanged, and a negative from is clamped to 0. Example:
		// ("abcdefgh", "*", 2, 5) keeps "ab" and "fgh" and gives "ab***fgh".
		if(from > s.length() || to > s.length()) return s;
		Log.d("StringTools", s);
		from = Math.max(from, 0);
		to = Math.min(to, s.length());
		String head = s.substring(0, from);
		String tail = s.substring(to, s.length());
		String ret = "";
		for(int i = 0, cnt = to - from; i < cnt; i++) {
			ret += delta;
		}
		return head + ret + tail;
	}

	/**
	 * 在字符串左侧补0
	 */
	public static String padLeft(String s, int length) {
	    if (s.length() < length) {
	      String ret = "";
	      // Builds length zeros, appends s, then drops s.length() leading characters: ("42", 5)
	      // gives "0000042", then "00042".
	      while (ret.length() < length) {
	        ret += "0";
	      }
	      ret += s;
	      s = ret.substring(s.length());
	    }
	    return s;
	}

}
