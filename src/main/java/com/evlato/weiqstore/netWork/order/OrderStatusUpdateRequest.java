/*
 * Builds the request that updates a task's status: create adds the shared bid, version, timestamp
 * and system fields, the user token read from UserManager at build time, the task id and the
 * caller's type value.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderStatusUpdateRequest extends RequestPackage {

    public static String path = "/task/updatetaskstatus";

    public static RequestPackage create(String taskId,int type) {
        /******创建请求******/
        OrderStatusUpdateRequest request = new OrderStatusUpdateRequest();
        request.setUrl(path);
        request.setRequestName("order detail status req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        request.addParam("taskid", taskId);
        // The type is passed through unchanged, and OrderDeleteRequest builds the same request
        // with type fixed at 2.
        request.addParam("type", type);
        return request;
    }
}
