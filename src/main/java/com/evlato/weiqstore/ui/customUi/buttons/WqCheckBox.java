/*
 * A CheckBox with black text at Dimens.textSizeLarge and extra left padding.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evlato.weiqstore.control.Dimens;

public class WqCheckBox extends CheckBox {

    public WqCheckBox(Context context) {
        super(context);
        applyStyle();
    }

    public WqCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    protected void applyStyle(){
        setTextColor(Color.BLACK);
        setTextSize(Dimens.textSizeLarge);
        // Adds density × 16 × 0.5, that is 8 dp, to the existing left padding; at density 3.0 that
        // is 24 px.
        setPadding((int)(getResources().getDisplayMetrics().density*16*0.5)+getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
    }
}
