// Stand-in for the Weibo SDK's WebpageObject (no registry serves the SDK under the names the app
// calls): a web page (its URL is the action URL a) with the default text g.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String g;
}
