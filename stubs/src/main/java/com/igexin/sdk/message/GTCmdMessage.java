// Stand-in for the Getui push SDK's command result (not served by any registry): the command code
// that GTIntentService reads from the delivering Intent.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
