/*
 * Declares no members; WeChatManager holds an instance of it in its tracker field.
 */
package com.evlato.weiqstore.thirdPart.share;

public class ShareTracker {


}
