// Stand-in for the Getui push SDK's PushConsts (not served by any registry). A push reaches the
// app as an Intent whose extras hold CMD_ACTION (one of the GET_/ON_ codes below) and the values
// under the KEY_ names; GTIntentService and the app's GetuiReceiver read this one format.
package com.igexin.sdk;

public class PushConsts {
    public static final String CMD_ACTION = "action";

    public static final int GET_MSG_DATA = 1;
    public static final int GET_CLIENTID = 2;
    public static final int GET_SERVICE_PID = 3;
    public static final int ON_ONLINE_STATE = 4;
    public static final int ON_COMMAND_RESULT = 5;

    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_CLIENT_ID = "clientid";
    public static final String KEY_PID = "pid";
    public static final String KEY_ONLINE = "online";
    public static final String KEY_COMMAND = "command";
}
