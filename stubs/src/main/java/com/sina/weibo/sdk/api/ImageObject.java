// Stand-in for the Weibo SDK's ImageObject (no registry serves the SDK): the image set by
// setImageObject(Bitmap).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
