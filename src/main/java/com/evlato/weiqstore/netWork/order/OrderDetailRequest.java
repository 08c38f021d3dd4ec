/*
 * Builds the request for one task's details: create adds the shared bid, version, timestamp and
 * system fields, the user token read from UserManager at build time, and the given task id.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderDetailRequest extends RequestPackage {

    public static String path = "/task/taskinfo";

    public static RequestPackage create(String taskId) {
        /******创建请求******/
        OrderDetailRequest request = new OrderDetailRequest();
        request.setUrl(path);
        request.setRequestName("order detail req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        // The task id is the only per-call value, and it is added unchanged.
        request.addParam("taskid", taskId);
        return request;
    }
}
