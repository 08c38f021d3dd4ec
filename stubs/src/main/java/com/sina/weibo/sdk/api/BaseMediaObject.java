// Stand-in for the Weibo SDK's BaseMediaObject (no registry serves the SDK under the names the app
// calls): action URL a, identifier c, title d_3, description e and the thumbnail set by a(Bitmap).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String a;
    public String c;
    public String d_3;
    public String e;
    public Bitmap thumbnail;

    public void a(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
