// Stand-in for the JPush SDK's JPushInterface (not served by any registry): page sessions are not
// tracked and nothing is sent.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
