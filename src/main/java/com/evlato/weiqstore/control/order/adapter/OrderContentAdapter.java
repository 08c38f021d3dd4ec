/*
 * Builds a row for each order content entry: its text, a grid of images split from the
 * comma-separated pic field, a tappable link and a review status. The images feed a
 * NineGridImageAdapter. Tapping one runs that image's own click listener if it has one; otherwise
 * it opens a full-screen BigImagePanel through showBigImage. The picture and link sections are
 * hidden when their field is exactly the empty string. The image overlay needs the adapter's
 * context to be an Activity.
 */
package com.evlato.weiqstore.control.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.model.common.ImageData;
import com.evlato.weiqstore.model.myOrders.OrderContentData;
import com.evlato.weiqstore.thirdPart.weibo.WeiboManager;
import com.evlato.weiqstore.ui.customUi.gridViews.ExpandableGridView;
import com.evlato.weiqstore.ui.customUi.gridViews.adapters.NineGridImageAdapter;
import com.evlato.weiqstore.ui.customUi.panel.BigImagePanel;

import java.util.ArrayList;
import java.util.List;

public class OrderContentAdapter extends ArrayAdapter<OrderContentData> {

    private Context context;
    private List<OrderContentData> items;
    private int layoutId;

    public OrderContentAdapter(Context context,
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

        // Final so the grid and link listeners capture this row's entry.
        final OrderContentData data = this.items.get(position);

        LinearLayout ll_second = (LinearLayout) itemView.findViewById(R.id.ll_second);
        LinearLayout ll_third = (LinearLayout) itemView.findViewById(R.id.ll_third);

        //图片和网址未填写，则不显示


        TextView textView = (TextView) itemView.findViewById(R.id.tvContent);//内容
        textView.setText(data.text);

        // Hides the picture section only for an exactly empty pic; the grid below is still built
        // either way.
        if (data.pic.equals("")) {
            ll_second.setVisibility(View.GONE);
        }
        final List<ImageData> datas = new ArrayList<ImageData>();
        // For example, "a.jpg,b.jpg" gives two ImageData items whose thumbnail and bmiddle are the
        // same URL. An empty pic splits to one empty element, but its section is hidden.
        String[] pics = data.pic.split(",");
        for(int i = 0; i< pics.length;i++){
            ImageData imageData = new ImageData();
            imageData.thumbnail = pics[i];
            imageData.bmiddle = pics[i];
            datas.add(imageData);
        }
        ExpandableGridView gridview = (ExpandableGridView) itemView.findViewById(R.id.gridView);
        gridview.setVisibility(View.VISIBLE);
        final NineGridImageAdapter adapter = new NineGridImageAdapter(context, R.layout.image_loader, datas);
        // Looks the tapped image up by position in the grid adapter. A null clicListener falls
        // back to the full-size view using bmiddle.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if(adapter.getImageItem(position).clicListener == null){
                    showBigImage(adapter.getImageItem(position).bmiddle);
                }else{
                    adapter.getImageItem(position).clicListener.onClick(view);
                }
            }
        });
        gridview.setAdapter(adapter);

        // Hides the link row only for an exactly empty link; the click handler separately skips
        // blank links via StringUtils.isBlank.
        if (data.link.equals("")) {
            ll_third.setVisibility(View.GONE);
        }

        TextView textView_third = (TextView) itemView.findViewById(R.id.tvContent3);
        textView_third.setText(data.link);
        textView_third.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!StringUtils.isBlank(data.link)) {
                    WeiboManager.getInstance().openUrl(data.link);
                }
            }
        });

        TextView textView_fourth = (TextView) itemView.findViewById(R.id.tvContent4);//状态

        String status = data.status;

        // "0" shows "待审核" (pending review), "1" shows "已通过" (approved), and any other value leaves
        // the status blank.
        String statusText = status.equals("0") ? "待审核" : status.equals("1") ? "已通过" : "";
        textView_fourth.setText(statusText);

        return itemView;
    }

    /**
     * Casts the context to Activity, which throws ClassCastException for any other context. It
     * adds a full-screen panel over the activity content and loads the image; tapping the panel
     * removes it. Each call adds a new panel.
     */
    public  void showBigImage(String id){
        final BigImagePanel panel = new BigImagePanel(this.context);
        ((Activity)context).addContentView(panel , new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        panel.loadImage(id);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                panel.removeFromParent();
            }
        });

    }
}
