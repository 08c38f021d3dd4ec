/*
 * Order tab that swaps in a layout holding only a title and shows selection by background color
 * alone.
 */
package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evlato.weiqstore.R;

/**
 * 订单 TAB 样式
 * 背景 选中为 F6F6F6，未选中为 白色
 */
public class CustomTabOrder extends CustomTab {
    public CustomTabOrder(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void init(Context context) {
        // CustomTab's constructor already dispatches to this override and this constructor calls
        // it again, so views are cleared first to avoid a second inflated copy.
        removeAllViews();
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_item_order, this);
        title = (TextView) this.findViewById(R.id.title);
        title.setVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            this.setBackgroundColor(0xfff6f6f6);
        } else {
            this.setBackgroundColor(Color.WHITE);
        }
    }
}
