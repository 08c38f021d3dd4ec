/*
 * Turns "navagation EVENT" events, which carry a tab index, into activity launches from the
 * activity that hosts the tab bar. Index 0 opens HomeActivity, 1 ConsultActivity, 2
 * PromotionActivity and 3 MyActivity. Indices 1 to 3 need a logged-in user: otherwise the intended
 * Intent is stored with LoginIntentManager and LoginActivity is opened instead. setTabbar must
 * supply a tab bar before any navigation event arrives, because onNavigation takes its context
 * from it.
 */
package com.evlato.weiqstore.control.navigation;

import android.app.Activity;
import android.content.Intent;

import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.event.params.IntParams;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.ItemFilter;
import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.control.LoginIntentManager;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.ui.customUi.tabs.AdvCustomTabbar;
import com.evlato.weiqstore.ui.screens.ConsultActivity;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.ui.screens.MyActivity;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.readPromotion.PromotionActivity;

public class NavigationHandler implements ItemFilter, ResultListener {

    /**
     * Registered with HttpManager like the other managers, but the list is empty and onResult has
     * no cases.
     */
    private static final String[] NET_KEYS = new String[]{

    };
    /**
     * The spelling must match the case label in accept, or navigation events are ignored.
     */
    private static final String[] EVENT_KEYS = {
            "navagation EVENT"
    };


    private static NavigationHandler instance = new NavigationHandler();

    private AdvCustomTabbar tabbar;

    private NavigationHandler() {
        super();
        HttpManager.getInstance().addListener(NET_KEYS, this);
        EventDispatcher.registerListeners(EVENT_KEYS, this);
    }

    public static NavigationHandler getInstance() {
        if (instance == null) {
            instance = new NavigationHandler();
        }
        return instance;
    }

    @Override
    public void onResult(String msgKey, String param) {
        switch (msgKey) {

        }
    }

    /**
     * A null tab bar is stored without running initTabbar, but a later navigation event would then
     * fail when onNavigation reads its context.
     */
    public void setTabbar(AdvCustomTabbar tab) {
        tabbar = tab;
        if (tabbar != null) {
            initTabbar();
        }

    }

    private void initTabbar() {

    }


    /**
     * Returns false for any key other than the navigation event and whatever onNavigation returns
     * for it; the cast assumes that event always carries IntParams.
     */
    @Override
    public boolean accept(BaseParams e) {
        boolean ret = false;
        switch (e.key) {
            case "navagation EVENT":
                ret = onNavigation((IntParams) e);
                break;

        }
        return ret;
    }


    // 未登录时先记下目标页面，再跳转到登录页
    private boolean onNavigation(IntParams e) {
        // The tab bar's context must be an Activity, otherwise this cast throws.
        Activity activity = (Activity) tabbar.getContext();
        if (activity != null) {
            switch (e.value) {
                case 0:
                    // Home is not started again when it is already the current screen; Consult and
                    // Promotion have no such check.
                    if (!(activity instanceof HomeActivity)) {
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                    }
                    break;
                case 1: {
                    Intent intent = new Intent(activity, ConsultActivity.class);
                    if (UserManager.getInstance().isLoggedIn()) {

                        activity.startActivity(intent);
                    } else {
                        // The target Intent is saved before LoginActivity starts, so it can be
                        // opened once login finishes.
                        LoginIntentManager.getInstance().setLoginIntent(intent);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
                break;
                case 2: {
                    Intent intent = new Intent(activity, PromotionActivity.class);
                    if (UserManager.getInstance().isLoggedIn()) {

                        activity.startActivity(intent);
                    } else {
                        LoginIntentManager.getInstance().setLoginIntent(intent);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
                break;
                case 3:
                    // When already on MyActivity nothing happens, and the login check is skipped
                    // too.
                    if (!(activity instanceof MyActivity)) {
                        Intent intent = new Intent(activity, MyActivity.class);
                        if (UserManager.getInstance().isLoggedIn()) {
                            activity.startActivity(intent);
                        } else {
                            LoginIntentManager.getInstance().setLoginIntent(intent);
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    }
                    break;
            }
        }

        // Reports the event as handled for every index, including values outside 0 to 3, which
        // start nothing.
        return true;
    }
}
