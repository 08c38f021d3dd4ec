/*
 * When expanded, only the height spec is replaced. When not expanded, both specs reach ListView
 * unchanged.
 */
package com.evlato.weiqstore.ui.customUi.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可展开的ListView：展开后高度包含所有行，不再自己滚动，可以放进滚动页面或面板中
 * 默认不展开，与普通ListView相同
 */
public class ExpandableHeightListView extends ListView {
    private boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // requestLayout makes the new mode apply on the next measure pass; without it the old
        // height would stay until something else triggered a layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // 用不受限的AT_MOST高度测量，ListView会测量所有行并返回总高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
