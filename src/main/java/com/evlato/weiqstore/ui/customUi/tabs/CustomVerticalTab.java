package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;

/**
 * 程序 TAB页面 栏目竖行的格式
 * <p>
 * 文字和图片 都为竖行排列
 */
public class CustomVerticalTab extends AdvCustomTab {

    /**
     * Behaves exactly as AdvCustomTab. The arrangement depends only on the layout given to setRid.
     */
    public CustomVerticalTab(Context context) {
        super(context);
    }
}
