/*
 * Builds the request that sets a new password without the old one. It identifies the account by
 * mobile number and area code, sends the password and its repeat, and adds no user token.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;
import com.evlato.weiqstore.util.StringUtils;

public class SetPassRequest extends RequestPackage {

    private static String setPassPath = "/user/setpass";


    public static RequestPackage create(String mobile, String areaCode, String password, String againPass) {
        RequestPackage request = new RequestPackage();

        request.setUrl(setPassPath);
        request.setRequestName("forget and reset password req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("mobile", mobile);
        // The area code is padded to width 4 through StringUtils.padLeft before it is added.
        request.addParam("area_code", StringUtils.padLeft(areaCode, 4));
        request.addParam("password", password);
        // The password and its repeat are both sent unchanged, and create does not check that they
        // match.
        request.addParam("againpass", againPass);

        return request;
    }

}
