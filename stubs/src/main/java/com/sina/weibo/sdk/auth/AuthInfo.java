// Stand-in for the Weibo SDK's AuthInfo (no registry serves the SDK). Sign-in is not rebuilt, so
// nothing reads it.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /**
     * The arguments are dropped here, unlike the Weibo SDK, which keeps them for sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
