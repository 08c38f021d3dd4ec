// Stand-in for the Weibo SDK's BaseMediaObject (no registry serves the SDK): action URL, identifier,
// title, description and the thumbnail set by setThumbImage(Bitmap).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public Bitmap thumbnail;

    /**
     * Keeps the Bitmap as it is; Weibo's SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
