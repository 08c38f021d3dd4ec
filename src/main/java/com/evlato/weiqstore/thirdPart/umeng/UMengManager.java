/*
 * Stateless, lazily created singleton that logs the UMeng analytics app key and channel read from
 * the application context.
 */
package com.evlato.weiqstore.thirdPart.umeng;

import android.util.Log;

import com.evlato.weiqstore.app.Application;

public class UMengManager {

    private static UMengManager instance;


    private UMengManager() {

    }

    public static UMengManager getInstance() {

        if (instance == null) {
            instance = new UMengManager();
        }

        return instance;
    }

    public void logChannelInfo(){

        // Both values are read from AnalyticsConfig on each call, so the log shows whatever the
        // SDK reports at that moment.
        Log.d("UMengManager", "appkey:" + com.umeng.analytics.AnalyticsConfig.getAppkey(Application.getInstance().getApplicationContext()));
        Log.d("UMengManager", "channel:" + com.umeng.analytics.AnalyticsConfig.getChannel(Application.getInstance().getApplicationContext()));
    }
}
