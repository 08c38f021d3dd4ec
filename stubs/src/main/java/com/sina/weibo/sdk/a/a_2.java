// Stand-in for the Weibo SDK's authorization info, under the name the app calls (no registry
// serves it so). Sign-in is not rebuilt, so nothing reads it.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
    }
}
