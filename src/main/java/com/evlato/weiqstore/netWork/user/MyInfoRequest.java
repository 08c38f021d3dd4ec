package com.evlato.weiqstore.netWork.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

/**
 * Builds the request that fetches the signed-in user's profile. It sends only the shared client
 * fields, a timestamp and the session token taken from the loaded user data.
 */
public class MyInfoRequest extends RequestPackage {
    public static String path = "/user/info";

    /**
     * Returns a MyInfoRequest. It throws NullPointerException if getUserData() returns null.
     */
    public static RequestPackage create(){
        RequestPackage request = new MyInfoRequest();
        request.setUrl(path);
        request.setRequestName("my info req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        return request;
    }
}
