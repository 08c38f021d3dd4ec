/*
 * Renders each MyPromotionData as one row showing its name and creation time, using the layout
 * resource passed in.
 */
package com.evlato.weiqstore.control.promotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.myPromotions.MyPromotionData;

import java.util.List;

public class PromotionAdapter extends ArrayAdapter<MyPromotionData> {
    private Context context;
    private int layoutResId;
    private List<MyPromotionData> promotions;

    public PromotionAdapter(Context context, int layoutResourceId, List<MyPromotionData> cases) {
        super(context, layoutResourceId, cases);
        this.context = context;
        this.promotions = cases;
        this.layoutResId = layoutResourceId;


    }

    /**
     * A fresh row is inflated on every call and the recycled view passed in is not reused. Rows
     * are read from the same list given to the superclass, so changes to that list appear once the
     * adapter is refreshed.
     */
    @Override
    public View getView(int pos, View view, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(this.layoutResId, parent, false);

        // The creation time is joined to an empty string, so a null value shows as the text
        // "null".
        MyPromotionData promotion = promotions.get(pos);
        ((TextView) view.findViewById(R.id.tvName)).setText(promotion.name);
        ((TextView) view.findViewById(R.id.tvTime)).setText("" + promotion.createTime);

        return view;
    }
}
