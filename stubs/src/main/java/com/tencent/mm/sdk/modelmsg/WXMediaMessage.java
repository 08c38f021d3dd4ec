// Stand-in for the old WeChat SDK's WXMediaMessage (the served SDK uses other packages): the
// shared message's fields that the app sets.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
