/*
 * Pairs a message text with the click listener to run for it.
 */
package com.evlato.weiqstore.model;

import android.view.View;

public class NewsData {

    public String msg;
    public View.OnClickListener onClickListener;

}
