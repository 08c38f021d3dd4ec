// Stand-in for the old WeChat SDK's IWXAPI (the served SDK uses other packages): the calls that
// the app's WeChat share makes. WXAPIFactory creates it. WeChat answers a request by starting the
// app's <package>.wxapi.WXEntryActivity with the reply code under BaseResp.EXTRA_ERR_CODE, which
// handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
