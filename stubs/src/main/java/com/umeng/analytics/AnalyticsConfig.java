// Stand-in for the UMeng analytics SDK's AnalyticsConfig (the served SDK, com.umeng.umsdk:common,
// has these names but its classes fail the JVM's bytecode check under Robolectric): getAppkey and
// getChannel read the manifest's meta-data UMENG_APPKEY and UMENG_CHANNEL (null when absent).
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AnalyticsConfig {

    public static String getAppkey(Context context) {
        return metaData(context, "UMENG_APPKEY");
    }

    public static String getChannel(Context context) {
        return metaData(context, "UMENG_CHANNEL");
    }

    private static String metaData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
