/*
 * An ImageButton whose content is inflated from a caller-supplied layout resource id.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;

public class BackButton extends ImageButton {
    public BackButton(Context context, int layoutId) {
        super(context, layoutId);
    }
}
