/*
 * Static helpers for the clipboard, the soft keyboard and installed-package checks. Each gets its
 * system service or package manager from Application.getInstance(), so none can run before
 * Application.onCreate has set the instance.
 */
package com.evlato.weiqstore.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evlato.weiqstore.app.Application;

/**
 * 关于系统处理的工具类
 */
public class SystemUtils {
	/**
	 * 复制到剪切板
	 * @param text 文本
	 */
	public static void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) Application
				.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		// Trimmed, so copied text carries no leading or trailing whitespace.
		text=text.trim();//过滤空格
		clipboard.setText(text);
	}
	
	/**
	 * 将软键盘隐藏掉
	 */
	public static void hideKeyboard(Activity activity) {
		// Without a focused view there is no window token to hide the keyboard from, so this
		// returns early.
		if (activity.getCurrentFocus() == null) return;
		InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService("input_method");
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		Log.d("SystemTools", "hide soft input");
	}
	
	/**
	 * 显示键盘
	 */
	public static void showKeyboard(View edit){
		// The view is made focusable and given focus first, because showSoftInput acts on the view
		// holding focus.
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService("input_method");
		imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		Log.d("SystemTools", "show soft input");
	}
	

	public static boolean isAppInstalled(String packageName) {
		boolean ret = false;
		// An empty name is never looked up and returns false; a NameNotFoundException is logged
		// and also gives false.
		if(packageName.length() > 0) {
			PackageManager pm = Application.getInstance().getPackageManager();
			try {
				ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (info != null) {
					ret = true;
				}
			}catch (PackageManager.NameNotFoundException e){
				Log.d("SystemTools", "找不到应用程序：" + packageName);
			}
		}
		return ret;
	}

	public static boolean isInputMethodActive(){
		InputMethodManager imm = (InputMethodManager) Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
}
