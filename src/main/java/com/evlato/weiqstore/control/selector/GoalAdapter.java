/*
 * Fills a single-choice list of goals: each row shows the goal's picture, loaded through
 * ImageDisplayManager, and its name, with a checkbox ticked only on the row whose index equals the
 * stored selection. Callers change the selection with setSelectedPosition, which triggers a redraw
 * so every visible row re-evaluates its checkbox.
 */
package com.evlato.weiqstore.control.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.model.readPromotion.GoalData;

import java.util.List;

public class GoalAdapter extends ArrayAdapter<GoalData> {

    
    private int layoutResId;
    private List<GoalData> items;
    private Context context;

    /**
     * Index of the chosen row; -1 matches no row, so nothing is ticked until a selection is set.
     */
    private int selectedPosition = -1;


    public GoalAdapter(Context context, int textViewResourceId,List<GoalData> items) {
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

        // A fresh row is inflated on every call, so no checkbox state carries over from an earlier
        // row.
        View view = vi.inflate(layoutResId, parent,false);

        GoalData item = items.get(position);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);

        ImageDisplayManager.getInstance().displayImage(item.pic, imgIcon, 0, 0);


        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(item.targetname);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        if(position == selectedPosition)
        {
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }





        return view;
    }


    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        // Redraw so the previously ticked row is cleared and the new one is ticked.
        notifyDataSetChanged();
    }

}
