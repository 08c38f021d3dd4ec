/*
 * Plain holder for one menu item: icon and background resource ids, three labels and a click
 * listener, with no behaviour of its own.
 */
package com.evlato.weiqstore.model.common;

import android.view.View;

public class MenuData {
    public int icon = 0;
    public String label = "";
    public String buttonLabel = "";
    public String tips = "";

    public View.OnClickListener onClickListener = null;

    public int bg = 0;
}
