package com.evlato.weiqstore.netWork.task;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

/**
 * Builds the parameterless request for the task class list. It sends only the shared client
 * fields, a timestamp and the session token.
 */
public class TradeGridRequest extends RequestPackage {
    public static String path = "/task/taskClass";

    /**
     * Returns a TradeGridRequest. The token comes from getUserData(), which must be non-null.
     */
    public static RequestPackage create(){
        RequestPackage request = new TradeGridRequest();
        request.setUrl(path);
        request.setRequestName("trade grid req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        return request;
    }
}
