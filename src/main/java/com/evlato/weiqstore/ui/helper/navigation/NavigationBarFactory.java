/*
 * Builds a NavigationBar from a layout id, title and icon resource, calling setRid, setTitle and
 * setIcon in that order before returning it.
 */
package com.evlato.weiqstore.ui.helper.navigation;

import android.content.Context;

import com.evlato.weiqstore.ui.customUi.tabs.NavigationBar;

public class NavigationBarFactory {
    public static NavigationBar createNavigationBar(Context context,int id,String title,int icon){
        NavigationBar navigationBar = new NavigationBar(context);
        navigationBar.setRid(id);
        navigationBar.setTitle(title);
        navigationBar.setIcon(icon);
        return navigationBar;
    }
}
