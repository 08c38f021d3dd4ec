/*
 * Handles JPush broadcasts by reading the title, message and extras from the intent, logging them,
 * and then branching on the action. A registration broadcast stores the registration id on the
 * Application. A notification-open broadcast reports the open to JPush and starts MainActivity
 * with the raw extras string under the getui key. A received custom message is only logged.
 */
package com.evlato.weiqstore.thirdPart.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.app.Application;

import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        String content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        Log.d("MyJpushReceiver", "action：  " + action);
        Log.d("MyJpushReceiver", "title: " + title);
        Log.d("MyJpushReceiver", "content: " + content);
        Log.d("MyJpushReceiver", "extras:  " + extras);
        // msg is built only for the log lines below. If the put for extras throws, the error is
        // logged and msg keeps just title and content, so the branches still run.
        JSONObject msg = new JSONObject();
        try {
            msg.put("title", title);
            msg.put("content", content);
            msg.put("extras", new JSONObject(extras));
        } catch (Exception e) {
            Log.d("MyJpushReceiver", "转换消息失败");
        }
        if (action.equals(JPushInterface.ACTION_REGISTRATION_ID)) {
            String tag = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // The JPush registration id is kept through setLastTag, so the Application's last tag
            // holds it.
            Application.getInstance().setLastTag(tag);
            Log.d("MyJpushReceiver", "获得jpush 注册id:" + tag);
        } else if (action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            Log.d("MyJpushReceiver", "open from jpush Notification...." + msg.toString());
            try {
                Log.d("MyJpushReceiver", "jpush try open app...");
                // Throws when extras is missing or not JSON, and then the open step below is
                // skipped and logged; without a linkpage key the app opens its home.
                JSONObject jExtras = new JSONObject(extras);
                String linkUrl = jExtras.optString("linkpage");
                Bundle intentExtras = intent.getExtras();
                String messageId = intentExtras.getString(JPushInterface.EXTRA_MSG_ID);

                // The open is reported with the message id from the extras before MainActivity
                // starts, so an exception here also skips the start.
                JPushInterface.reportNotificationOpened(context, messageId);
                // opens the page the extras name, as a Getui notification does
                context.startActivity(new Intent(context, MainActivity.class).putExtra("getui", extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                Log.d("MyJpushReceiver", "打开通知失败：" + e);
            }

        } else if (action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            // Custom messages are logged and nothing else happens with them.
            Log.d("MyJpushReceiver", "收到推送消息：" + msg.toString());
        }
    }
}
