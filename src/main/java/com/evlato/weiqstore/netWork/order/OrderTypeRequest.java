/*
 * Builds the request for the platform-type list: create fills a fresh RequestPackage with this
 * path, a name and the shared bid, version, timestamp and system fields, with no user token or
 * arguments.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderTypeRequest extends RequestPackage {

    public static String path = "/common/plattype";

    public static RequestPackage create() {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("order type req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        return request;
    }
}
