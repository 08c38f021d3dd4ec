/*
 * A RelativeLayout that wraps a NavigationBar built from the news button layout and icon, hides
 * its title and exposes only the tips text.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.ui.helper.navigation.NavigationBarFactory;
import com.evlato.weiqstore.ui.customUi.tabs.NavigationBar;

public class NewsButton extends RelativeLayout {
    private NavigationBar navigationBar;

    public NewsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        navigationBar = NavigationBarFactory.createNavigationBar(context, R.layout.layout_news_button, "",R.drawable.index_btn_news1);
        // The bar is created with an empty title, so its title view is set to GONE rather than
        // left taking space.
        navigationBar.getTitle().setVisibility(GONE);
        addView(navigationBar);
    }

    public void setTipsContent(String desc){
        navigationBar.setTipsContent(desc);
    }
}
