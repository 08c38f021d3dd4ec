/*
 * A Button with the shape_rounded_button_bottom drawable as background and centered text, applied
 * in both constructors after XML attributes are read, so a layout background is replaced;
 * setEnabled only delegates to Button.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.weiqstore.R;

public class RoundedBottomButton extends Button{
    public RoundedBottomButton(Context context) {
        super(context);
        applyStyle();
    }

    public RoundedBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    protected void applyStyle(){
        setBackgroundResource(R.drawable.shape_rounded_button_bottom);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
