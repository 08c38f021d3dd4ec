// Stand-in for the Weibo SDK's share API factory, under the name the app calls (no registry
// serves it so): a(Context, appKey) makes the share handler f.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class m {

    public static f a(Context context, String appKey) {
        return new f(context);
    }
}
