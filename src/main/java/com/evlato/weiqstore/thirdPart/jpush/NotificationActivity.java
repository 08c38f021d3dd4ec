/*
 * Acts as a pass-through activity: on create it starts the class named AppEntry in the app's own
 * package, found by reflection, and finishes at once. If that class is absent, the stack trace is
 * printed.
 */
package com.evlato.weiqstore.thirdPart.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationActivity extends Activity {

    private static String TAG = "NotifActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"jpush create notif activity");
        //TODO 配置要打开的activity
        try {
            startActivity(new Intent(this, Class.forName(getPackageName() + ".AppEntry")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"jpush destroying activity");
        finish();
    }
}
