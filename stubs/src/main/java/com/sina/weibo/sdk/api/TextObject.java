// Stand-in for the Weibo SDK's TextObject (no registry serves the SDK): the text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
