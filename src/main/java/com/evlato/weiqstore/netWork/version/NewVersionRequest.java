/*
 * Builds the request that asks the server for the newest app version. It sends the shared client
 * fields and a timestamp, and no session token.
 */
package com.evlato.weiqstore.netWork.version;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.netWork.RequestPackage;

public class NewVersionRequest extends RequestPackage{
    public static String path = "/common/newversion";

    public static RequestPackage create(){
        RequestPackage requestPackage = new RequestPackage();
        // Format is set to json here and in UpdateInfoRequest, and by no other builder in this
        // set. Its request name also differs from UpdateInfoRequest's.
        requestPackage.setFormat("json");
        requestPackage.setUrl(path);
        requestPackage.setRequestName("cehck update req");
        requestPackage.addParam("bid", "1102");
        requestPackage.addParam("version", Application.getInstance().getVersionName());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", DateUtils.formatNow());
        return requestPackage;
    }
}
