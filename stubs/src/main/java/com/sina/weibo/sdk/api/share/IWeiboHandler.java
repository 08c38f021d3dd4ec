// Stand-in for the Weibo SDK's IWeiboHandler (no registry serves the SDK): Response.onResponse
// receives the reply to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
