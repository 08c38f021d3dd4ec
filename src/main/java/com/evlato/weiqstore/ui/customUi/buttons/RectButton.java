/*
 * A Button with a background from a color resource and centered black 16 sp text; applyStyle runs
 * after XML attributes are read, so it overrides them, and setEnabled only delegates to Button.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.evlato.weiqstore.R;

public class RectButton extends Button{
    public RectButton(Context context) {
        super(context);
        applyStyle();
    }

    public RectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    protected void applyStyle(){
        setBackgroundResource(R.color.wqWhite);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
