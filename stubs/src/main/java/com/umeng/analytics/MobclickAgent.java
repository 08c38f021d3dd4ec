// Stand-in for the UMeng analytics SDK's MobclickAgent (the served SDK's classes fail the JVM's
// bytecode check under Robolectric): page sessions are not tracked and nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Empty here, unlike the UMeng SDK, which records the start of a page session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
