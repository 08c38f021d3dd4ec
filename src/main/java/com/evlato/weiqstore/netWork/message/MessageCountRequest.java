/*
 * Builds the request for the message count: create fills a fresh RequestPackage with the shared
 * bid, version, timestamp and system fields plus the current user's token, and takes no arguments.
 */
package com.evlato.weiqstore.netWork.message;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class MessageCountRequest extends RequestPackage {

    public static String path = "/message/messagecount";

    public static RequestPackage create() {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("message box req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        // The token is read from UserManager's user data when create runs, so later token changes
        // are not reflected in a request already built.
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        return request;
    }

}
