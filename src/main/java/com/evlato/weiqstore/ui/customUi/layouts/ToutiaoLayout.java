/*
 * Inflates a fixed layout into itself and fills it once, in the constructor, from one
 * OrderContentData: the title, guide and content texts and the url row. The texts are not
 * refreshed later. When the url is blank the url row is hidden. Otherwise tapping it passes the
 * url to WeiboManager.openUrl.
 */
package com.evlato.weiqstore.ui.customUi.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.myOrders.OrderContentData;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;
import com.evlato.weiqstore.util.StringUtils;

/**
 * 订单详情中的头条文章：题目、导言、内容和头条的url
 * 列表中这一行不显示标签，所以标签也在本布局中
 */
public class ToutiaoLayout extends FrameLayout {

    /**
     * There is no (Context, AttributeSet) constructor, so this view can only be created in code,
     * never declared in XML.
     */
    public ToutiaoLayout(Context context, final OrderContentData content) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_toutiao, this);

        ((TextView) findViewById(R.id.tvTitle)).setText(content.longtitle);
        ((TextView) findViewById(R.id.tvGuide)).setText(content.longguide);
        ((TextView) findViewById(R.id.tvContent)).setText(content.longcontent);

        // 没有头条url时不显示，点击用浏览器打开
        TextView tvUrl = (TextView) findViewById(R.id.tvUrl);
        if (StringUtils.isBlank(content.topArt_url)) {
            tvUrl.setVisibility(GONE);
        } else {
            tvUrl.setText(content.topArt_url);
            tvUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeiboManager.getInstance().openUrl(content.topArt_url);
                }
            });
        }
    }
}
