/*
 * Classifies the current connection as 1 for Wi-Fi, 2 for mobile data or 0 for neither, and counts
 * a connecting network as present. Wi-Fi is checked first, so a device with both up reports 1.
 */
package com.evlato.weiqstore.netWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // null on a device without that radio
        NetworkInfo.State wifiState = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState();
        if (wifiState == NetworkInfo.State.CONNECTED
                || wifiState == NetworkInfo.State.CONNECTING) {
            netType = 1; //wifi
            return netType;
        }

        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // As with Wi-Fi, a missing mobile radio becomes UNKNOWN and falls through to 0.
        NetworkInfo.State mobileState = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState();
        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING) {
            netType = 2; //mobile
            return netType;
        }
        return netType;
    }
}
