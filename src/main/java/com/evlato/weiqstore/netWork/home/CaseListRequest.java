/*
 * Builds the paged case-list request for the home screen: create fills a fresh RequestPackage with
 * the shared bid, version, timestamp and system fields, with no user token, then adds page and a
 * capped count.
 */
package com.evlato.weiqstore.netWork.home;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class CaseListRequest extends RequestPackage {

    public static String path = "/home/caselist";

    public static RequestPackage create(int page, int count) {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("case list req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("page", page);
        // Counts above 100 are cut to 100, so 250 becomes 100, while zero, negative values and
        // page pass through unchanged.
        if (count>100) {
            count = 100;
        }
        request.addParam("count", count);
        return request;
    }
}
