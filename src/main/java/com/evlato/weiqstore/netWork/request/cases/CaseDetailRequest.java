/*
 * Builds the case-detail request. A fresh RequestPackage gets the path, a name, the same bid,
 * version, timestamp and system fields as the case-count request, and then the case id.
 */
package com.evlato.weiqstore.netWork.request.cases;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class CaseDetailRequest extends RequestPackage {

    /**
     * Each create call reads this static field, so changing it redirects every request built
     * afterwards.
     */
    public static String caseDetailPath = "/home/caseinfo";

    public static RequestPackage create(String caseId) {
        RequestPackage request = new RequestPackage();
        request.setUrl(caseDetailPath);
        request.setRequestName("case detail req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("caseid", caseId);

        return request;

    }
}
