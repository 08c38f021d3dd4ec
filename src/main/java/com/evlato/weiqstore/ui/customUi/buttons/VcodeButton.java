/*
 * A CountdownButton whose label shows the seconds left and is empty once the countdown ends.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public class VcodeButton extends CountdownButton {

    public VcodeButton(Context context) {
        super(context);
        initStyle();
    }

    public VcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    @Override
    protected void initStyle() {
        super.initStyle();
        setEnableLabel("");
    }

    protected void checkFinished(){
        // The countdown text is written first so that, when finished, super replaces it with
        // enableLabel; total 60 and count 15 show 45秒后重新获取.
        setText((total-count)+"秒后重新获取");
        super.checkFinished();
        Log.d("VcodeButton",getText().toString());
    }
}
