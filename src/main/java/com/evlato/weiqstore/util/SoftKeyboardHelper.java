/*
 * Compares a view's untranslated bottom edge with the window's visible frame and shifts the view
 * up by the overlap using translationY alone, so layout positions stay unchanged.
 */
package com.evlato.weiqstore.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

/**
 * 软键盘弹出时调整布局的工具类
 */
public class SoftKeyboardHelper {
	/**
	 * 软键盘遮住content时，把content上移被遮住的高度；键盘收起后复位。
	 * 在onLayout中调用，所以不请求重新布局，只改translationY，重复调用结果相同。
	 * @param root 用于取得窗口可见区域的根布局
	 * @param content 需要保持可见的内容
	 */
	public static void adjustLayout(Context context, View root, View content) {
		if (root == null || content == null) return;
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int[] location = new int[2];
		content.getLocationOnScreen(location);
		// 去掉已有的位移，得到content原本的底部位置
		int bottom = location[1] - (int) content.getTranslationY() + content.getHeight();
		// For example, an untranslated bottom at 1800 px and a visible bottom at 1200 px give 600
		// px covered. If the untranslated top is only 400 px below the visible top, the next step
		// cuts this to 400.
		int covered = Math.max(0, bottom - visible.bottom);
		// 上移不超过可见区域的顶部
		covered = Math.min(covered, Math.max(0, location[1] - (int) content.getTranslationY() - visible.top));
		// An unchanged value is not written again, since this runs on every layout pass.
		if (content.getTranslationY() != -covered) {
			Log.d("SoftKeyboardHelper", "covered: " + covered);
			content.setTranslationY(-covered);
		}
	}
}
