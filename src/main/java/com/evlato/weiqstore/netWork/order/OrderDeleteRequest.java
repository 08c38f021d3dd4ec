/*
 * Builds a request that posts to the task-status update path with a fixed type of 2 for one task
 * id: create adds the shared bid, version, timestamp and system fields and the user token, then
 * the task id.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderDeleteRequest extends RequestPackage {

    /**
     * Same path as OrderStatusUpdateRequest, so this request matches that one called with type 2.
     */
    public static String path = "/task/updatetaskstatus";

    public static RequestPackage create(String taskId) {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("order delete req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        // The task id is added as given, with no check for null or empty values.
        request.addParam("taskid", taskId);
        //删除请求固定使用的状态类型
        request.addParam("type", 2);
        return request;
    }
}
