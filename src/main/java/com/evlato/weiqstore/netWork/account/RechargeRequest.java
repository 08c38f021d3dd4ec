/*
 * Builds the request package for the account recharge endpoint. It carries the shared client
 * fields, a timestamp, the session token from UserManager and the amount to add.
 */
package com.evlato.weiqstore.netWork.account;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class RechargeRequest extends RequestPackage{

    private static String path = "/account/recharge";

    /**
     * Each call returns a new RechargeRequest. fee goes in as a double, while the other fields
     * here are Strings.
     */
    public static RequestPackage create(double fee){
        RequestPackage requestPackage = new RechargeRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestName("recharge req");
        requestPackage.addParam("bid", "1102");
        requestPackage.addParam("version", Application.getInstance().getVersionName());
        requestPackage.addParam("system", "android");
        // The timestamp is fixed when create runs, not when the package is later sent.
        requestPackage.addParam("timestamp", DateUtils.formatNow());
        requestPackage.addParam("weiqtoken", UserManager.getInstance().getToken());
        requestPackage.addParam("fee", fee);
        return requestPackage;
    }

}
