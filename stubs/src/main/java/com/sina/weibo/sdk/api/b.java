// Stand-in for the Weibo SDK's multi message, under the name the app calls (no registry serves it
// so): text a, image b and media object c, each optional.
package com.sina.weibo.sdk.api;

public class b {
    public TextObject a;
    public ImageObject b;
    public BaseMediaObject c;
}
