/*
 * An EditText that sets caption-size text and a rounded background in both constructors through
 * init. On each click it makes itself focusable again and requests focus, both normally and from
 * touch, so a tap always moves focus to it.
 */
package com.evlato.weiqstore.ui.customUi.texts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.Dimens;

/**
 * just an EditText with bg and textSize set, taking focus when clicked
 *
 */
public class TextInput extends EditText
{
    public TextInput(Context context)
    {
        super(context);
        init();
    }

    public TextInput(Context context, AttributeSet attr)
    {
        super(context, attr);
        init();
    }

    /**
     * Protected and called from each constructor, so a subclass override runs before that
     * subclass's own fields are initialised.
     */
    protected void init()
    {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.textSizeCaption);
        setBackgroundResource(R.drawable.btn_with_corners2);

        setOnClickListener(new OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                setFocus(v);
            }
        });
    }

    public void setFocus(View view)
    {
        // Focusability is switched back on before requesting focus, because requestFocus does
        // nothing on a view that is not focusable.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }
}
