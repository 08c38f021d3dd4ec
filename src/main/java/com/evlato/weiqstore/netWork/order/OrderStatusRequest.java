/*
 * Builds the request for the task-status list: create fills a fresh RequestPackage with this path,
 * a name and the shared bid, version, timestamp and system fields, with no user token or
 * arguments.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderStatusRequest extends RequestPackage {

    public static String path = "/common/task_status";

    public static RequestPackage create() {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("order status req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        return request;
    }
}
