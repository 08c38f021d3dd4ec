/*
 * Inflates a fresh cell for every position and fills its ivImage in one of two ways. For
 * LOCAL_TYPE it uses the item's drawable resource id. For any other type it loads the thumbnail
 * through ImageDisplayManager. It keeps its own reference to the list given to the constructor, so
 * getImageItem and getView read the same list that ArrayAdapter counts.
 */
package com.evlato.weiqstore.ui.customUi.gridViews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.model.common.ImageData;

import java.util.List;

/**
 * 九宫格图片的adapter，每格显示一张缩略图
 * 点击由GridView的OnItemClickListener处理，格子本身不处理点击
 */
public class NineGridImageAdapter extends ArrayAdapter<ImageData> {

    private int layoutResId;
    private List<ImageData> items;
    private Context context;

    public NineGridImageAdapter(Context context, int layoutResId, List<ImageData> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    /**
     * Reads the shared list directly; an out-of-range position throws, as List.get does.
     */
    public ImageData getImageItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, parent, false);

        ImageData item = items.get(position);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        // 本地图片用资源id，网络图片加载缩略图
        if (item.type == ImageData.LOCAL_TYPE) {
            ivImage.setImageResource(item.rid);
        } else {
            ImageDisplayManager.getInstance().displayImage(item.thumbnail, ivImage, 0, 0);
        }

        return view;
    }
}
