/*
 * Builds the home-banner request: create fills a fresh RequestPackage with this path, a request
 * name and the shared bid, version, timestamp and system fields, with no user token or paging.
 */
package com.evlato.weiqstore.netWork.home;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

/**
 * 首页banner
 */
public class BannerRequest extends RequestPackage {

    public static String path = "/home/banner";

    public static RequestPackage create() {
        /******创建请求******/
        RequestPackage request = new RequestPackage();
        request.setUrl(path);
        request.setRequestName("image switcher req");

        /******添加参数******/
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        // The timestamp is taken when create runs, so a request built early and sent later carries
        // its build time.
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        return request;
    }
}
