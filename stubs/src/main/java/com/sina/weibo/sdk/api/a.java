// Stand-in for the Weibo SDK's single message, under the name the app calls (no registry serves
// it so): one media object a.
package com.sina.weibo.sdk.api;

public class a {
    public BaseMediaObject a;
}
