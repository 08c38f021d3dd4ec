/*
 * Holds banner images and a switching interval; clear resets both to their empty defaults.
 */
package com.evlato.weiqstore.model;

import com.evlato.weiqstore.ui.customUi.viewPage.model.BannerItem;

import java.util.List;

public class PageSwitcherData {
    public long interval = 0;
    public List<BannerItem> images = null;


    public void clear()
    {
        interval = 0;
        images = null;
    }
}
