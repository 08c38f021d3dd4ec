/*
 * A Button with a centered label, 16 sp text, a framed drawable background and a text color that
 * switches between two values with the enabled state.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.weiqstore.R;

public class FrameButton extends Button {

    protected Context context;

    public FrameButton(Context context) {
        super(context);
        this.context = context;
        applyStyle();
    }

    public FrameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyStyle();
    }

    /**
     * Runs after the Button constructor has read any XML attributes, so these values replace
     * gravity, text color, text size and background set in a layout.
     */
    protected void applyStyle(){
        setGravity(Gravity.CENTER);
        setTextColor(0xffff3e59);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        setBackgroundResource(R.drawable.button_frame);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            setTextColor(0xffff3e59);
        }else{
            setTextColor(0xff7c7c7c);
        }
    }
}
