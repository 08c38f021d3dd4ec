/*
 * Service that only logs its creation. onBind returns null, so it cannot be bound, only started.
 */
package com.evlato.weiqstore.thirdPart.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 个推的推送服务，MainActivity初始化PushManager时传入，由个推启动
 * 推送消息本身由GetuiIntentService处理
 */
public class GetuiPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GetuiPushService", "on create");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
