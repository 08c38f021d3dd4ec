/*
 * Builds the request that records this install's push client id. Unlike ClientIdRequest it adds no
 * session token, so building it needs no loaded user data.
 */
package com.evlato.weiqstore.netWork.push;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.netWork.RequestPackage;

public class AppPushRequest extends RequestPackage{
    public static String path = "/push/apppush";

    /**
     * clientId is added as given, after the shared client fields and a timestamp taken at call
     * time.
     */
    public static RequestPackage create(String clientId){
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("record app push id req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("clientid", clientId);
        return request;
    }
}
