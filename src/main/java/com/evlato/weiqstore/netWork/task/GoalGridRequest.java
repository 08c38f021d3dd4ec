/*
 * Builds the request for the task goal list within one second-level class. It sends the shared
 * client fields, the session token and the chosen class id.
 */
package com.evlato.weiqstore.netWork.task;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class GoalGridRequest extends RequestPackage {
    public static String path = "/task/taskaims";

    /**
     * classTwo goes out under the key class_two. The token lookup throws NullPointerException when
     * no user data is loaded.
     */
    public static RequestPackage create(String classTwo){
        RequestPackage request = new GoalGridRequest();
        request.setUrl(path);
        request.setRequestName("goal grid req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("class_two", classTwo);

        return request;
    }
}
