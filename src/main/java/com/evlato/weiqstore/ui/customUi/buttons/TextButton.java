/*
 * A Button with centered 16 sp text in a fixed color and a transparent background, set in both
 * constructors after XML attributes are read, so it overrides those attributes.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

public class TextButton extends Button {

    public TextButton(Context context) {
        super(context);
        applyStyle();
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    protected void applyStyle(){
        setGravity(Gravity.CENTER);
        setTextColor(0xffff3e59);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
