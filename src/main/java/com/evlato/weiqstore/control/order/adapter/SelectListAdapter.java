/*
 * Shows a SelectListData list as rows, each with a label and a checkbox. getView inflates a fresh
 * row for every position and copies the item's name and selected flag into it.
 */
package com.evlato.weiqstore.control.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.common.SelectListData;

import java.util.List;

public class SelectListAdapter extends ArrayAdapter<SelectListData>{

    private Context context;
    private List<SelectListData> items;
    private int layoutId;


    public SelectListAdapter(Context context,int layoutId, List<SelectListData> items) {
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

        // The items list is the one given to the ArrayAdapter superclass, so position indexes into
        // it directly.
        SelectListData item = this.items.get(position);

        TextView tvLabel = (TextView) itemView.findViewById(R.id.label);
        CheckBox chkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

        tvLabel.setText(item.getName());
        // The checkbox only reflects isSelected(); no listener is attached, so toggling it in the
        // row does not write back to the item through this adapter.
        chkBox.setChecked(item.isSelected());

        return itemView;
    }
}
