/*
 * Builds the request that links a push client id to the signed-in user. It adds the session token
 * from the loaded user data to the shared client fields.
 */
package com.evlato.weiqstore.netWork.push;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.netWork.RequestPackage;

public class ClientIdRequest extends RequestPackage{
    public static String path = "/push/clientid";

    /**
     * Throws NullPointerException if getUserData() returns null, so call this only after user data
     * is loaded. clientId is sent unchanged.
     */
    public static RequestPackage create(String clientId){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("record user push id req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("clientid", clientId);
        return request;
    }
}
