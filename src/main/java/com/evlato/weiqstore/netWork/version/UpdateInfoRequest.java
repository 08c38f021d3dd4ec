/*
 * Builds the request for update information under the push path. It uses json format, the shared
 * client fields and a timestamp, with no session token.
 */
package com.evlato.weiqstore.netWork.version;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.netWork.RequestPackage;

public class UpdateInfoRequest extends RequestPackage{
    public static String path = "/push/updateinfo";
    /**
     * Returns a plain RequestPackage. It can be built before sign-in because nothing here reads
     * UserManager.
     */
    public static RequestPackage create(){
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setFormat("json");
        requestPackage.setUrl(path);
        requestPackage.setRequestName("check update req");
        requestPackage.addParam("bid", "1102");
        requestPackage.addParam("version", Application.getInstance().getVersionName());
        requestPackage.addParam("system", "android");
        requestPackage.addParam("timestamp", DateUtils.formatNow());
        return requestPackage;
    }
}
