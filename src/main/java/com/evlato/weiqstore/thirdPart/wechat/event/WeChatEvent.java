/*
 * BaseParams subtype whose key WeChatManager.accept forwards to its MessageListeners.
 */
package com.evlato.weiqstore.thirdPart.wechat.event;

import com.evlato.weiqstore.event.params.BaseParams;

public class WeChatEvent extends BaseParams {


    public WeChatEvent(String key){
        super(key);

    }
}
