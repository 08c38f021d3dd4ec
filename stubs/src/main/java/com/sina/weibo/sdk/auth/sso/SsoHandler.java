// Stand-in for the Weibo SDK's SsoHandler, its single sign-on handler (no registry serves the SDK).
// Sign-in is not rebuilt: making one does nothing.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {

    /**
     * Empty here, unlike the Weibo SDK, which prepares single sign-on with the client.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }
}
