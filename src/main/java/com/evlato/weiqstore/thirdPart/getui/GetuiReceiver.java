/*
 * Handles Getui broadcasts. A message-data action with a payload becomes a notification that opens
 * MainActivity, and every message-data action posts a "get getui message" event. A client-id
 * action posts a "get push id" event. onReceive stores its Context in a field that
 * showNotification then reads, so showNotification must only run after onReceive has set it.
 */
package com.evlato.weiqstore.thirdPart.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushConsts;
import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.thirdPart.getui.error.GetuiException;

import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive; showNotification has no other way to reach a Context.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();

        // Actions other than the two cases match no case and do nothing.
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {

            case PushConsts.GET_MSG_DATA:
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    String data = new String(payload);

                    showNotification(data);

                    Log.d("GetuiReceiver", "收到个推消息: " + data + " taskid:" + taskid + "   messageid:" + messageid);


                }

                // Posted for every message-data broadcast, even with a null payload or one that is
                // not JSON.
                EventDispatcher.postEvent(new GetuiException("get getui message"));
                break;

            case PushConsts.GET_CLIENTID:
                String cid = bundle.getString("clientid");
                Log.d("GetuiReceiver", "收到个推client id: " + cid);

                EventDispatcher.postEvent(new GetuiException("get push id", cid));
                break;
        }
    }


    private void showNotification(String data){

        String linkpage = "";
        String title = "";
        String content = "";
        int messageid = 1;
        try {
            JSONObject jobj = new JSONObject(data);
            // Each key has its own try, so a missing key keeps only that field's default. For
            // example, a payload of {"title":"Hi"} gives title "Hi", empty linkpage and content,
            // and messageid 1.
            try {
                linkpage = jobj.getString("linkpage");
            }catch (Exception e){}
            try {
                title = jobj.getString("title");
            }catch (Exception e){}
            try {
                content = jobj.getString("content");
            }catch (Exception e){}
            try {
                messageid = jobj.getInt("messageid");
            }catch (Exception e){}

        }catch (Exception e){
            // Only the JSONObject constructor can reach this catch, since every field read
            // swallows its own failure.
            Log.d("GetuiReceiver", "个推消息不是JSON: " + e);
            return;
        }


        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("getui", data);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // messageid is both the request code and the notification id, so payloads without one all
        // share id 1 and each replaces the last.
        PendingIntent contentIntent = PendingIntent.getActivity(context, messageid,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);


        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(messageid, notification);

    }


}
