// Stand-in for the Weibo SDK's BaseResponse (no registry serves the SDK): the reply code errCode
// (0 sent, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
