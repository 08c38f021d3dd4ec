/*
 * Fills a given AdvCustomTabbar with four tabs and wires tab clicks to the event dispatcher.
 * Colors come from the Application resources, each tab is built from the same item layout with an
 * empty title and its own icon, and the same tabbar instance is returned for chaining.
 */
package com.evlato.weiqstore.ui.helper.navigation;

import android.content.Context;
import android.util.Log;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.IntParams;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.ui.customUi.tabs.AdvCustomTab;
import com.evlato.weiqstore.ui.customUi.tabs.AdvCustomTabbar;

public class TabbarConfigurator {
    public static AdvCustomTabbar configure(Context context, AdvCustomTabbar advCustomTabbar,int selectId) {
        // Colors are read through Application.getInstance() rather than the passed context, so
        // that instance must exist before configure runs.
        advCustomTabbar.setSelectedColor(Application.getInstance().getResources().getColor(R.color.wqRed));
        advCustomTabbar.setUnselectColor(Application.getInstance().getResources().getColor(R.color.home_gray));
        advCustomTabbar.addTab(NavigationBarFactory.createNavigationBar(context,R.layout.layout_navigation_tab_item,"",R.drawable.icon_nav_home));
        advCustomTabbar.addTab(NavigationBarFactory.createNavigationBar(context,R.layout.layout_navigation_tab_item,"",R.drawable.icon_nav_zi_xun));
        advCustomTabbar.addTab(NavigationBarFactory.createNavigationBar(context,R.layout.layout_navigation_tab_item,"",R.drawable.icon_nav_tui_guang));
        advCustomTabbar.addTab(NavigationBarFactory.createNavigationBar(context,R.layout.layout_navigation_tab_item,"",R.drawable.icon_nav_my));
        advCustomTabbar.setSelectId(selectId);
        advCustomTabbar.setClickItemListener(new AdvCustomTabbar.ItemClickListener() {
            @Override
            public void onItemClick(AdvCustomTab navigationBar) {
                Log.d("AdvCustomTabbar","tab click : "+navigationBar.getId());
                // Subscribers must match the exact type string "navagation EVENT"; the int payload
                // is the clicked tab's getId() value.
                EventDispatcher.postEvent(new IntParams("navagation EVENT",navigationBar.getId()));
            }
        });
        return advCustomTabbar;
    }
}
