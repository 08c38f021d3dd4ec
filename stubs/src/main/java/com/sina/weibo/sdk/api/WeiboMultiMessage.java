// Stand-in for the Weibo SDK's WeiboMultiMessage (no registry serves the SDK): text, image and
// media object, each optional.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
