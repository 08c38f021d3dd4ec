/*
 * A LinearLayout combining an icon and a label, inflated either from a default layout or from a
 * layout id the caller supplies, with setters that forward to the two child views.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.weiqstore.R;

public class ImageButton extends LinearLayout {
    protected TextView label;
    protected ImageView icon;
    public ImageButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        icon = (ImageView) findViewById(R.id.btnIcon);
        label = (TextView)findViewById(R.id.btnLabel);
    }

    /**
     * The supplied layout must contain views with ids btnIcon and btnLabel, or the fields stay
     * null and the setters throw; this constructor passes no AttributeSet to the superclass.
     */
    public ImageButton(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        icon = (ImageView) findViewById(R.id.btnIcon);
        label = (TextView)findViewById(R.id.btnLabel);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_button, this);
        icon = (ImageView) findViewById(R.id.btnIcon);
        label = (TextView)findViewById(R.id.btnLabel);
    }

    public TextView getBtnLabel() {
        return label;
    }

    public ImageView getBtnIcon() {
        return icon;
    }

    public void setLabel(int labelId){
        label.setText(labelId);
    }


    public void setLabel(String labelText){
        label.setText(labelText);
    }

    public void setIcon(int icon){
        this.icon.setImageResource(icon);
    }
}
