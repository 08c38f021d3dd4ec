/*
 * Builds the parameterless request for the task budget list. It sends only the shared client
 * fields, a timestamp and the session token.
 */
package com.evlato.weiqstore.netWork.task;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class BudgetGridRequest extends RequestPackage {
    public static String path = "/task/budget";

    /**
     * Returns a BudgetGridRequest. It needs getUserData() to be non-null, or the token lookup
     * throws NullPointerException.
     */
    public static RequestPackage create(){
        RequestPackage request = new BudgetGridRequest();
        request.setUrl(path);
        request.setRequestName("budget grid req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        return request;
    }
}
