/*
 * Builds the password-change request from the old password, the new one and its repeat. These
 * follow the shared header fields and the current token on a plain RequestPackage.
 */
package com.evlato.weiqstore.netWork.request.user;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class EditPasswordRequest extends RequestPackage {

    private static String editPasswordPath = "/user/editpassword";


    public static RequestPackage create(String oldPass, String newPass, String againNewPass) {
        RequestPackage request = new RequestPackage();
        request.setUrl(editPasswordPath);
        request.setRequestName("reset password req");


        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("system", "android");
        request.addParam("timestamp", DateUtils.formatNow());
        // The token is read through UserManager.getToken() here, while the task and case requests
        // read getUserData().getWeiqtoken().
        request.addParam("weiqtoken", UserManager.getInstance().getToken());
        request.addParam("oldpass", oldPass);
        request.addParam("newpass", newPass);
        // Both new-password values are sent as given, and create does not compare them with each
        // other.
        request.addParam("againnewpass", againNewPass);

        return request;
    }


}
