/*
 * Builds the login request on a LoginRequest instance. It sends the username, password and area
 * code after the shared bid, version, system and timestamp fields, with no token, since none is
 * read here.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

public class LoginRequest extends RequestPackage {
    private static String loginPath = "/user/login";


    public static RequestPackage create(String username, String password, String areaCode) {

        RequestPackage request = new LoginRequest();

        request.setUrl(loginPath);
        request.setRequestName("login req");
        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("username", username);
        request.addParam("password", password);
        // The area code is padded to width 4 with StringUtils.padLeft. The username and password
        // are added unchanged.
        request.addParam("area_code", StringUtils.padLeft(areaCode, 4));

        return request;
    }


}
