/*
 * Builds the request that fetches the signed-in user's account summary. It holds only the shared
 * client fields, a timestamp and the session token.
 */
package com.evlato.weiqstore.netWork.account;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class WalletRequest extends RequestPackage{
    private static String path = "/account/myaccount";

    /**
     * Returns a plain RequestPackage rather than a WalletRequest. The token comes from
     * UserManager.getToken(), not from the user data object as in most of the other builders.
     */
    public static RequestPackage create(){
        RequestPackage requestPackage= new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestName("my wallet req");
        requestPackage.addParam("bid", "1102");
        requestPackage.addParam("version", Application.getInstance().getVersionName());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", DateUtils.formatNow());
        requestPackage.addParam("weiqtoken", UserManager.getInstance().getToken());
        return requestPackage;
    }
}
