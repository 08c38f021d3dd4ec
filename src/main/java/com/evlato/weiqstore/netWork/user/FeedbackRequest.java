package com.evlato.weiqstore.netWork.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

/**
 * Builds the request that submits user feedback text. It sends the shared client fields, a
 * timestamp and the session token.
 */
public class FeedbackRequest extends RequestPackage {
    public static String path = "/user/advice";

    /**
     * content is sent unchanged. getUserData() must be non-null or the token lookup throws
     * NullPointerException.
     */
    public static RequestPackage create(String content){
        RequestPackage request = new FeedbackRequest();
        request.setUrl(path);
        request.setRequestName("feedback req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("content", content);
        return request;
    }
}
