/*
 * Builds a request that checks a verification code for a mobile number and area code on a
 * CheckVcodeRequest instance. It carries an integer type and no user token.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

public class CheckVcodeRequest extends RequestPackage {

    public static RequestPackage create(String areaCode, String mobile, String vcode, int type) {

        RequestPackage request = new CheckVcodeRequest();
        // The path is a literal here rather than a static field, so outside code cannot redirect
        // it.
        request.setUrl("/user/checkvcode");
        request.setRequestName("check vcode req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("mobile", mobile);
        // The area code is handled the same way as in the other user requests, through padLeft
        // with width 4.
        request.addParam("area_code", StringUtils.padLeft(areaCode, 4));
        request.addParam("vcode", vcode);
        request.addParam("type", type);

        return request;
    }


}
