/*
 * Builds the paged task-list request: create adds the shared bid, version, timestamp and system
 * fields and the user token, then three filter values read from MyOrdersManager, then page and a
 * capped count. The filters come from the manager's state at build time, so that state must be set
 * before create is called.
 */
package com.evlato.weiqstore.netWork.order;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.order.MyOrdersManager;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class OrderListRequest extends RequestPackage {

    public static String path = "/task/list";

    public static RequestPackage create(int page, int count) {
        OrderListRequest request = new OrderListRequest();
        request.setUrl(path);
        request.setRequestName("my orders request");
        /******添加内容******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());

        // These three parameters take their values from three separate MyOrdersManager getters
        // read at this point.
        request.addParam("planid", MyOrdersManager.getInstance().getStatus());
        request.addParam("plattype", MyOrdersManager.getInstance().getPlatformType());
        request.addParam("status", MyOrdersManager.getInstance().getKeyword());
        // Counts above 100 are lowered to 100, so 120 becomes 100, and the result is sent as a
        // string.
        if (count>100) {
            count = 100;
        }
        request.addParam("page", String.valueOf(page));
        request.addParam("count", String.valueOf(count));
        return request;
    }
}
