// Stand-in for the old WeChat SDK's SendMessageToWX (the served SDK uses other packages): the
// share request with the fields the app sets.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
