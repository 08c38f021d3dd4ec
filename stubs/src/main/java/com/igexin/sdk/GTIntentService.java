// Stand-in for the Getui push SDK's GTIntentService (not served by any registry). It is started
// with an Intent in the PushConsts format and hands what it carries to the callback for its
// CMD_ACTION, on the intent service's worker thread.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        switch (intent.getIntExtra(PushConsts.CMD_ACTION, 0)) {
            case PushConsts.GET_MSG_DATA:
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(PushConsts.KEY_TASK_ID),
                        intent.getStringExtra(PushConsts.KEY_MESSAGE_ID), intent.getByteArrayExtra(PushConsts.KEY_PAYLOAD)));
                break;
            case PushConsts.GET_CLIENTID:
                onReceiveClientId(this, intent.getStringExtra(PushConsts.KEY_CLIENT_ID));
                break;
            case PushConsts.GET_SERVICE_PID:
                onReceiveServicePid(this, intent.getIntExtra(PushConsts.KEY_PID, 0));
                break;
            case PushConsts.ON_ONLINE_STATE:
                onReceiveOnlineState(this, intent.getBooleanExtra(PushConsts.KEY_ONLINE, false));
                break;
            case PushConsts.ON_COMMAND_RESULT:
                onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra(PushConsts.KEY_COMMAND, 0)));
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);
}
