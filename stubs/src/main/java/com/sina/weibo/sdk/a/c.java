// Stand-in for the Weibo SDK's authorization listener, under the name the app calls (no registry
// serves it so): a(Bundle) on success, a(WeiboException) on error, a() on cancel.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {

    void a(Bundle values);

    void a(WeiboException e);

    void a();
}
