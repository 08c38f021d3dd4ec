/*
 * Builds the appointment request from a name, a mobile number, an integer type and content. It
 * adds the shared header fields, the current user token and an isad flag fixed at 0.
 */
package com.evlato.weiqstore.netWork.request.consult;

import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.netWork.RequestPackage;
import com.evlato.weiqstore.util.DateUtils;

public class ConsultRequest extends RequestPackage {

    public static String consultPath = "/home/appointment";

    public static RequestPackage create(String name, String mobile, int type, String content) {
        // The object is created as a ConsultRequest but returned through the RequestPackage type.
        RequestPackage request = new ConsultRequest();

        request.setUrl(consultPath);
        request.setRequestName("consult req");

        request.addParam("bid", "1102");
        request.addParam("version", Application.getInstance().getVersionName());
        request.addParam("timestamp", DateUtils.formatNow());
        request.addParam("system", "android");
        request.addParam("weiqtoken", UserManager.getInstance().getUserData().getWeiqtoken());
        request.addParam("name", name);
        request.addParam("mobile", mobile);
        // The type is passed as an int, not a string.
        request.addParam("type", type);
        request.addParam("content", content);
        // Every request built here sends isad as 0.
        request.addParam("isad", 0);

        return request;
    }


}
