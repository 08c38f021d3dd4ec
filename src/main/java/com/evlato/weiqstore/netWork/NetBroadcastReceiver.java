/*
 * Passes each connectivity-change broadcast to every registered NetworkListener, in list order;
 * broadcasts with any other action are ignored.
 */
package com.evlato.weiqstore.netWork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

//网络状态变化的广播接收器，在manifest中注册
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * A single static list shared by the whole process, which callers add to and remove from
     * themselves. A listener added twice is called twice per broadcast.
     */
    public static List<NetworkListener> networkListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback carries no details, so a listener must read the network state itself.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            for (NetworkListener listener : networkListeners) {
                listener.onNetworkChanged();
            }
        }
    }

    public interface NetworkListener {
        void onNetworkChanged();
    }
}
