/*
 * Builds rows for forwarding entries, each with three parts. The first is the forwarded URL,
 * hidden when empty and opened through WeiboManager when tapped. The second is the entry text
 * followed by a clickable "查看推广页面>>" ("view promotion page") link that a UrlSpan binds to the link
 * field. The third is the review status text. Rows are inflated fresh on every call and read from
 * the same list given to the ArrayAdapter superclass.
 */
package com.evlato.weiqstore.control.order.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.model.myOrders.OrderContentData;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;
import com.evlato.weiqstore.ui.customUi.texts.UrlSpan;

import java.util.List;

public class OrderForwardAdapter extends ArrayAdapter<OrderContentData> {
    private Context context;
    private List<OrderContentData> items;
    private int layoutId;

    public OrderForwardAdapter(Context context,
                               int layoutId, List<OrderContentData> items) {
        super(context, layoutId, items);
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(layoutId, parent, false);

        // Final so the forward URL click listener captures this row's entry.
        final OrderContentData data = this.items.get(position);

        LinearLayout ll_first = (LinearLayout) itemView.findViewById(R.id.ll_first);
        //转发网址未填写，则不显示
        if (data.forwardurl.equals("")) {
            ll_first.setVisibility(View.GONE);
        }

        TextView textView_first = (TextView) itemView.findViewById(R.id.tvContent);//转发微博网址
        textView_first.setText(data.forwardurl);
        textView_first.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping opens the URL only when it is not blank, so a whitespace-only URL that
                // still shows its row does nothing.
                if (!StringUtils.isBlank(data.forwardurl)) {
                    WeiboManager.getInstance().openUrl(data.forwardurl);
                }
            }
        });
        // With an empty link the label stays empty, so the span below covers zero characters and
        // nothing clickable is appended.
        String str = "";//推广页面链接文字
        if (data.link.equals("")) {
            str = "";
        } else {
            str = "查看推广页面>>";
        }
        TextView textView_second = (TextView) itemView.findViewById(R.id.tvContent2);
        SpannableString span = new SpannableString(str);
        // The span covers the whole label, from 0 to its length, and carries both the label and
        // data.link for UrlSpan to act on.
        UrlSpan urlSpan = new UrlSpan(str, data.link, this.context);
        span.setSpan(urlSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText followed by append puts the link label right after the entry text.
        // LinkMovementMethod is required for taps on the span to reach UrlSpan.
        textView_second.setText(data.text);
        textView_second.append(span);
        textView_second.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textView_third = (TextView) itemView.findViewById(R.id.tvContent3);//状态
        String status = data.status;//状态

        // "0" maps to "待审核" (pending review), "1" to "已通过" (approved), and any other value to
        // empty text.
        String statusText = status.equals("0") ? "待审核" : status.equals("1") ? "已通过" : "";
        textView_third.setText(statusText);

        return itemView;
    }
}
