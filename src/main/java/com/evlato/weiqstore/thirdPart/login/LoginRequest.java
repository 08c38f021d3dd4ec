/*
 * Event parameter object carrying a key plus an activity and an authorization state and code.
 */
package com.evlato.weiqstore.thirdPart.login;

import android.app.Activity;

import com.evlato.weiqstore.event.params.BaseParams;

public class LoginRequest extends BaseParams {

    public String authCode;
    public String authState;

    public Activity activity;

    /**
     * The arguments come as state before code, the reverse of the field order.
     */
    public LoginRequest(String key, Activity activity, String authState, String authCode ) {
        super(key);
        this.authCode = authCode;
        this.authState = authState;
        this.activity = activity;
    }
}
