/*
 * A clickable text span that draws its text in the colour wqC and, on click, opens its url with an
 * ACTION_VIEW intent. The click does nothing when the url is blank or when WeiboManager reports
 * that Weibo is not installed.
 */
package com.evlato.weiqstore.ui.customUi.texts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;
import com.evlato.weiqstore.util.StringUtils;

public class UrlSpan extends ClickableSpan
{
    String text;
    String url;
    Context context;

    public UrlSpan(String text, String url, Context context)
    {
        this.text = text;
        this.url = url;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Only the colour is set. Because super is not called, ClickableSpan's default underline
        // is not applied.
        ds.setColor(context.getResources().getColor(R.color.wqC));
    }

    @Override
    @Instrumented
    public void onClick(View widget)
    {
        VdsAgent.onClick(this, widget);
        if(StringUtils.isBlank(url))
            return ;
        // Both checks return silently, with no fallback to another app.
        if(!WeiboManager.getInstance().isWeiboInstalled())
            return ;

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
