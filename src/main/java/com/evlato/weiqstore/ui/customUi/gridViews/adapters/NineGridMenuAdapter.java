/*
 * Inflates a fresh cell for every position and fills it from one MenuData: icon, label, optional
 * tips, optional background and the item's own click listener. Because each cell is new, nothing
 * from an earlier item can carry over. The VISIBLE branch for tips therefore only overrides
 * whatever default the layout gives tvTips.
 */
package com.evlato.weiqstore.ui.customUi.gridViews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.common.MenuData;
import com.evlato.weiqstore.util.StringUtils;

import java.util.List;

/**
 * 九宫格菜单的adapter，每格显示图标、名称和提示数字
 * GridView没有OnItemClickListener，点击由每格的onClickListener处理
 */
public class NineGridMenuAdapter extends ArrayAdapter<MenuData> {

    private int layoutResId;
    private List<MenuData> items;
    private Context context;

    public NineGridMenuAdapter(Context context, int layoutResId, List<MenuData> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, parent, false);

        MenuData item = items.get(position);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        // The icon is set as a resource id with no check, so every item needs a valid one.
        ivIcon.setImageResource(item.icon);

        TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        tvLabel.setText(item.label);

        // 没有提示内容时隐藏提示
        TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
        // Blank tips, by StringUtils.isBlank, hide the badge entirely rather than showing an empty
        // one.
        if (StringUtils.isBlank(item.tips)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(item.tips);
        }

        // bg为0时保留布局中的背景
        if (item.bg != 0) {
            view.setBackgroundResource(item.bg);
        }

        // The listener is attached to the whole cell, so each item decides what a tap does. A null
        // listener leaves the cell with no click handler of its own.
        view.setOnClickListener(item.onClickListener);

        return view;
    }
}
