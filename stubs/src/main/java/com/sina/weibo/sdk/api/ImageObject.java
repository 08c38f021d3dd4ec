// Stand-in for the Weibo SDK's ImageObject (no registry serves the SDK under the names the app
// calls): the image set by b(Bitmap).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void b(Bitmap image) {
        this.image = image;
    }
}
