// Stand-in for the old WeChat SDK's IWXAPIEventHandler (the served SDK uses other packages): what
// IWXAPI.handleIntent hands WeChat's reply to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
