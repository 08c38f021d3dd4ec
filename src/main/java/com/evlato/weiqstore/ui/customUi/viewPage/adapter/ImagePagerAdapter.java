/*
 * A PagerAdapter that presents a list of banner items as an effectively endless run of images.
 * Each page position maps back to an item by modulo. Each page is an ImageView built on demand and
 * removed when destroyed. A click posts a LinkPageEvent through EventDispatcher, describing the
 * page to open.
 */
package com.evlato.weiqstore.ui.customUi.viewPage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.control.apps.event.LinkPageEvent;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.ui.customUi.viewPage.model.BannerItem;
import com.evlato.weiqstore.util.StringUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<BannerItem> items;
    private Context context;

    public ImagePagerAdapter(Context context, List<BannerItem> list) {
        this.context = context;
        items = list;
    }

    /**
     * The count is the list size times 1,000,000, so the pager can start midway and scroll far in
     * both directions. An empty list gives 0 pages, and a list of 2148 or more items overflows
     * int.
     */
    @Override
    public int getCount() {
        // 设置成最大，让用户看不到边界
        return items.size() * 1000000;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own ImageView, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With 3 items, position 1500004 maps to item 1500004 % 3 = 1.
        int index = position % items.size();
        final BannerItem item = items.get(index);
        // A positive local resource id takes precedence; otherwise ImageDisplayManager loads the
        // image from imageUrl.
        if (item.imageRes > 0 ) {
            imageView.setImageResource(item.imageRes);
        } else {
            ImageDisplayManager.getInstance().displayImage(item.imageUrl, imageView,
                    0, 0);
        }

        // This overrides the FIT_XY set above, so images are cropped to fill the page.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String key = item.linkPage;
                Log.d("", key);
                // A blank link does nothing. Codes 101 and 102 carry the item's actName and link
                // along with the key; any other key is posted on its own.
                if (key.equals("") || StringUtils.isBlank(key)) {
                } else if (key.equals("101") || key.equals("102")) {
                    EventDispatcher.postEvent(new LinkPageEvent("shwo page", key, item.actName,
                            item.link));
                } else {
                    EventDispatcher.postEvent(new LinkPageEvent("shwo page", key));

                }
            }

        });
        // PagerAdapter leaves it to instantiateItem to add the page to the container, and
        // destroyItem removes the same view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
