// Stand-in for the Weibo SDK's single-message share request, under the name the app calls (no
// registry serves it so): transaction a and message c.
package com.sina.weibo.sdk.api.share;

public class g {
    public String a;
    public com.sina.weibo.sdk.api.a c;
}
