// Stand-in for the JPush SDK's JPushInterface (not served by any registry): the broadcast actions
// and extra names that the app's JPush receiver reads (its manifest entry filters on the three
// actions); page sessions are not tracked, and reportNotificationOpened only logs the report:
// nothing is sent.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    /** Action: the device got its registration id (extra EXTRA_REGISTRATION_ID). */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Action: a custom message arrived. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Action: the user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        Log.d("JPush", "notification opened: " + msgId);
    }
}
