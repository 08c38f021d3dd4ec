package com.evlato.weiqstore.ui.customUi.texts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evlato.weiqstore.control.Dimens;

/**
 * It is just a TextView with its text size set; built from code it also gets
 * black text
 *
 */
public class Label extends TextView
{
    public Label(Context context)
    {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.textSizeLarge);
        setTextColor(android.graphics.Color.BLACK);
    }

    public Label(Context context, AttributeSet attr)
    {
        super(context, attr);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.textSizeLarge);
    }
}
