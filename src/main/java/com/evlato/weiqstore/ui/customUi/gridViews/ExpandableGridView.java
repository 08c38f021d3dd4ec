/*
 * Replaces only the height spec, and the width spec passes through unchanged, so the columns still
 * follow the parent's width.
 */
package com.evlato.weiqstore.ui.customUi.gridViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 始终展开的GridView：高度包含所有行，不再自己滚动，可以放在列表行或滚动页面中
 * 列数由布局文件决定
 */
public class ExpandableGridView extends GridView {

    /**
     * Only the XML-inflation constructor exists, so this view comes from layouts rather than from
     * code.
     */
    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 用不受限的AT_MOST高度测量，GridView会测量所有行并返回总高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
    }
}
