// Stand-in for the UMeng analytics SDK's settings reader, under the name the app calls:
// a(Context) gives the app key and b(Context) the channel, read from the manifest's meta-data
// UMENG_APPKEY and UMENG_CHANNEL (null when absent).
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class a {

    public static String a(Context context) {
        return metaData(context, "UMENG_APPKEY");
    }

    public static String b(Context context) {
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
