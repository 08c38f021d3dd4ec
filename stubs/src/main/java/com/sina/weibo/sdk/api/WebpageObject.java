// Stand-in for the Weibo SDK's WebpageObject (no registry serves the SDK): a web page (its URL is
// the action URL) with its default text.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
