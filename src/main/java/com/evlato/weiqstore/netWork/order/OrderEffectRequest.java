/*
 * Builds the request for one task's effect data: create adds the shared bid, version, timestamp
 * and system fields, the user token read from UserManager when create runs, and the given task id.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderEffectRequest extends RequestPackage {

    public static String path = "/task/effectData";

    public static RequestPackage create(String taskId) {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("order effect req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        // No check is made on taskId, so whatever string the caller passes is added as is.
        request.addParam("taskid", taskId);
        return request;
    }
}
