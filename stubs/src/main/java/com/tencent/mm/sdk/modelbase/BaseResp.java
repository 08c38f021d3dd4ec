// Stand-in for the old WeChat SDK's BaseResp (the served SDK uses other packages): WeChat's reply
// to a request, with its result code. WeChat sends the code under EXTRA_ERR_CODE (see IWXAPI).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.ERR_CODE";

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
