/*
 * Fills a single-choice list of plain strings, each row showing the same fixed icon and the text.
 * The row whose index equals the stored selection shows its check image and red text, while all
 * others hide the image and use the other color. setSelectedPosition stores the new index and asks
 * the list to redraw.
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

import java.util.List;

public class SelectableStringAdapter extends ArrayAdapter<String> {

    
    private int layoutResId;
    private List<String> items;
    private Context context;

    /**
     * -1 means no row is selected, since no list index equals it.
     */
    private int selectedPosition = -1;


    public SelectableStringAdapter(Context context, int textViewResourceId,List<String> items) {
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

        String item = items.get(position);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);

        imgIcon.setImageResource(R.drawable.yusuanbeijing);


        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(item);
        ImageView imgChecked = (ImageView) view.findViewById(R.id.img_checked);
        if(position == selectedPosition)
        {
            imgChecked.setVisibility(View.VISIBLE);
            tvName.setTextColor(tvName.getResources().getColor(R.color.wqRed));
        }
        else
        {
            // INVISIBLE rather than GONE keeps the check image's space, so the row layout stays
            // the same whether or not it is checked.
            imgChecked.setVisibility(View.INVISIBLE);
            tvName.setTextColor(tvName.getResources().getColor(R.color.wqD1));
        }



        return view;
    }


    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        // Triggers getView for the visible rows so the highlight moves to the new position.
        notifyDataSetChanged();
    }

}
