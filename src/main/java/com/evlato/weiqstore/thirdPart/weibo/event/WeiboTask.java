/*
 * An event parameter type that forwards its type string to BaseParams.
 */
package com.evlato.weiqstore.thirdPart.weibo.event;

import com.evlato.weiqstore.event.params.BaseParams;

public class WeiboTask extends BaseParams {
    public WeiboTask(String type) {
        super(type);
    }
}
