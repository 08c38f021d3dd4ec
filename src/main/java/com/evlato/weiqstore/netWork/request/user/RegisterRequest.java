/*
 * Builds the registration request from a username, a mobile number, an area code and a password.
 * The shared header fields come first and a fixed usertype comes last, all on a plain
 * RequestPackage with no token.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

public class RegisterRequest extends RequestPackage {


    private static String registerPath = "/user/register";


    public static RequestPackage create(String username, String mobile, String areaCode, String password) {

        RequestPackage request = new RequestPackage();
        request.setUrl(registerPath);
        request.setRequestName("regist req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("username", username);
        request.addParam("mobile", mobile);
        // The area code is formatted with padLeft width 4, as in every user request that takes
        // one.
        request.addParam("area_code", StringUtils.padLeft(areaCode, 4));
        request.addParam("password", password);
        // Every registration built here sends usertype as the int 0, and callers have no parameter
        // to change it.
        request.addParam("usertype", 0);

        return request;
    }
}
