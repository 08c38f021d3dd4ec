/*
 * Compound view that inflates its icon and text into itself and offers setters for both. The text
 * goes through Html.fromHtml, so tags in it are rendered rather than shown.
 */
package com.evlato.weiqstore.ui.customUi.layouts;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.weiqstore.R;

/**
 * 列表为空时的提示：一个图标和一段文字
 */
public class WarningLayout extends LinearLayout {
    private ImageView icon;
    private TextView text;

    public WarningLayout(Context context, AttributeSet attrs) {
        // attrs要传给父类，否则布局中的id会丢失
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_warning, this);
        // Both children are looked up once here and reused by the setters.
        icon = (ImageView) findViewById(R.id.ivWarningIcon);
        text = (TextView) findViewById(R.id.tvWarningText);
    }

    /**
     * Takes a drawable resource id.
     */
    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    /**
     * 文字按html显示，可以带StringUtils.wrapColor的颜色
     */
    public void setText(String html) {
        text.setText(Html.fromHtml(html));
    }
}
