// Stand-in for the Weibo SDK's TextObject (no registry serves the SDK under the names the app
// calls): the text g.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String g;
}
