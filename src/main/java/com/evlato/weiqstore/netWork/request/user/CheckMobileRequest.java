/*
 * Builds a request that checks a mobile number together with its area code. Only the shared bid,
 * version, system and timestamp fields are added, and no user token.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

public class CheckMobileRequest extends RequestPackage {
    /**
     * This path is private, so only create in this class can use or change it.
     */
    private static String checkMobilePath = "/user/checkmobile";


    public static RequestPackage create(String areaCode, String mobile) {

        RequestPackage request = new RequestPackage();
        request.setUrl(checkMobilePath);
        request.setRequestName("check mobile req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("mobile", mobile);
        // The area code goes through StringUtils.padLeft with width 4 before it is added, while
        // the mobile value is sent exactly as given.
        request.addParam("area_code", StringUtils.padLeft(areaCode, 4));

        return request;
    }

}
