// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest (no registry serves the SDK): a
// multi-message share request, with its transaction and message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
