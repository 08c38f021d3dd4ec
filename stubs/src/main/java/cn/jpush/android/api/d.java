// Stand-in for the JPush SDK's names, under the obfuscated name the app calls (not served by any
// registry): the broadcast actions and extra names that the app's JPush receiver reads (its
// manifest entry filters on the three actions), and a(Context, String), which reports an opened
// notification; here it only logs the report, nothing is sent.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class d {
    /** Action: the device got its registration id (extra l). */
    public static final String b = "cn.jpush.android.api.REGISTRATION";
    /** Action: a custom message arrived. */
    public static final String f = "cn.jpush.android.api.MESSAGE_RECEIVED";
    /** Action: the user opened a notification. */
    public static final String g_3 = "cn.jpush.android.api.NOTIFICATION_OPENED";

    public static final String l = "cn.jpush.android.api.REGISTRATION_ID";
    public static final String o = "cn.jpush.android.api.TITLE";
    public static final String q = "cn.jpush.android.api.MESSAGE_ID";
    public static final String s = "cn.jpush.android.api.CONTENT";
    public static final String w = "cn.jpush.android.api.EXTRA";

    public static void a(Context context, String messageId) {
        Log.d("JPush", "notification opened: " + messageId);
    }
}
