/*
 * Receives Getui push SDK callbacks. Pid, online-state and command-result callbacks are only
 * logged. A client id is posted through EventDispatcher as a "get push id" event. A transmitted
 * message's payload is parsed as JSON and shown as a notification that opens MainActivity with the
 * raw payload in its "getui" extra, and every received message also posts a "get getui message"
 * event, whether or not a notification appeared.
 */
package com.evlato.weiqstore.thirdPart.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.evlato.weiqstore.MainActivity;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.thirdPart.getui.error.GetuiException;
import com.evlato.weiqstore.util.JsonUtils;

import org.json.JSONObject;

/**
 * Handles Getui push callbacks. A transmit message's payload becomes a notification that opens
 * MainActivity; a client id is posted as a "get push id" event.
 */
public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GetuiService", "on Receive ServicePid : " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d("GetuiService", "on Receive ClientId " + clientId);
        // The client id rides in the event as its second argument; nothing else is done with it
        // here.
        EventDispatcher.postEvent(new GetuiException("get push id", clientId));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        Log.d("GetuiService", "on Receive Message Data " + gtTransmitMessage +
                "    message id: " + gtTransmitMessage.getMessageId() +
                "    taskid:" + gtTransmitMessage.getTaskId() +
                "   payload" + gtTransmitMessage.getPayload());

        byte[] datas = gtTransmitMessage.getPayload();

        if(datas != null) {
            // The bytes are decoded with the platform default charset; a null payload skips the
            // notification but not the event below.
            String data = new String(datas);
            showNotification(context, data);
        }

        // Posted after showNotification returns, including when it returned early on a payload
        // that is not JSON.
        EventDispatcher.postEvent(new GetuiException("get getui message"));

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GetuiService", "on Receive Online State" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d("GetuiService", "on Receive Command Result" + gtCmdMessage);
    }



    private void showNotification(Context context, String data){

        String linkpage = "";
        String title = "";
        String content = "";
        // A missing key leaves its field empty (an id 0); a payload that is not JSON shows no
        // notification.
        int messageid = 1;
        String linkid = "";
        try {
            JSONObject jobj = new JSONObject(data);
            linkpage = JsonUtils.getString(jobj, "linkpage");
            title = JsonUtils.getString(jobj, "title");
            content = JsonUtils.getString(jobj, "content");
            messageid = JsonUtils.getInt(jobj, "messageid");
            linkid = JsonUtils.getString(jobj, "linkid");

        }catch (Exception e){
            Log.d("GetuiService", "payload is not JSON: " + e);
            return;
        }

        Log.d("GetuiService", "linkpage: " + linkpage + "    title:" + title + "    content: "+ content + "    messageid:" + messageid + "    linkid:" + linkid);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // MainActivity gets the unparsed payload, so it sees every key, including linkpage and
        // linkid, which this method only logs.
        notificationIntent.putExtra("getui", data);
        // With SINGLE_TOP and CLEAR_TOP, a MainActivity already on top gets the intent through
        // onNewIntent, and the activities above an existing instance are finished rather than a
        // new instance being stacked.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // messageid is both the request code and, below, the notification id. Two messages with id
        // 7 give one notification whose PendingIntent, through FLAG_UPDATE_CURRENT, carries the
        // second payload, while ids 7 and 8 give two notifications, each with its own payload.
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
