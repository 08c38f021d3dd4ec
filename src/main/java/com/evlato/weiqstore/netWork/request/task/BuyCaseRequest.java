/*
 * Builds a buy-case request on a BuyCaseRequest instance. It sends the shared bid, version,
 * timestamp and system fields, the current user token, then the content text, the case id and an
 * integer type.
 */
package com.evlato.weiqstore.netWork.request.task;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class BuyCaseRequest extends RequestPackage {

    public static String buyCasePath = "/task/buycase";

    public static RequestPackage create(String content, String caseId, int type) {

        RequestPackage request = new BuyCaseRequest();

        request.setUrl(buyCasePath);
        request.setRequestName("buy case req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        // The user data must be present, because getUserData() is dereferenced while the request
        // is built.
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("content", content);
        request.addParam("caseid", caseId);
        // The type goes out as an int, and the case id uses the same caseid key as the case count
        // and detail requests.
        request.addParam("type", type);

        return request;
    }


}
