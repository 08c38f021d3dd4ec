/*
 * A Button with the shape_rounded_button_top drawable as background and centered text, applied in
 * both constructors after XML attributes are read; setEnabled only delegates to Button.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.weiqstore.R;

public class RoundedTopButton extends Button{
    public RoundedTopButton(Context context) {
        super(context);
        applyStyle();
    }

    public RoundedTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    protected void applyStyle(){
        setBackgroundResource(R.drawable.shape_rounded_button_top);
        // Logs the text colors and size in effect at this point, which come from XML or the theme
        // because applyStyle does not set them.
        Log.d("RoundedTopButton",getTextColors()+"/"+getTextSize());
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

}
