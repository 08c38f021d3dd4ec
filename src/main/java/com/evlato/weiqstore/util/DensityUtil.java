/*
 * Static helpers. The dp conversions multiply by the density of the application's resources, so
 * they need Application.getInstance() to be set but no Activity. The screen-size methods query the
 * given activity's default display.
 */
package com.evlato.weiqstore.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.evlato.weiqstore.app.Application;

/**
 * 屏幕密度与尺寸换算的工具类
 * 密度取自应用的resources，不依赖MainActivity是否已初始化Dimens
 */
public class DensityUtil {
	/**
	 * dp转换为px
	 */
	public static float dpToPx(float dp) {
		// The result is not rounded: at density 2.0, 16 dp gives 32.0 px, and at 1.5, 7 dp gives
		// 10.5.
		return dp * Application.getInstance().getResources().getDisplayMetrics().density;
	}

	/**
	 * dip转换为px，与dpToPx相同
	 */
	public static float dip2px(float dp) {
		return dpToPx(dp);
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
