/*
 * Builds the recommendation request from a two-class id, aims and budget. These follow the shared
 * bid, version, timestamp and system fields and the current user's token, all set on a new
 * RequestPackage.
 */
package com.evlato.weiqstore.netWork.request.cases;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class RecommendRequest extends RequestPackage {

    public static String recommendPath = "/task/recommend";

    public static RequestPackage create(String twoClassId, String aims, String budget) {
        RequestPackage request = new RequestPackage();

        request.setUrl(recommendPath);
        request.setRequestName("case for you req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        // The token comes from UserManager's current user data at build time. The result of
        // getUserData() is dereferenced directly, so it must be non-null whenever create runs.
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("twoclass_id", twoClassId);
        request.addParam("aims", aims);
        // Aims and budget are sent as the caller passes them, with no parsing.
        request.addParam("budget", budget);

        return request;

    }
}
