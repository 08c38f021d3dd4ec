// Stand-in for the Weibo SDK's single sign-on handler, under the name the app calls (no registry
// serves it so). Sign-in is not rebuilt: making one does nothing.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;

import com.sina.weibo.sdk.a.a_2;

public class a {

    public a(Activity activity, a_2 authInfo) {
    }
}
