// Stand-in for the Weibo SDK's IWeiboShareAPI (no registry serves the SDK), made by WeiboShareSDK;
// WeiboShareAPIImpl does the work. The client's reply reaches the app as an Intent carrying the
// code (see BaseResponse) under EXTRA_ERR_CODE, which handleWeiboResponse hands to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    String EXTRA_ERR_CODE = "com.sina.weibo.sdk.ERR_CODE";

    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);
}
