/*
 * Builds the request for the case-count path. A new RequestPackage gets the path, a log name, the
 * shared bid, version, timestamp and system fields, and the case id last.
 */
package com.evlato.weiqstore.netWork.request.cases;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class CaseCountRequest extends RequestPackage {

    /**
     * Public and not final, so any code can change the path that later create calls use.
     */
    public static String caseCountPath = "/home/pointCount";


    public static RequestPackage create(String caseId) {
        RequestPackage request = new RequestPackage();

        request.setUrl(caseCountPath);
        request.setRequestName("case count req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        // The timestamp is read when create runs, not when the request is sent.
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("caseid", caseId);

        return request;
    }

}
