// Stand-in for the Weibo SDK's share response callback, under the names the app calls (no
// registry serves it so): e.a.a(c) receives the reply to a share.
package com.sina.weibo.sdk.api.share;

public interface e {

    interface a {
        void a(c response);
    }
}
