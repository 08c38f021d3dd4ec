package com.evlato.weiqstore.control.navigation;

import android.app.Activity;
import android.content.Intent;

import com.evlato.weiqstore.app.EventManager;
import com.evlato.weiqstore.app.events.Event;
import com.evlato.weiqstore.app.events.NavigationEvent;
import com.evlato.weiqstore.app.user.LoginManager;
import com.evlato.weiqstore.interfaces.IEventListener;
import com.evlato.weiqstore.interfaces.INetListener;
import com.evlato.weiqstore.control.LoginTargetManager;
import com.evlato.weiqstore.netWork.NetworkManager;
import com.evlato.weiqstore.ui.customUi.tabs.AdvCustomTabbar;
import com.evlato.weiqstore.ui.screens.ConsultActivity;
import com.evlato.weiqstore.ui.screens.HomeActivity;
import com.evlato.weiqstore.ui.screens.MyActivity;
import com.evlato.weiqstore.ui.screens.apps.LoginActivity;
import com.evlato.weiqstore.ui.screens.readPromotion.PromotionActivity;

public class NavigationHandler implements IEventListener, INetListener {

    private static final String[] NET_KEYS = new String[]{

    };
    private static final String[] EVENT_KEYS = {
            "navagation EVENT"
    };


    private static NavigationHandler instance = new NavigationHandler();

    private AdvCustomTabbar tabbar;

    private NavigationHandler() {
        super();
        NetworkManager.getInstance().addListener(NET_KEYS, this);
        EventManager.addListener(EVENT_KEYS, this);
    }

    public static NavigationHandler getInstance() {
        if (instance == null) {
            instance = new NavigationHandler();
        }
        return instance;
    }

    @Override
    public void onResponse(String msgKey, String param) {
        switch (msgKey) {

        }
    }

    public void setTabbar(AdvCustomTabbar tab) {
        tabbar = tab;
        if (tabbar != null) {
            initTabbar();
        }

    }

    private void initTabbar() {

    }


    @Override
    public boolean onEvent(Event e) {
        boolean ret = false;
        switch (e.type) {
            case "navagation EVENT":
                ret = onNavigation((NavigationEvent) e);
                break;

        }
        return ret;
    }


    // 未登录时先记下目标页面，再跳转到登录页
    private boolean onNavigation(NavigationEvent e) {
        Activity activity = (Activity) tabbar.getContext();
        if (activity != null) {
            switch (e.index) {
                case 0:
                    if (!(activity instanceof HomeActivity)) {
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                    }
                    break;
                case 1: {
                    Intent intent = new Intent(activity, ConsultActivity.class);
                    if (LoginManager.getInstance().isLogin()) {

                        activity.startActivity(intent);
                    } else {
                        LoginTargetManager.getInstance().setTargetIntent(intent);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
                break;
                case 2: {
                    Intent intent = new Intent(activity, PromotionActivity.class);
                    if (LoginManager.getInstance().isLogin()) {

                        activity.startActivity(intent);
                    } else {
                        LoginTargetManager.getInstance().setTargetIntent(intent);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
                break;
                case 3:
                    if (!(activity instanceof MyActivity)) {
                        Intent intent = new Intent(activity, MyActivity.class);
                        if (LoginManager.getInstance().isLogin()) {
                            activity.startActivity(intent);
                        } else {
                            LoginTargetManager.getInstance().setTargetIntent(intent);
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    }
                    break;
            }
        }

        return true;
    }
}
