/*
 * Fills a single-choice list of trade categories: each row shows the category picture through
 * ImageDisplayManager and its class name. A check image is visible only on the row at the stored
 * selected index. setSelectedPosition updates that index and redraws the list, and the initial -1
 * leaves every row unchecked.
 */
package com.evlato.weiqstore.control.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.model.readPromotion.TradeData;

import java.util.List;

public class TradeAdapter extends ArrayAdapter<TradeData> {

    
    private int layoutResId;
    private List<TradeData> items;
    private Context context;

    private int selectedPosition = -1;


    public TradeAdapter(Context context, int textViewResourceId,List<TradeData> items) {
        super(context, textViewResourceId,items);


        this.context = context;
        layoutResId = textViewResourceId;
        this.items = items;


    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = vi.inflate(layoutResId, parent,false);

        // position must be below items.size(); this is the same list that was handed to the
        // ArrayAdapter superclass.
        TradeData item = items.get(position);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);

        ImageDisplayManager.getInstance().displayImage(item.pic, imgIcon, 0, 0);


        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(item.classname);
        ImageView imgChecked = (ImageView) view.findViewById(R.id.img_checked);
        if(position == selectedPosition)
        {
            imgChecked.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the check image's space, so the row text does not shift when the
            // selection changes.
            imgChecked.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        // Redraws the rows so the check moves to the new position.
        notifyDataSetChanged();
    }

}
