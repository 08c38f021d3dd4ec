// Stand-in for the Weibo SDK's share response, under the name the app calls (no registry serves
// it so): the reply code b (0 sent, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class c {
    public int b;
}
