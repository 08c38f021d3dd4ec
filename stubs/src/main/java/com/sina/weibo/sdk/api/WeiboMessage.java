// Stand-in for the Weibo SDK's WeiboMessage (no registry serves the SDK): one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
