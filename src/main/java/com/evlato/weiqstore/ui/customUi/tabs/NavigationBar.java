/*
 * Navigation tab built on AdvCustomTab with an extra tips text; setRid must run first, since it is
 * where tips is found.
 */
package com.evlato.weiqstore.ui.customUi.tabs;

import android.content.Context;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.util.StringUtils;

/**
 * 程序 导航 TAB栏位样式
 */
public class NavigationBar extends AdvCustomTab {
    private TextView tips;//提示内容

    public NavigationBar(Context context) {
        super(context);
    }

    @Override
    public void setRid(int resources) {
        super.setRid(resources);
        tips = (TextView) findViewById(R.id.ivTips1);
    }

    /**
     * 获取该TAB 的 提示内容
     *
     * @return
     */
    public TextView getTips() {
        return tips;
    }

    /**
     * 为该TAB 设定内容
     *
     * @param content
     */
    public void setTipsContent(String content) {
        if (StringUtils.isBlank(content)) {
            // Hiding leaves the old text in place, so getTipsContent still returns the previous
            // tips after a blank one.
            tips.setVisibility(GONE);
        } else {
            tips.setVisibility(VISIBLE);
            tips.setText(content);
        }
    }

    /**
     * 获取该TAB 的 提示内容
     *
     * @return
     */
    public String getTipsContent() {
        // Reads the view's text whether or not it is currently shown.
        return tips.getText().toString();
    }
}
