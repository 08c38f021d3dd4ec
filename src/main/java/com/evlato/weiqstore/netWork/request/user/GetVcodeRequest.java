/*
 * Builds the request that asks for a verification code to be sent to a mobile number. It carries
 * the area code, an integer type and the shared header fields, with no token.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

public class GetVcodeRequest extends RequestPackage {


    public static RequestPackage create(String areaCode, String mobile, int type) {

        RequestPackage request = new GetVcodeRequest();
        request.setUrl("/user/phonevcode");
        request.setRequestName("get vcode req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("mobile", mobile);
        // The area code passes through StringUtils.padLeft with width 4, just as CheckVcodeRequest
        // does, so the two calls format it alike.
        request.addParam("area_code", StringUtils.padLeft(areaCode, 4));
        // The type goes out as an int, as it does in the check request.
        request.addParam("type", type);

        return request;
    }
}
