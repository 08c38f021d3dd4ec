/*
 * Callback that WeChatManager.dispatchMessage calls with each message string.
 */
package com.evlato.weiqstore.thirdPart.share;

public interface MessageListener {

    void onMessage(String value);
}
