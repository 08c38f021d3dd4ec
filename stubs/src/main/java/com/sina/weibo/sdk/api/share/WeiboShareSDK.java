// Stand-in for the Weibo SDK's WeiboShareSDK (no registry serves the SDK): createWeiboAPI(Context,
// appKey) makes the share API.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // The appKey is ignored here, unlike the Weibo SDK, which keeps it for its requests.
        return new WeiboShareAPIImpl(context);
    }
}
