// Stand-in for the Getui push SDK's PushManager (not served by any registry; no network).
// initialize starts the app's push Service; the client id is made once, kept in
// SharedPreferences, and delivered to the registered intent service once both calls were made.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
        initialized = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        deliverClientId(context);
    }

    /**
     * Never null here: a random UUID without dashes is made on the first call and kept, while
     * Getui's SDK gets the id from its servers and may return null before then.
     */
    public String getClientid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = preferences.getString(PushConsts.KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(PushConsts.KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private void deliverClientId(Context context) {
        if (initialized && intentService != null) {
            context.startService(new Intent(context, intentService)
                    .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
                    .putExtra(PushConsts.KEY_CLIENT_ID, getClientid(context)));
        }
    }
}
