// Stand-in for the Weibo SDK's id helper, under the obfuscated name the app calls (no registry
// serves it so): a() gives a new unique identifier for a shared object.
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class k {

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
