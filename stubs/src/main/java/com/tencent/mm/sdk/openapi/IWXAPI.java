// Stand-in for the old WeChat SDK's IWXAPI (the served SDK uses other packages): the calls that
// the app's WeChat share makes. WXAPIFactory creates it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
