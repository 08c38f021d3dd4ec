// Stand-in for the old WeChat SDK's WXWebpageObject (the served SDK uses other packages): a shared
// web page's address.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
