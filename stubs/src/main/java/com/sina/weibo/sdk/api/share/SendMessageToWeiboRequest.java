// Stand-in for the Weibo SDK's SendMessageToWeiboRequest (no registry serves the SDK): a
// single-message share request, with its transaction and message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
