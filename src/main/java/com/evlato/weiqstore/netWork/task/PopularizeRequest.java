/*
 * Builds the request that submits a promotion task. It sends the shared client fields, the session
 * token and the five values the caller supplies.
 */
package com.evlato.weiqstore.netWork.task;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class PopularizeRequest extends RequestPackage {
    public static String path = "/task/popularize";

    /**
     * Arguments map to keys in order: twoclassId to twoclass_id, then aims, budget, url and
     * content under their own names. All five are Strings, so budget's format is whatever the
     * caller passes.
     */
    public static RequestPackage create(String twoclassId, String aims, String budget, String url, String content){
        RequestPackage request = new PopularizeRequest();
        request.setUrl(path);
        request.setRequestName("popularize req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("twoclass_id", twoclassId);
        request.addParam("aims",aims);
        request.addParam("budget", budget);
        request.addParam("url", url);
        request.addParam("content", content);
        return request;
    }
}
